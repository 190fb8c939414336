package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.MainActivity;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.auto_wallpaper;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.path_click;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.sqldb;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoWallpaperTest {
    private static void pick(auto_wallpaper screen, File picture) {
        ((Toolbar) screen.findViewById(R.id.maintoolbar)).getMenu().performIdentifierAction(R.id.add_picture, 0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void addTwoSelectOneDeleteItOneRemains() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Toolbar) activity.findViewById(R.id.maintoolbar)).getMenu().performIdentifierAction(R.id.auto_wallpaper, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        auto_wallpaper screen = Robolectric.buildActivity(auto_wallpaper.class, open).setup().get();

        File first = new File("stubs/wallpaperserver/pictures/picture1.jpg").getAbsoluteFile();
        File second = new File("stubs/wallpaperserver/pictures/picture2.jpg").getAbsoluteFile();
        pick(screen, first);
        pick(screen, second);
        pick(screen, first);
        RecyclerView grid = screen.findViewById(R.id.rec_auto);
        assertEquals(2, grid.getAdapter().getItemCount());

        CheckBox all = screen.findViewById(R.id.check_all);
        View delete = screen.findViewById(R.id.img_del);
        all.performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        all.performClick();
        assertEquals(View.GONE, delete.getVisibility());

        TestUtil.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null, 2000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_frag_img_1).performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertFalse(all.isChecked());
        delete.performClick();

        assertEquals(1, grid.getAdapter().getItemCount());
        List<path_click> left = new sqldb(screen).select_auto_wallpaper();
        assertEquals(1, left.size());
        assertEquals(second.getPath(), left.get(0).getPath());
        assertEquals(second.getPath(), new sqldb(screen).select_auto_wallpaper_with_index(0));
    }
}
