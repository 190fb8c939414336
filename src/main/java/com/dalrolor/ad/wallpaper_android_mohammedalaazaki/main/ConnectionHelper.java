package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's view of connectivity, kept up to date by recever_on_connect_internet.
 */
public class ConnectionHelper {
    /**
     * Time of the last disconnection seen, -1 until one is seen.
     */
    public static long lastNoConnectionTs = -1;
    public static boolean isOnline = true;

    public static boolean isConnectedOrConnecting(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
