package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import java.io.Serializable;

/**
 * One album of the album strip: its id, cover image link, name and tag. Serializable because it
 * travels inside link_id_single lists between activities.
 */
public class list_groups implements Serializable {
    private int id;
    private String img;
    private String name;
    private String tag;

    public list_groups(int id, String img, String name, String tag) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.tag = tag;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
