package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for Firebase's {@code RemoteMessage} (support-library era), written from the
 * app's calls in MSAFirebaseMessagingService: a received push message with its data map and an
 * optional notification part. Whoever plays the part of Firebase (the start, the tests) builds
 * one with the public constructors and hands it to
 * {@link FirebaseMessagingService#onMessageReceived(RemoteMessage)}.
 */
public class RemoteMessage {

    private static final String TAG = "RemoteMessage";

    private final Map<String, String> data;
    private final Notification notification;

    /**
     * A data message.
     */
    public RemoteMessage(Map<String, String> data) {
        this(data, null);
    }

    /**
     * A message with data and a notification part (either may be absent).
     */
    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = Collections.unmodifiableMap(
                data == null ? new HashMap<String, String>() : new HashMap<>(data));
        this.notification = notification;
    }

    /**
     * The data pairs; empty, never null, when the message carries none.
     */
    public Map<String, String> getData() {
        return data;
    }

    /**
     * The notification part, or null for a data-only message.
     */
    public Notification getNotification() {
        return notification;
    }

    @Override
    public String toString() {
        return "RemoteMessage{data=" + data + ", notification=" + notification + "}";
    }

    /**
     * The notification part of a message: a title and a body.
     */
    public static class Notification {

        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return "Notification{title=" + title + ", body=" + body + "}";
        }
    }
}
