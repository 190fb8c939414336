package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.MainActivity;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.sqldb;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.show_image.show_image;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/** The Downloads and Favourites tabs, which read saved files and sqldb. */
@RunWith(RobolectricTestRunner.class)
public class SavedTabsTest extends AppTest {
    private static final File PICTURE = new File("stubs/wallpaperserver/pictures/picture1.jpg");

    private static void save(String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "cole_wallpaper_h");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(Files.readAllBytes(PICTURE.toPath()));
        }
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the viewer from a cell, goes to page, and brings its answer back to MainActivity. */
    private show_image openAndReturn(RecyclerView list, int position, int page) throws Exception {
        ActivityController<show_image> viewer = ViewerTest.open(activity, list, position);
        main.pause().stop();
        ((ViewPager) viewer.get().findViewById(R.id.pager)).setCurrentItem(page);
        Fragment shown = ViewerTest.page(viewer.get());
        View star = shown.getView().findViewById(R.id.star);
        if (star.getVisibility() == View.VISIBLE) star.performClick();
        viewer.get().onBackPressed();
        main.restart().start();
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivity(), 50,
                ViewerTest.parcelled(shadowOf(viewer.get()).getResultIntent()));
        main.resume();
        TestUtil.waitFor(() -> false, 200);
        return viewer.get();
    }

    @Test
    public void downloadsListSavedFilesAndOpenTheViewerOnThem() throws Exception {
        for (int id = 1; id <= 12; id++) save("cole_wallpaper_h" + id + "ch.jpg");
        save("cole_wallpaper_h40ch.mp4");
        save("cole_wallpaper_h40ch.jpg");
        grant();
        Fragment downloads = TestUtil.tab(activity, 4);
        RecyclerView grid = downloads.getView().findViewById(R.id.rec_daw);
        assertEquals(13, grid.getAdapter().getItemCount());
        assertNull(downloads.getView().findViewById(R.id.lin_nof));
        assertNull(grid.findViewHolderForAdapterPosition(12));

        show_image viewer = openAndReturn(grid, 0, 12);
        assertEquals(5, viewer.getIntent().getIntExtra("db_frm", 0));
        assertEquals(13, TabsTest.<link_id_single>list(viewer).size());
        assertNotNull(grid.findViewHolderForAdapterPosition(12));
    }

    @Test
    public void downloadsShowTheEmptyStateWithNoFiles() throws Exception {
        grant();
        View view = TestUtil.tab(activity, 4).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.lin_nof).getVisibility());
        assertNull(view.findViewById(R.id.rec_daw));
    }

    /** Answers the storage request as the system does, which ends the request under way. */
    private void answer(int result) {
        ReflectionHelpers.setField(android.app.Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    @Test
    public void downloadsAskForStorageAndAskAgainAfterARefusal() throws Exception {
        save("cole_wallpaper_h1ch.jpg");
        Fragment downloads = TestUtil.tab(activity, 4);
        int asked = shadowOf(activity).getLastRequestedPermission().requestCode;
        answer(-1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> false, 50);
        assertNotEquals(asked, shadowOf(activity).getLastRequestedPermission().requestCode);

        grant();
        answer(0);
        RecyclerView grid = downloads.getView().findViewById(R.id.rec_daw);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void favouritesListAndLoseWhatTheViewerRemoves() throws Exception {
        sqldb db = new sqldb(activity);
        assertEquals(View.VISIBLE, TestUtil.tab(activity, 5).getView().findViewById(R.id.lin_nof).getVisibility());

        db.insert_mof(3, "http://wallpapers.example/up/w03_", 2, 113, 0);
        db.insert_mof(5, "http://wallpapers.example/up/w05_", 2, 855, 0);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        Fragment favourites = TestUtil.tab(activity, 5);
        RecyclerView grid = favourites.getView().findViewById(R.id.rec_mof);
        assertEquals(2, grid.getAdapter().getItemCount());

        show_image viewer = openAndReturn(grid, 1, 1);
        assertEquals(4, viewer.getIntent().getIntExtra("db_frm", 0));
        assertEquals(1, db.select_count_fav().intValue());
        grid = favourites.getView().findViewById(R.id.rec_mof);
        assertEquals(1, grid.getAdapter().getItemCount());

        openAndReturn(grid, 0, 0);
        assertEquals(View.VISIBLE, favourites.getView().findViewById(R.id.lin_nof).getVisibility());
        assertNull(favourites.getView().findViewById(R.id.rec_mof));
    }
}
