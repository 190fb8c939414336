package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import java.io.Serializable;
import java.util.List;

/**
 * One list entry, either a single wallpaper or, through type_view, a row of albums. It is
 * Serializable because whole lists of entries are passed between activities in a Bundle, so
 * list_groups must be Serializable too.
 */
public class link_id_single implements Serializable {
    private int id;
    private String link;
    private int views;
    private int type;
    private int cat;
    /**
     * Holds whether the image has been downloaded, stored as an int, not a boolean.
     */
    private int dawnloaded;
    private int type_view;
    /**
     * Only album rows fill this; for single images it stays null unless the 8-argument constructor
     * is used.
     */
    private List<list_groups> list; // this list is for albums only has image_link , name_albume and tag

    //get list_groups
    public List<list_groups> getList() {
        return list;
    }

    //set list_groups
    public void setList(List<list_groups> list) {
        this.list = list;
    }


    //get type view
    public int getType_view() {
        return type_view;
    }

    //set type view
    public void setType_view(int type_view) {
        this.type_view = type_view;
    }

    //get dawnloaded
    public int getDawnloaded() {
        return dawnloaded;
    }

    //set dawnloaded(if the img is downloaded or not)
    public void setDawnloaded(int dawnloaded) {
        this.dawnloaded = dawnloaded;
    }

    //get cat(category of the image)
    public int getCat() {
        return cat;
    }

    //set cat (category of the image)
    public void setCat(int cat) {

        this.cat = cat;
    }

    //get type of the item
    public int getType() {

        return type;
    }

    //set type of the item
    public void setType(int type) {

        this.type = type;
    }

    //constructor to instantiate the class
    public link_id_single(int id, String link, int views, int type, int cat, int dawnloaded, int type_view) {
        this.id = id;
        this.link = link;
        this.views = views;
        this.type = type;
        this.cat = cat;
        this.dawnloaded = dawnloaded;
        this.type_view = type_view;
    }

    //constructor to instantiate the class
    public link_id_single(int id, String link, int views, int type, int cat, int dawnloaded, int type_view, List<list_groups> list) {
        this.id = id;
        this.link = link;
        this.views = views;
        this.type = type;
        this.cat = cat;
        this.dawnloaded = dawnloaded;
        this.type_view = type_view;
        this.list = list;
    }


    //get id of image
    public int getId() {
        return id;
    }

    //set id of image
    public void setId(int id) {
        this.id = id;
    }

    //get link of image
    public String getLink() {
        return link;
    }

    //set link of image
    public void setLink(String link) {
        this.link = link;
    }

    //get views of image
    public int getViews() {
        return views;
    }

    //set views of image
    public void setViews(int views) {
        this.views = views;
    }
}
