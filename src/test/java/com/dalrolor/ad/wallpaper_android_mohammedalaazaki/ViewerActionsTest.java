/*
 * Opens the hot tab, takes its third row and opens the viewer at that same position, then waits
 * until the full picture has loaded so each action works on a real image. click() follows every
 * tap with ViewerTest.animate so animated views settle before the next lookup. shows() waits for
 * matching visible text to appear. The tests cover the favourite heart against the app's database,
 * setting the wallpaper on each screen, saving with the storage permission, sharing, and hiding
 * the controls. Download counts are read back from the server with TestUtil.counts to check that
 * repeated actions on one picture count once.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.sqldb;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.show_image.show_image;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWallpaperManager;


/** What a picture's page of the viewer does with it. */
@RunWith(RobolectricTestRunner.class)
public class ViewerActionsTest extends AppTest {
    private show_image viewer;
    private View page;
    private link_id_single item;

    @Before
    public void openPage() throws Exception {
        Fragment hot = TestUtil.tab(activity, 2);
        assertTrue(TestUtil.waitFor(() -> TabsTest.shown(hot).size() == 15, 10000));
        // Index 2 is used for both the item and the opened position, so the item describes the
        // page shown.
        item = TabsTest.<link_id_single>list(hot).get(2);
        viewer = ViewerTest.open(activity, hot.getView().findViewById(R.id.rec_hot), 2).get();
        page = ViewerTest.page(viewer).getView();
        ImageView picture = page.findViewById(R.id.img_show_wallpaper);
        assertTrue(TestUtil.waitFor(() -> picture.getDrawable() != null, 10000));
    }

    /** True once a view of the activity shows text. */
    static boolean shows(Activity activity, String text) throws Exception {
        // Waits up to 5 s because the text may appear only after queued work on the main looper
        // runs.
        return TestUtil.waitFor(() -> find(activity.getWindow().getDecorView(), text), 5000);
    }

    private static boolean find(View view, String text) {
        // isShown() needs the view and every ancestor to be visible, so hidden text does not
        // match, and the text must match exactly.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void click(int id) throws Exception {
        page.findViewById(id).performClick();
        ViewerTest.animate(viewer);
    }

    @Test
    public void heartAddsAndRemovesTheFavourite() throws Exception {
        // A second database handle, used only to read the favourite state the viewer writes.
        sqldb db = new sqldb(viewer);
        ImageView star = page.findViewById(R.id.star);
        // getCreatedFromResId tells which drawable resource the heart currently shows.
        assertEquals(R.drawable.heart_off, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertTrue(db.selct_fav_is(item.getId()));
        assertEquals(R.drawable.heart_on, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertFalse(db.selct_fav_is(item.getId()));
        assertEquals(R.drawable.heart_off, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    /** The host's wallpaper manager, whose clear() resets both screens as a device's does. */
    @Implements(WallpaperManager.class)
    public static class ClearingWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        protected void clear() {
            // reset() drops the bitmaps stored for both screens, which is how this shadow answers
            // clear().
            reset();
        }
    }

    @Test
    @Config(shadows = ClearingWallpaperManager.class)
    public void setsTheWallpaperOnEachScreenAndCountsOneDownload() throws Exception {
        int before = TestUtil.counts(item.getId())[1];
        WallpaperManager manager = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        // Columns: the button, the expected message, whether the home screen (FLAG_SYSTEM) then
        // has a bitmap, and whether the lock screen does. Case 2 expects 1, 1 because the home
        // picture set in case 1 stays.
        int[][] cases = {
                {R.id.lin_ra_show, R.string.applied1, 1, 0},
                {R.id.lin_kafil_show, R.string.applied2, 1, 1}, // the home screen keeps its picture
                {R.id.lin_ki_and_ra_show, R.string.applied3, 1, 1}};
        // The more button is opened once; each case reopens only the set-wallpaper options.
        click(R.id.btn_more_s);
        for (int[] c : cases) {
            click(R.id.lin_set_wallpaper_show);
            assertEquals(View.VISIBLE, page.findViewById(c[0]).getVisibility());
            click(c[0]);
            assertTrue(shows(viewer, viewer.getString(c[1])));
            assertEquals(c[2] == 1, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
            assertEquals(c[3] == 1, shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK) != null);
            assertEquals(View.VISIBLE, page.findViewById(R.id.lin_set_wallpaper_show).getVisibility());
        }
        // Three applications of the same picture raise the download count by one. The pause lets
        // the count requests be answered before the check.
        TestUtil.waitFor(() -> false, 500);
        assertEquals(before + 1, TestUtil.counts(item.getId())[1]);
    }

    @Test
    public void downloadAsksForStorageThenSavesAndCountsOnce() throws Exception {
        int before = TestUtil.counts(item.getId())[1];
        click(R.id.lin_dawnloads_show);
        // a second tap before the answer: Android cancels that request at once with an empty answer
        click(R.id.lin_dawnloads_show);
        // Only the pending request is checked here; nothing is saved before the permission is
        // granted.
        assertEquals(101, shadowOf(viewer).getLastRequestedPermission().requestCode);
        File saved = new File(Environment.getExternalStorageDirectory(), "cole_wallpaper_h/cole_wallpaper_h" + item.getId() + "ch.jpg");
        assertFalse(saved.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED. The result arrives under the request code the
        // viewer asked with, and the file is saved within this call.
        viewer.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertTrue(saved.length() > 0);
        assertTrue(shows(viewer, "Saved"));
        assertTrue(TestUtil.waitFor(() -> TestUtil.counts(item.getId())[1] == before + 1, 5000));
        // after a save the rate dialog's conditions are checked, and here they are met
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // button1 is the dialog's positive button.
        assertNotNull(rate.findViewById(android.R.id.button1));

        // A further save, with the permission already held, must not raise the count again.
        click(R.id.lin_dawnloads_show);
        TestUtil.waitFor(() -> false, 500);
        assertEquals(before + 1, TestUtil.counts(item.getId())[1]);
    }

    @Test
    public void shareSendsThePicture() throws Exception {
        click(R.id.lin_share);
        Intent send = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The shared stream URI must point at a non-empty file.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void eyeHidesAndShowsTheControls() throws Exception {
        View controls = page.findViewById(R.id.lin_buttons);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // The eye sets the controls and the back button to INVISIBLE, not GONE, and a second tap
        // makes them VISIBLE again.
        click(R.id.img_vis);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.img_back).getVisibility());
        click(R.id.img_vis);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_back).getVisibility());
    }
}
