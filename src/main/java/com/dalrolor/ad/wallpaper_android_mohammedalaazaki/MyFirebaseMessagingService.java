/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification. onMessageReceived
 * reads the title and body from the notification payload and hands them to show_noti. On Android O
 * and later, show_noti first registers the "MyNotifications" channel, then posts a notification
 * that opens MainActivity when tapped. Every notification is posted under the same id, so a new
 * message replaces the one still shown.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }
        // getNotification() was checked above, but the title and body can each still be null and
        // are passed on as they are.
        String title = remoteMessage.getNotification().getTitle();
        String body = remoteMessage.getNotification().getBody();
        show_noti(title, body);
    }

    /**
     * this function is responsible for showing notifications
     *
     * @method show_noti
     * @param title_msg : @type {String}  this is the title of notification
     * @param body  : @type {String} this is the body of notification
     */
    private void show_noti(String title_msg, String body) {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // if android_version >= oreo  , O = oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one given to the builder below. Creating an existing
            // channel again only updates its name and description, so doing this on every message
            // is harmless.
            NotificationChannel notificationChannel = new NotificationChannel("MyNotifications", "mychannle", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setLightColor(Color.GRAY);
            notificationChannel.enableLights(true);
            notificationChannel.setDescription("description");

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // action when click notification
        Intent intent = new Intent(MyFirebaseMessagingService.this , com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.MainActivity.class);


        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
        // PendingIntent, which is updated rather than duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "MyNotifications")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title_msg);

        // Priority and lights set here apply below Android O; on O and later, the channel's high
        // importance and gray light take precedence.
        notificationBuilder
                .setContentText(body)
                .setAutoCancel(true)
                .setLights(Color.BLUE, 300, 1000)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent);

        if (notificationManager != null) {
            // The id is fixed at 0, so each post replaces the previous notification instead of
            // stacking.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
