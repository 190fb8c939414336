package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.io.IOException;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

import wallpaperserver.WallpaperServer;

/**
 * Helpers shared by the tests. All of them drive Robolectric's paused main looper.
 */
final class TestUtil {
    private TestUtil() {
    }

    /** Starts the wallpaper server stand-in and points the app's traffic and probe at it. */
    static WallpaperServer startServer() throws IOException {
        WallpaperServer server = WallpaperServer.start();
        // With these proxy properties every http URL, whatever its host, is sent to the local
        // server. The host name is never resolved.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("wallpaper.probe.host", "127.0.0.1");
        return server;
    }

    /** Makes each request of the app fail as a network error (a closed port), or reach the server again. */
    static void failRequests(WallpaperServer server, boolean fail) {
        // Applies only to connections opened afterwards; a request already under way is not
        // affected.
        System.setProperty("http.proxyPort", fail ? "1" : String.valueOf(server.port()));
    }

    /** Runs the main looper for a failed request's 5 s retry wait, then lets a reply arrive. */
    static void retry() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The 5 s idle is virtual time. The 1 s wait afterwards is real time, giving the
        // background reply a chance to be posted back to the main looper.
        waitFor(() -> false, 1000);
    }

    /** Shows a tab of MainActivity and gives its fragment. */
    static Fragment tab(FragmentActivity activity, int position) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        // The 100 ms lets the pager create and attach the fragment. FragmentPagerAdapter tags its
        // fragments "android:switcher:<pager id>:<position>".
        waitFor(() -> false, 100);
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** A wallpaper's total_views and dawnloaded as the server stand-in holds them. */
    static int[] counts(int id) {
        try {
            // This host differs from TabsTest's, but both go through the proxy to the same server.
            JSONObject row = new JSONArray(get("http://wallpaper-server.example/php_last_v2/select_view_dawnloaded.php?id=" + id))
                    .getJSONObject(0).getJSONArray("All_storys").getJSONObject(0);
            return new int[]{row.getInt("total_views"), row.getInt("dawnloaded")};
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Asks the server stand-in directly, as the app would. */
    static String get(String url) throws IOException {
        try (Scanner scanner = new Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // The "\\A" delimiter reads the whole body as one token. An empty body makes next()
            // throw.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Runs the paused main looper, its clock keeping pace with real time, until cond holds; false
     * if it does not within timeoutMs.
     */
    static boolean waitFor(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        // Each turn moves the looper clock on 20 ms and sleeps 20 ms of real time, so replies from
        // background threads keep pace. The condition is checked before the deadline, so a pass
        // made right at the deadline still counts. () -> false turns this into a plain timed
        // pause.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }
}
