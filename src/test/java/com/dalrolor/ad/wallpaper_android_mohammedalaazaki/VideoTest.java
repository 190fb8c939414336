/*
 * Opens the live tab, takes its first row and opens the viewer on it, keeping the page view and
 * the giffile.mp4 file in the viewer's cache directory for the tests to inspect. play() is the
 * shared first step: the play button opens a progress dialog that closes when the download into
 * the cache ends. The tests then check cancelling, playback, and saving the video with a picture
 * to external storage. They also check that setting it as wallpaper opens the live wallpaper
 * chooser for VideoWallpaperService, whose engine plays the cached file on a loop. File lengths
 * are compared with CLIP to show that whole files were copied.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.live_wallpaper.VideoWallpaperService;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.show_image.show_image;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;


/** A video's page of the viewer, and the live wallpaper that plays it. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppTest {
    /**
     * Size in bytes of the clip file on disk; length() returns 0 if the file is missing. An equal
     * length in the cache or the saved folder shows the whole clip was written.
     */
    private static final long CLIP = new File("stubs/wallpaperserver/pictures/clip.mp4").length();
    private show_image viewer;
    private View page;
    private link_id_single item;
    private File cache;

    @Before
    public void openPage() throws Exception {
        Fragment live = TestUtil.tab(activity, 1);
        assertTrue(TestUtil.waitFor(() -> TabsTest.shown(live).size() == 15, 10000));
        // Item 0 matches position 0 opened below, so its id names the files saved later.
        item = TabsTest.<link_id_single>list(live).get(0);
        viewer = ViewerTest.open(activity, live.getView().findViewById(R.id.rec_hot), 0).get();
        page = ViewerTest.page(viewer).getView();
        cache = new File(viewer.getCacheDir(), "giffile.mp4");
    }

    private void play() throws Exception {
        page.findViewById(R.id.btn_more_s4).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertNotNull(progress.findViewById(R.id.progressBar));
        // The dialog closing marks the end of the download into the cache.
        assertTrue(TestUtil.waitFor(() -> !progress.isShowing(), 10000));
    }

    @Test
    public void playDownloadsIntoTheCacheThenPlaysAndCancelStops() throws Exception {
        ImageView preview = page.findViewById(R.id.img_blur);
        assertTrue(TestUtil.waitFor(() -> preview.getDrawable() != null && preview.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_more_s4).getVisibility());
        VideoView video = page.findViewById(R.id.videoView);
        ShadowVideoView shadow = shadowOf(video);

        page.findViewById(R.id.btn_more_s4).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancels during the download: the dialog closes, and after a second of looper time the
        // video view still has no path.
        progress.findViewById(R.id.cancel).performClick();
        assertFalse(progress.isShowing());
        TestUtil.waitFor(() -> false, 1000);
        assertNull(shadow.getVideoPath());

        play();
        assertEquals(CLIP, cache.length());
        assertEquals(cache.getPath(), shadow.getVideoPath());
        // The shadow video view never prepares by itself, so calling its registered listener runs
        // the app's prepared handling, which starts playback and hides the preview.
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void savesTheVideoAndSetsItAsLiveWallpaper() throws Exception {
        play();
        // Granted ahead of the save so that no permission request interrupts it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.btn_more_s).performClick();
        page.findViewById(R.id.lin_dawnloads_show).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "cole_wallpaper_h");
        // A saved name is the folder name, then the item id, then ch, with .mp4 for the video and
        // .jpg for its picture.
        File saved = new File(folder, "cole_wallpaper_h" + item.getId() + "ch.mp4");
        assertEquals(CLIP, saved.length());
        assertTrue(new File(folder, "cole_wallpaper_h" + item.getId() + "ch.jpg").length() > 0);

        page.findViewById(R.id.lin_set_wallpaper_show).performClick();
        assertLivePicker(shadowOf(viewer).getNextStartedActivity());

        // a saved video is copied into the cache first
        assertTrue(cache.delete());
        Intent saved_files = new Intent(viewer, show_image.class).putExtra("from_where", 1).putExtra("db_frm", 5).putExtra("pos", 0);
        show_image files_viewer = Robolectric.buildActivity(show_image.class, saved_files).setup().get();
        ViewerTest.page(files_viewer).getView().findViewById(R.id.lin_set_wallpaper_show).performClick();
        assertEquals(CLIP, cache.length());
        assertLivePicker(shadowOf(files_viewer).getNextStartedActivity());

        // the live wallpaper's engine plays the cached file, looped
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoWallpaperService service = Robolectric.setupService(VideoWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // Creating the surface is what starts the engine's player.
        engine.onSurfaceCreated(new org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder());
        MediaPlayer player = ReflectionHelpers.getField(engine, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(DataSource.toDataSource(cache.getPath()), shadowOf(player).getDataSource());
    }

    /**
     * Checks that the intent opens the system live wallpaper chooser with VideoWallpaperService
     * preselected.
     */
    private static void assertLivePicker(Intent intent) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(VideoWallpaperService.class.getName(), component.getClassName());
    }
}
