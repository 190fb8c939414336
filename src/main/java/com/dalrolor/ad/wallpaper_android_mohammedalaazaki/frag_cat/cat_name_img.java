package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_cat;

/**
 * One category cell: its name, tag, icon (a drawable id), type (0 shown, 1 an invisible filler)
 * and the count of wallpapers the server reports for it.
 */
public class cat_name_img {
    private String name;
    private int tags;
    private int link;
    private int type;
    private int count;

    public cat_name_img(String name, int tags, int link, int type, int count) {
        this.name = name;
        this.tags = tags;
        this.link = link;
        this.type = type;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getTags() {
        return tags;
    }

    public int getLink() {
        return link;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
