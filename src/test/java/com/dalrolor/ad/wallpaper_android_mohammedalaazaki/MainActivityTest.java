package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import static org.junit.Assert.*;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void probeHere() {
        System.setProperty("wallpaper.probe.host", "127.0.0.1");
    }

    @Test
    public void startsWithSixTabsAndTheRecentSortItem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(6, tabs.getTabCount());
        assertEquals("Recent", tabs.getTabAt(0).getText().toString());
        Toolbar toolbar = activity.findViewById(R.id.maintoolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.sort_by1).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.sort_by3).isVisible());
    }
}
