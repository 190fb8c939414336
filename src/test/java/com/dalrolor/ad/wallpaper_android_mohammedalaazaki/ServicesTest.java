package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.ConnectionHelper;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.MainActivity;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.sqldb;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.recvers.recever_on_connect_internet;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The push message, the connectivity service and the database upgrade. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMessageWithANotificationShowsOneThatOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(new RemoteMessage(null));
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("New wallpapers", "Forty more")));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("MyNotifications", shown.get(0).getChannelId());
        assertEquals("New wallpapers", shadowOf(shown.get(0)).getContentTitle());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void theStartedServiceKeepsTheOnlineFlagInStep() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(recever_on_connect_internet.class.getName(), started.getComponent().getClassName());
        // started twice, it still answers each change once
        ServiceController<recever_on_connect_internet> service = Robolectric.buildService(recever_on_connect_internet.class, started)
                .create().startCommand(0, 1).startCommand(0, 2);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ConnectionHelper.isOnline = true;
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ConnectionHelper.isOnline);
        assertNotEquals(-1, ConnectionHelper.lastNoConnectionTs);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        int toasts = ShadowToast.shownToastCount();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ConnectionHelper.isOnline);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // once destroyed, it listens no more
        service.destroy();
        ConnectionHelper.isOnline = false;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ConnectionHelper.isOnline);
    }

    /** A database as an older version of the app left it, with one favourite. */
    private void oldDatabase(int version, String favourites) {
        SQLiteOpenHelper old = new SQLiteOpenHelper(app, "wallpaper.db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table " + favourites + " (id INTEGER,link TEXT,cat INTEGER,views INTEGER" + (version == 2 ? ",type INTEGER)" : ")"));
                db.execSQL("insert into " + favourites + " values (7,'http://wallpapers.example/up/w07_',2,600" + (version == 2 ? ",0)" : ")"));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        old.getWritableDatabase();
        old.close();
    }

    @Test
    public void versionsOneAndTwoUpgradeKeepingTheFavourites() {
        for (int version = 1; version <= 2; version++) {
            app.deleteDatabase("wallpaper.db");
            oldDatabase(version, version == 1 ? "fav" : "fav2");
            sqldb db = new sqldb(app);
            List<link_id_single> favourites = db.select_mof();
            assertEquals(1, favourites.size());
            assertEquals(7, favourites.get(0).getId());
            assertEquals(600, favourites.get(0).getViews());
            assertEquals("1", db.select_setting("timer"));
            assertEquals(0, db.get_count_auto_wallpaper());
            db.close();
        }
    }
}
