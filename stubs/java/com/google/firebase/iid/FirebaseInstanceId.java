package com.google.firebase.iid;

import android.util.Log;

import java.security.SecureRandom;

/**
 * Plain stand-in for Firebase's {@code FirebaseInstanceId} (support-library era), written from
 * the app's calls ({@code getInstance().getToken()} in StartupActivity and MSAApi, which sends the
 * token to the school server as {@code gcm_id}). There is no Firebase backend here: the instance
 * makes up a random registration token the first time it is asked and keeps it for the life of
 * the process.
 */
public class FirebaseInstanceId {

    private static final String TAG = "FirebaseInstanceId";

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * The registration token of this app instance, created on first use.
     */
    public synchronized String getToken() {
        if (token == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder("stub-");
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            token = sb.toString();
            Log.d(TAG, "New registration token created");
        }
        return token;
    }
}
