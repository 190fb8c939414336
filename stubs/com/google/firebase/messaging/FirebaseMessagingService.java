// Stand-in for the push service's receiving end (com.google.firebase.messaging), not rebuilt: a
// plain Service to which whoever delivers a message hands it through onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives null in this stub, unlike the Firebase class, which returns a binder.
        return null;
    }
}
