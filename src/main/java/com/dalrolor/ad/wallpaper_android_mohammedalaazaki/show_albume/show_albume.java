package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.show_albume;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.search.search;

/**
 * The screen of one category, opened by recycle_cat with the extras "tag" (int) and "name": the
 * search screen paging through get_cat (from_where 3), whose viewer pages on as db_frm 2.
 */
public class show_albume extends search {
    public show_albume() {
        from_where = 3;
        db_frm = 2;
    }

    @Override
    protected String get_like() {
        return String.valueOf(getIntent().getIntExtra("tag", 0));
    }

    @Override
    protected String get_title() {
        return getIntent().getStringExtra("name");
    }
}
