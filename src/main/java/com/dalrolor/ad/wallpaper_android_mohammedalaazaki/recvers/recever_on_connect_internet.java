/*
 * Started service that listens for the connectivity-change broadcast and keeps the shared
 * ConnectionHelper.isOnline flag current. Each onStartCommand registers a new runtime receiver.
 * When the receiver sees no connection, it sets isOnline to false, but at most once per second,
 * tracked through ConnectionHelper.lastNoConnectionTs. When a connection is present, it shows a
 * toast and sets isOnline to true. onDestroy unregisters the receiver. START_STICKY asks the
 * system to recreate the service after it is killed.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.recvers;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.ConnectionHelper;

public class recever_on_connect_internet extends Service {


    private NotificationManager manager;
    private BroadcastReceiver receiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
        // Each onStartCommand replaces the receiver of the one before, and onDestroy unregisters
        // it, so repeated starts keep one listener.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (CONNECTIVITY_CHANGE_ACTION.equals(action)) {
                    if (!ConnectionHelper.isConnectedOrConnecting(context)) {
                        if (context != null) {
                            boolean update = false;
                            // -1 marks that no loss has been recorded yet, so the first loss
                            // always counts. Later losses count only if more than 1000 ms have
                            // passed: a loss at t=0 and another at t=500 leave the stamp at 0 and
                            // do not update.
                            if (ConnectionHelper.lastNoConnectionTs == -1) {
                                update = true;
                                ConnectionHelper.lastNoConnectionTs = System.currentTimeMillis();
                            } else {
                                if (System.currentTimeMillis() - ConnectionHelper.lastNoConnectionTs > 1 * 1000) {
                                    update = true;
                                    ConnectionHelper.lastNoConnectionTs = System.currentTimeMillis();
                                }
                            }
                            // The flag is only lowered when it is currently true; a loss inside
                            // the one-second window leaves it unchanged.
                            if (update && ConnectionHelper.isOnline) {
                                ConnectionHelper.isOnline = false;
                            }
                        }
                    } else {
                        Toast.makeText(context, "aaaaaaa", Toast.LENGTH_LONG).show();
                        ConnectionHelper.isOnline = true;
                    }
                }
            }
        }, intentFilter);
        // The receiver is registered again on each restart, since onStartCommand runs again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        Toast.makeText(this, "Service Destroyed", Toast.LENGTH_LONG).show();
    }

    static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
}
