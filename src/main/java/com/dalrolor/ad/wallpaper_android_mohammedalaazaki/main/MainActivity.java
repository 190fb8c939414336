package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.R;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.recvers.recever_on_connect_internet;

/**
 * The start screen: the main toolbar with the sort items, and the six tabs of main.pager.
 */
public class MainActivity extends AppCompatActivity {
    private static final int[] TITLES = {R.string.tab_recent, R.string.tab_live, R.string.tab_hot,
            R.string.tab_cat, R.string.tab_downloaded, R.string.tab_favourites};
    private ViewPager viewPager;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.maintoolbar);
        toolbar.setTitle(R.string.app_name);
        // The tabs look the sort items up in onCreateView, so the menu is there before the pager.
        toolbar.inflateMenu(R.menu.menu_main);
        show_sort_item(0);
        toolbar.getMenu().findItem(R.id.auto_wallpaper).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(MainActivity.this, auto_wallpaper.class));
                return true;
            }
        });

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new pager(getSupportFragmentManager(), TITLES.length));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show_sort_item(position);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < TITLES.length; i++) {
            tabLayout.getTabAt(i).setText(TITLES[i]);
        }

        startService(new Intent(this, recever_on_connect_internet.class));
    }

    /**
     * Shows the sort item of the Recent (0), Live (1) or Hot (2) tab, and none on the others.
     */
    private void show_sort_item(int position) {
        Menu menu = toolbar.getMenu();
        menu.findItem(R.id.sort_by1).setVisible(position == 0);
        menu.findItem(R.id.sort_by2).setVisible(position == 1);
        menu.findItem(R.id.sort_by3).setVisible(position == 2);
    }

    /**
     * The lists open the viewer through this activity, so its result goes on to the visible tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
