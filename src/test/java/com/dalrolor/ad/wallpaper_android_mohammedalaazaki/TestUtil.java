package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import wallpaperserver.WallpaperServer;

final class TestUtil {
    private TestUtil() {
    }

    /** Starts the wallpaper server stand-in and points the app's traffic and probe at it. */
    static WallpaperServer startServer() throws IOException {
        WallpaperServer server = WallpaperServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("wallpaper.probe.host", "127.0.0.1");
        return server;
    }

    /** Asks the server stand-in directly, as the app would. */
    static String get(String url) throws IOException {
        try (Scanner scanner = new Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Runs the paused main looper, its clock keeping pace with real time, until cond holds; false
     * if it does not within timeoutMs.
     */
    static boolean waitFor(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }
}
