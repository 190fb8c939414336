package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import wallpaperserver.WallpaperServer;

/** Each test starts on a fresh wallpaper server stand-in, with MainActivity open. */
abstract class AppTest {
    WallpaperServer server;
    ActivityController<MainActivity> main;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        server = TestUtil.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
