/*
 * Tests, under Robolectric, the image viewer show_image as it is opened from a list cell: the page
 * it opens at, how it loads further pages near the end, how often it counts a view, and the result
 * it hands back to the tab. The helper open scrolls a list, clicks the cell's image, takes the
 * intent that was started for result and builds the viewer from a parcelled copy of it. The tests
 * share activity, main and server from AppTest, and they switch server failures on and off through
 * TestUtil.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.search.search;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.show_albume.show_albume;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.show_image.show_image;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/** The viewer (show_image and its fragments_img pages) opened from the lists. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest extends AppTest {

    /**
     * Fails the test unless the tab at position shows at least count items within 10 seconds.
     */
    private Fragment tab(int position, int count) throws Exception {
        Fragment fragment = TestUtil.tab(activity, position);
        assertTrue(TestUtil.waitFor(() -> TabsTest.shown(fragment).size() >= count, 10000));
        return fragment;
    }

    /** Taps the cell at position of a list and opens the viewer it asks for. */
    static ActivityController<show_image> open(Activity from, RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        // The result is not asserted, so a holder that never binds shows up as a
        // NullPointerException on the next line.
        TestUtil.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_frag_img_1).performClick();
        // Robolectric records started activities instead of launching them, so the viewer has to
        // be built by hand from this intent.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(show_image.class, parcelled(intent)).setup();
    }

    /** The intent as another activity gets it: through a Parcel, extras copied. */
    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts at the first written byte and not at the end.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    static Fragment page(show_image viewer) {
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Uses the tag format that FragmentPagerAdapter gives its fragments, with the item id
        // equal to the position, to find the fragment of the current page.
        return viewer.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
    }

    /** Lets view animations run to their end. */
    static void animate(Activity activity) throws Exception {
        // Ten idle steps of 100 ms move the main looper's clock on by one second in all and run
        // whatever becomes due within that time.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void opensAtTheTappedItemAndPagesOnAtTheEnd() throws Exception {
        Fragment hot = tab(2, 15);
        List<Integer> ids = TabsTest.shown(hot);
        show_image viewer = open(activity, hot.getView().findViewById(R.id.rec_hot), 2).get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The cell at list position 2 opens at page 2, so in this tab the list index and the page
        // index match.
        assertEquals(2, pager.getCurrentItem());
        View first = page(viewer).getView();
        assertTrue(TestUtil.waitFor(() -> ((ImageView) first.findViewById(R.id.img_show_wallpaper)).getDrawable() != null, 10000));
        assertNull(first.findViewById(R.id.img_s));
        // a page that fails twice is asked for again at the same offset, and the next page follows it
        TestUtil.failRequests(server, true);
        pager.setCurrentItem(14);
        // A condition that never holds only lets one second pass.
        TestUtil.waitFor(() -> false, 1000);
        TestUtil.retry();
        TestUtil.failRequests(server, false);
        TestUtil.retry();
        // Three pages of 15 are asked for at limit 0, 15 and 30, and the last page holds a single
        // item, so the count goes from 30 to 31.
        assertTrue(TestUtil.waitFor(() -> pager.getAdapter().getCount() == 30, 10000));
        pager.setCurrentItem(29);
        assertTrue(TestUtil.waitFor(() -> pager.getAdapter().getCount() == 31, 10000));
        String all = "http://wallpaper-api.example/php_last_v2/get_all.php?type_serch=0&from_where=1&limit=";
        assertEquals(TabsTest.ids(all + 0, all + 15, all + 30), TabsTest.shown(viewer));

        // a page that failed is not asked for again once the viewer is left
        viewer.finish();
        // Brings the main activity back to resumed, as it would be after the viewer closes.
        main.pause().stop().restart().start().resume();
        show_image left = open(activity, hot.getView().findViewById(R.id.rec_hot), 2).get();
        TestUtil.failRequests(server, true);
        ((ViewPager) left.findViewById(R.id.pager)).setCurrentItem(14);
        TestUtil.waitFor(() -> false, 1000);
        left.onBackPressed();
        TestUtil.failRequests(server, false);
        TestUtil.retry();
        // The failed request is not made again after back, so only the first 15 items are shown.
        assertEquals(15, TabsTest.shown(left).size());
    }

    @Test
    public void pagesOnForEachKindOfList() throws Exception {
        // Recent (db_frm 0): the album row is not a page, and paging goes on in the most-viewed order.
        Fragment recent = tab(0, 30);
        // Tapping list position 1 opens page 0.
        show_image viewer = open(activity, recent.getView().findViewById(R.id.rec), 1).get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(TabsTest.shown(recent), TabsTest.shown(viewer));
        pager.setCurrentItem(29);
        assertTrue(TestUtil.waitFor(() -> TabsTest.shown(viewer).size() == 31, 10000));
        // A set of 31 ids means the join between pages has no duplicates.
        assertEquals(31, new java.util.HashSet<>(TabsTest.shown(viewer)).size());

        // A category (db_frm 2) and an album (db_frm 3).
        Object[][] lists = {{show_albume.class, new Intent().putExtra("tag", 2).putExtra("name", "Animals"), 17},
                {search.class, new Intent().putExtra("tag", "sea"), 29}};
        // Each row holds the activity class, its intent and the number of items expected once the
        // viewer pages on from item 14.
        for (Object[] kind : lists) {
            @SuppressWarnings("unchecked")
            search screen = Robolectric.buildActivity((Class<search>) kind[0], (Intent) kind[1]).setup().get();
            assertTrue(TestUtil.waitFor(() -> TabsTest.shown(screen).size() == 15, 10000));
            show_image list_viewer = open(screen, screen.findViewById(R.id.rec_hot), 0).get();
            ((ViewPager) list_viewer.findViewById(R.id.pager)).setCurrentItem(14);
            assertTrue(TestUtil.waitFor(() -> TabsTest.shown(list_viewer).size() == (int) kind[2], 10000));
        }
    }

    @Test
    public void theFirstOpeningCountsOneView() throws Exception {
        Fragment hot = tab(2, 15);
        link_id_single item = TabsTest.<link_id_single>list(hot).get(2);
        int views = item.getViews();
        int[] before = TestUtil.counts(item.getId());
        show_image viewer = open(activity, hot.getView().findViewById(R.id.rec_hot), 2).get();
        // The item's own view count goes up as soon as the viewer opens, while the server's count
        // catches up later.
        assertEquals(views + 1, item.getViews());
        assertTrue(TestUtil.waitFor(() -> TestUtil.counts(item.getId())[0] == before[0] + 1, 10000));
        viewer.finish();
        main.pause().stop().restart().start().resume();

        open(activity, hot.getView().findViewById(R.id.rec_hot), 2).get();
        // Gives a second count 1.5 seconds to arrive; the asserts below check that none does.
        TestUtil.waitFor(() -> false, 1500);
        assertEquals(views + 1, item.getViews());
        assertEquals(before[0] + 1, TestUtil.counts(item.getId())[0]);
    }

    @Test
    public void backRestoresTheListAndPageInTheTab() throws Exception {
        Fragment hot = tab(2, 15);
        ActivityController<show_image> controller = open(activity, hot.getView().findViewById(R.id.rec_hot), 2);
        ViewPager pager = controller.get().findViewById(R.id.pager);
        pager.setCurrentItem(14);
        assertTrue(TestUtil.waitFor(() -> pager.getAdapter().getCount() == 30, 10000));
        // Stops the main activity as if the viewer covers it, so that the result is delivered
        // while it is stopped.
        main.pause().stop();
        controller.get().onBackPressed();
        Intent result = parcelled(shadowOf(controller.get()).getResultIntent());
        // Back ends the viewer with result code 50.
        assertEquals(50, shadowOf(controller.get()).getResultCode());
        main.restart().start();
        // The result is delivered after restart and start but before resume, in the order the
        // platform uses.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivity(), 50, result);
        main.resume();

        assertEquals(TabsTest.shown(controller.get()), TabsTest.shown(hot));
        // Reads get_from_db by reflection; a limit of 30 means the tab took over both pages that
        // the viewer had loaded.
        assertEquals(30, ((com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.get_from_db) org.robolectric.util.ReflectionHelpers.getField(hot, "get_from_db")).getLimit());
        RecyclerView list = hot.getView().findViewById(R.id.rec_hot);
        TestUtil.waitFor(() -> false, 100);
        // A bound holder at 14 shows that the list scrolled back to the page the viewer was on.
        assertNotNull(list.findViewHolderForAdapterPosition(14));
    }
}
