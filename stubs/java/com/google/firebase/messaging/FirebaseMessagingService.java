package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Plain stand-in for Firebase's {@code FirebaseMessagingService} (support-library era), written
 * from the app's subclass MSAFirebaseMessagingService: an {@link Service} whose
 * {@link #onMessageReceived(RemoteMessage)} is called for each push message. There is no Firebase
 * backend here; whoever plays its part (the start, the tests) creates the service and calls
 * {@link #onMessageReceived(RemoteMessage)} with a {@link RemoteMessage} it built.
 */
public class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessagingService";

    /**
     * Called for each received message. The base does nothing but log it.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Message received: " + remoteMessage);
    }

    /**
     * Not a bound service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
