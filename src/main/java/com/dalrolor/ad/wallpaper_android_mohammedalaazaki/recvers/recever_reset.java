/*
 * Broadcast receiver whose onReceive returns at once, ignoring each broadcast it is handed.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.recvers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class recever_reset extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
    }


}
