package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main;

/**
 * One picture of the auto-wallpaper list: its file path, whether it is selected (click 1) and its
 * position in the list.
 */
public class path_click {
    private String path;
    private int click;
    private int pos;

    public path_click(String path, int click, int pos) {
        this.path = path;
        this.click = click;
        this.pos = pos;
    }

    public String getPath() {
        return path;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }
}
