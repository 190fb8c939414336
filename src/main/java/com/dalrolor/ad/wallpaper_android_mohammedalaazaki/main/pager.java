/*
 * Supplies pages to a ViewPager through FragmentPagerAdapter. getItem builds a new fragment for
 * positions 0 to 5: frag_recent, frag_life, frag_hot, frag_cat, frag_dawnloaded and frag_mofdla.
 * getCount reports num. FragmentPagerAdapter calls getItem only for a position whose fragment the
 * FragmentManager does not already hold, and each fragment built is also kept in its field,
 * replacing the previous one.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_cat.frag_cat;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_dawnloaded.frag_dawnloaded;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_hot.frag_hot;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_mofdla.frag_mofdla;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_recent.frag_recent;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.live_wallpaper.frag_life;

public class pager extends FragmentPagerAdapter {
    /**
     * Page count returned by getCount; getItem has no fragment for positions above 5.
     */
    private int num;
    public pager(FragmentManager fm, int num) {
        super(fm);
        this.num = num;
    }
    private frag_recent frag_recent;
    private frag_life frag_life;
    private frag_hot frag_hot;
    private frag_cat frag_cat;
    private frag_dawnloaded frag_dawnloaded;
    private frag_mofdla frag_mofdla;
    @Override
    public Fragment getItem(int i) {
        switch (i)
        {
            case 0:
                frag_recent = new frag_recent();
                return frag_recent;
            case 1:
                frag_life = new frag_life();
                return frag_life;
            case 2:
                frag_hot = new frag_hot();
                return frag_hot;
            case 3:
                frag_cat = new frag_cat();
                return frag_cat;
            case 4:
                frag_dawnloaded = new frag_dawnloaded();
                return frag_dawnloaded;
            case 5:
                frag_mofdla = new frag_mofdla();
                return frag_mofdla;
        }
        // Any position outside 0 to 5 gets null.
        return null;}



    @Override
    public int getCount() {
        return num;
    }
}
