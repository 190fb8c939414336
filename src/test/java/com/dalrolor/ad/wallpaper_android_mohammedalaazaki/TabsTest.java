/*
 * Each test shows a tab with TestUtil.tab and waits for the screen's private list, read by
 * reflection, to fill. It then compares the wallpaper ids that list holds with those the server
 * returns for the same request URLs, which ids() fetches directly. scrollToEnd drives paging, and
 * shown() drops the album row so counts and order line up with server rows. Failure cases point
 * the proxy at a closed port with failRequests, then let the 5 s retry wait pass with
 * TestUtil.retry. The offline bar is reached by clearing the active network in the shadow
 * ConnectivityManager.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_cat.cat_name_img;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.search.search;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.show_albume.show_albume;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/** The tabs and lists that read the wallpaper server, against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTest {
    /**
     * Listing endpoint. Tests append limit as the page offset, plus type_serch and from_where,
     * matching the requests the screens are expected to make.
     */
    private static final String ALL = "http://wallpaper-api.example/php_last_v2/get_all.php?";

    /** The ids the server answers, in its order. */
    static List<Integer> ids(String... urls) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (String url : urls) {
            // Each reply is a JSON array whose first object holds the rows under All_storys. Pages
            // are joined in argument order, so page 0 followed by page 15 is what a screen shows
            // after one paging step.
            JSONArray rows = new JSONArray(TestUtil.get(url)).getJSONObject(0).getJSONArray("All_storys");
            for (int i = 0; i < rows.length(); i++) ids.add(rows.getJSONObject(i).getInt("id"));
        }
        return ids;
    }

    /** A screen's list field. */
    static <T> List<T> list(Object screen) {
        // This is an unchecked generic read: a wrong element type fails only when an element is
        // used, as a ClassCastException.
        return ReflectionHelpers.getField(screen, "list");
    }

    /** The ids of the wallpaper rows of a screen's list (album rows left out). */
    static List<Integer> shown(Object screen) {
        List<Integer> ids = new ArrayList<>();
        for (link_id_single item : TabsTest.<link_id_single>list(screen)) {
            // type_view 0 marks a wallpaper row; the recent tab's album strip has another type and
            // is skipped.
            if (item.getType_view() == 0) ids.add(item.getId());
        }
        return ids;
    }

    static RecyclerView scrollToEnd(RecyclerView list) {
        // An empty adapter would give position -1. The tests rely on reaching the last item to
        // make a screen ask for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return list;
    }

    @Test
    public void recentTabShowsAlbumsThenMostViewedAndPages() throws Exception {
        Fragment recent = TestUtil.tab(activity, 0);
        // The recent tab's first screen comes from two requests, the second with num_col=15. Their
        // rows together, in this order, are what the screen should show.
        List<Integer> first = ids(ALL + "limit=0&type_serch=2&from_where=0", ALL + "limit=0&type_serch=3&num_col=15&from_where=0");
        assertTrue(TestUtil.waitFor(() -> shown(recent).size() == 30, 10000));
        assertEquals(first, shown(recent));
        // Entry 0 of the list is the album strip row, holding three albums with Sea first.
        link_id_single albums = ReflectionHelpers.<List<link_id_single>>getField(recent, "list").get(0);
        assertEquals(3, albums.getList().size());
        assertEquals("Sea", albums.getList().get(0).getName());

        RecyclerView list = recent.getView().findViewById(R.id.rec);
        // Position 1 is the first wallpaper cell because position 0 is the album strip. Its image
        // loads asynchronously, hence the wait.
        View cell = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(TestUtil.waitFor(() -> ((ImageView) cell.findViewById(R.id.row_frag_img_1)).getDrawable() != null, 10000));
        int views = ReflectionHelpers.<List<link_id_single>>getField(recent, "list").get(1).getViews();
        assertEquals(String.valueOf(views), ((TextView) cell.findViewById(R.id.txt_view_row_1)).getText().toString());

        // the next page fails once; its retry leaves the offset one page on, not two
        TestUtil.failRequests(server, true);
        scrollToEnd(list);
        // The condition never holds, so this runs the looper for a second. That lets the failing
        // page request go out and its error be handled before requests succeed again.
        TestUtil.waitFor(() -> false, 1000);
        TestUtil.failRequests(server, false);
        TestUtil.retry();
        // 31 is the 30 first-screen rows plus the one row the retried page adds.
        assertTrue(TestUtil.waitFor(() -> shown(recent).size() == 31, 10000));
        assertEquals(30, ReflectionHelpers.<com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.get_from_db>getField(recent, "get_from_db").getLimit());
    }

    @Test
    public void liveTabShowsVideosAndPages() throws Exception {
        Fragment live = TestUtil.tab(activity, 1);
        // The live tab's first page gives 15 wallpaper rows, and the first cell's txt_type label
        // is visible.
        assertTrue(TestUtil.waitFor(() -> shown(live).size() == 15, 10000));
        RecyclerView list = live.getView().findViewById(R.id.rec_hot);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_type).getVisibility());
        scrollToEnd(list);
        // 16 is the first page of 15 plus the single row the server returns at limit=15, so the
        // next page was fetched once and appended.
        assertTrue(TestUtil.waitFor(() -> shown(live).size() == 16, 10000));
        assertEquals(ids(ALL + "limit=0&type_serch=0&from_where=4", ALL + "limit=15&type_serch=0&from_where=4"), shown(live));
    }

    @Test
    public void hotTabShowsNewestFirstAndPages() throws Exception {
        Fragment hot = TestUtil.tab(activity, 2);
        assertTrue(TestUtil.waitFor(() -> shown(hot).size() == 15, 10000));
        scrollToEnd(hot.getView().findViewById(R.id.rec_hot));
        // Here the second page is full, so the list holds 15 + 15 rows, expected in server order
        // across both pages.
        assertTrue(TestUtil.waitFor(() -> shown(hot).size() == 30, 10000));
        assertEquals(ids(ALL + "limit=0&type_serch=0&from_where=1", ALL + "limit=15&type_serch=0&from_where=1"), shown(hot));
    }

    @Test
    public void sortDialogsCheckTheCurrentSortAndReloadInTheChosenOrder() throws Exception {
        // Row 0 as an example: on tab 0, the sort_by1 item opens a dialog with rdio_popular
        // checked. Choosing rdio_recent reloads from limit=0&type_serch=0&from_where=0.
        int[][] cases = {
                // tab, sort item, radio checked now, radio chosen, from_where, the order chosen
                {0, R.id.sort_by1, R.id.rdio_popular, R.id.rdio_recent, 0, 0},
                {1, R.id.sort_by2, R.id.rdio_recent, R.id.rdio_popular, 4, 2},
                {2, R.id.sort_by3, R.id.rdio_recent, R.id.rdio_topdowanload, 1, 1}};
        for (int[] c : cases) {
            Fragment fragment = TestUtil.tab(activity, c[0]);
            Toolbar toolbar = activity.findViewById(R.id.maintoolbar);
            // Each tab has its own sort menu item, which must be visible on the tab just selected.
            assertTrue(toolbar.getMenu().findItem(c[1]).isVisible());
            toolbar.getMenu().performIdentifierAction(c[1], 0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(((RadioButton) dialog.findViewById(c[2])).isChecked());
            // Picking a radio on its own closes the dialog and starts the reload; no confirm
            // button is pressed.
            dialog.findViewById(c[3]).performClick();
            assertFalse(dialog.isShowing());
            List<Integer> expected = ids(ALL + "limit=0&type_serch=" + c[5] + "&from_where=" + c[4]);
            // Only the first 15 rows are compared with the first page in the chosen order, since
            // the list may hold more by then.
            assertTrue(TestUtil.waitFor(() -> shown(fragment).size() >= 15, 10000));
            assertEquals(expected, shown(fragment).subList(0, 15));
            // the grid's scroll listener is replaced, not added to
            assertEquals(1, ReflectionHelpers.<List<?>>getField(ReflectionHelpers.getField(fragment, "recyclerView"), "mScrollListeners").size());
        }
    }

    @Test
    public void albumOpensSearchWithItsWallpapersPaged() throws Exception {
        Fragment recent = TestUtil.tab(activity, 0);
        RecyclerView list = recent.getView().findViewById(R.id.rec);
        // Row 0's item view is itself a RecyclerView, the album strip; the wait lasts until its
        // three album cells are laid out.
        assertTrue(TestUtil.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((RecyclerView) list.findViewHolderForAdapterPosition(0).itemView).getChildCount() == 3, 10000));
        RecyclerView strip = (RecyclerView) list.findViewHolderForAdapterPosition(0).itemView;
        // Clicking the second album starts the search screen with that album's tag in the intent.
        strip.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("night", intent.getStringExtra("tag"));

        // The same intent is reused with tag sea, so the new screen queries the photos endpoint
        // with like=sea.
        intent.putExtra("tag", "sea");
        search screen = Robolectric.buildActivity(search.class, intent).setup().get();
        assertEquals("sea", ((Toolbar) screen.findViewById(R.id.maintoolbar)).getTitle());
        assertTrue(TestUtil.waitFor(() -> shown(screen).size() == 15, 10000));
        scrollToEnd(screen.findViewById(R.id.rec_hot));
        String photos = "http://wallpaper-api.example/php_last_v2/get_photos_by_albume.php?like=sea&limit=";
        List<Integer> expected = ids(photos + 0, photos + 15);
        // The expected size comes from the server, because how many rows the second page holds
        // depends on its data.
        assertTrue(TestUtil.waitFor(() -> shown(screen).size() == expected.size(), 10000));
        assertEquals(expected, shown(screen));
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());

        // a page that failed is not asked for again once the screen is left
        TestUtil.failRequests(server, true);
        search left = Robolectric.buildActivity(search.class, intent).setup().get();
        // This lets the first page request fail before the screen is left. retry() then runs past
        // the 5 s wait after the screen has finished, and the list must stay empty.
        TestUtil.waitFor(() -> false, 1000);
        shadowOf(left).clickMenuItem(android.R.id.home);
        TestUtil.failRequests(server, false);
        TestUtil.retry();
        assertEquals(0, shown(left).size());
    }

    @Test
    public void categoriesShowCountsAndOpenTheirWallpapers() throws Exception {
        Fragment cat = TestUtil.tab(activity, 3);
        List<cat_name_img> cats = ReflectionHelpers.getField(cat, "list");
        // Categories and their counts arrive separately, so the wait needs both the 19 entries and
        // category 1's count of 17.
        assertTrue(TestUtil.waitFor(() -> cats.size() == 19 && cats.get(1).getCount() == 17, 10000));
        assertEquals(6, cats.get(3).getCount()); // Cars, tag 5
        RecyclerView list = cat.getView().findViewById(R.id.rec_cat);

        // retry while offline empties the grid, which then scrolls without binding a lost entry
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the app sees itself as offline, so the retry button brings up the
        // lin_sanck bar instead of loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        cat.getView().findViewById(R.id.btn_retry).performClick();
        assertTrue(TestUtil.waitFor(() -> cat.getView().findViewById(R.id.lin_sanck).getVisibility() == View.VISIBLE, 10000));
        // Scrolls the emptied grid by 3000 px, which must not bind an entry that is gone.
        list.scrollBy(0, 3000);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        cat.getView().findViewById(R.id.btn_retry).performClick();
        assertTrue(TestUtil.waitFor(() -> cats.size() == 19 && cats.get(1).getCount() == 17, 10000));
        // Runs the looper for 100 ms so the grid binds the reloaded rows before a holder is looked
        // up.
        TestUtil.waitFor(() -> false, 100);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cat_lin).performClick();
        // The click empties the category list before show_albume starts.
        assertEquals(0, cats.size());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(show_albume.class.getName(), intent.getComponent().getClassName());
        show_albume screen = Robolectric.buildActivity(show_albume.class, intent).setup().get();
        assertEquals("Animals", ((Toolbar) screen.findViewById(R.id.maintoolbar)).getTitle());
        assertTrue(TestUtil.waitFor(() -> shown(screen).size() == 15, 10000));
        scrollToEnd(screen.findViewById(R.id.rec_hot));
        // 15 + 2: category 1's count of 17 is reached after one paging step.
        assertTrue(TestUtil.waitFor(() -> shown(screen).size() == 17, 10000));

        // counts that arrive after a click has emptied the list are dropped
        ReflectionHelpers.callInstanceMethod(cat, "getcount_albumes", ReflectionHelpers.ClassParameter.from(int.class, 1));
        TestUtil.waitFor(() -> false, 1000);
        assertEquals(0, cats.size());

        // Resuming the tab reloads all 19 categories.
        cat.onResume();
        assertTrue(TestUtil.waitFor(() -> cats.size() == 19, 10000));

        // a count request that fails after the tab is gone shows nothing
        TestUtil.failRequests(server, true);
        ReflectionHelpers.callInstanceMethod(cat, "getcount_albumes", ReflectionHelpers.ClassParameter.from(int.class, 1));
        // This request fails while the activity is being destroyed. The test relies on handling
        // that failure raising nothing, and getActivity returning null confirms the fragment is
        // detached.
        main.pause().stop().destroy();
        TestUtil.waitFor(() -> false, 1000);
        assertNull(cat.getActivity());
    }

    @Test
    public void offlineShowsRetryAndRetryLoadsOnceConnected() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Going offline before the tab is first shown makes its first load fail, so the bar
        // appears with no rows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Fragment hot = TestUtil.tab(activity, 2);
        View bar = hot.getView().findViewById(R.id.lin_sanck);
        assertTrue(TestUtil.waitFor(() -> bar.getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, shown(hot).size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Once back online, retry loads the first page of 15 and sets the bar to GONE.
        hot.getView().findViewById(R.id.btn_retry).performClick();
        assertTrue(TestUtil.waitFor(() -> shown(hot).size() == 15, 10000));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
