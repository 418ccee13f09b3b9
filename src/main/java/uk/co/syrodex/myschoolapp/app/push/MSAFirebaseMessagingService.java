/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification that
 * opens PushNotificationActivity. onMessageReceived first resets its per-message fields and logs
 * the payload. It then copies the target, document id, title and body out of the data map, and for
 * a notification-preferences target it stores a flag in the database config. It fills in a default
 * title and body, makes sure the notification channel exists, and hands the data map to
 * sendNotificationExt, which copies every data entry into the activity's intent extras. Both
 * senders post with notification id 0, so a newer push replaces the one already shown.
 */
package uk.co.syrodex.myschoolapp.app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tordaren.uitoolkit2.Logger;

import java.util.Map;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;

public class MSAFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * TAG
     */
    private static final String TAG = MSAFirebaseMessagingService.class.getSimpleName();

    /**
     * Variables
     */
    private String mTarget;
    /**
     * These are set anew from each message; a key the message lacks leaves its field null, and
     * the title and body then take their defaults.
     */
    private String mDocumentId;
    private String mTitle;
    private String mMessage;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Starts empty, then becomes the data map's string form, with the notification part's
        // string form appended on a new line when there is one; it is passed on to
        // sendNotificationExt as its parameters argument.
        String text = "";
        // Clears the values left by the previous message on this service instance, so a key
        // missing from this message stays null instead of keeping an older value.
        mTarget = mDocumentId = mTitle = mMessage = null;
        // Any exception while reading the payload is logged and swallowed, so the notification is
        // still posted with whatever fields were read before the failure.
        try {
            Logger.logInfo("**** FCM Message ****");
            if (remoteMessage != null && remoteMessage.getData() != null) {
                Logger.logInfo("== parameters: " + remoteMessage.getData().toString());
                text = remoteMessage.getData().toString();
            } else {
                Logger.logInfo("== parameters: none");
                text = "== parameters: none";
            }
            Logger.logInfo("**** -------------");
            if (remoteMessage.getNotification() != null) {
                text += "\n";
                text += remoteMessage.getNotification().toString();
            }

            // This loop is only a debug dump of each key and value; the values the notification
            // needs are read again further down.
            if (remoteMessage.getData().size() > 0) {
                for (String key : remoteMessage.getData().keySet()) {
                    String value = remoteMessage.getData().get(key);
                    Log.d(TAG, "Key:Val = " + key + ", " + value);
                }
            } else {
                Log.d(TAG, "No data");
            }

            if (remoteMessage.getData() != null) {
                // Each key is copied only when present, so an absent key keeps the null set by the
                // reset above; "title_data" and "body_data" become the notification title and
                // text.
                if (remoteMessage.getData().containsKey("target")) {
                    mTarget = remoteMessage.getData().get("target");
                }
                if (remoteMessage.getData().containsKey("document_id")) {
                    mDocumentId = remoteMessage.getData().get("document_id");
                }
                if (remoteMessage.getData().containsKey("title_data")) {
                    mTitle = remoteMessage.getData().get("title_data");
                }
                if (remoteMessage.getData().containsKey("body_data")) {
                    mMessage = remoteMessage.getData().get("body_data");
                }

                // Notification preferences changed: flag the notification groups for a reload.
                if (!TextUtils.isEmpty(mTarget) && mTarget.equalsIgnoreCase(PushNotificationActivity.PUSH_TARGET_NOTIFICATION)) {
                    // The application object is cast to AppDefinition to reach its database for
                    // DaoConfig, which stores the boolean under this key. The target comparison
                    // ignores case, so "NOTIFICATION-PREFS" sets the flag too.
                    new DaoConfig().putValB("should_update_notification_groups", true, ((AppDefinition) getApplication()).getDb());
                }
            }
        } catch (Exception ex) {
            Logger.logError("FCM receiver", ex);
        }

        // These defaults sit outside the try, so they apply even when reading the payload failed.
        // A missing or empty title becomes the app name. An empty body becomes a single space, so
        // the text handed on is never null.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getApplication().getResources().getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(mMessage)) {
            mMessage = " ";
        }

        // Log the payload.
        try {
            // This logging has its own try, so a failure here cannot stop the notification from
            // being posted below.
            Logger.logInfo("Data: " + remoteMessage.getData().toString());
            if (remoteMessage.getNotification() != null) {
                Logger.logInfo("Notification: " + remoteMessage.getNotification().toString());
            }
        } catch (Exception ex) {
            Logger.logError("XXX", ex);
        }

        // Nothing to show
        if (TextUtils.isEmpty(mMessage)) {
            return;
        }

        // On Android 8.0 and later a notification is only shown on a registered channel, so the
        // "msa" channel used by the builder is created first; re-creating an existing channel with
        // the same values does nothing.
        createNotificationChannel();
        sendNotificationExt(mMessage, mTitle, remoteMessage.getData(), text);
    }

    /**
     * Registers the "msa" channel with default importance on API 26 and above and does nothing on
     * older versions, which have no channels. The id here must match the one passed to
     * NotificationCompat.Builder.
     */
    private void createNotificationChannel() {
        // Create channel to show notifications.
        String channelId  = "msa";
        String channelName = "mSA";
        String channelDescription = "mSA channel";
        NotificationManager notificationManager = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDescription);
            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, Map<String, String> data, String parameters) {
        Intent intent = new Intent(this, PushNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (data != null && data.size() > 0) {
            for (String key : data.keySet()) {
                intent.putExtra(key, data.get(key));
                Log.d(TAG, "*** Intent:Val = " + key + ", " + data.get(key));
            }
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "msa")
                .setSmallIcon(R.drawable.ic_logo)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        try {
            AssetFileDescriptor afd = getAssets().openFd("sound/ring.mp3");
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.start();
        } catch (Exception ex) { }
    }

    /**
     * Builds the notification that opens PushNotificationActivity, with each data entry copied as
     * a string extra. For example, target "news-item" with news_item_id "42" arrives as two
     * extras, which the activity forwards to the main screen.
     */
    private void sendNotificationExt(String messageBody, String title, Map<String, String> data, String parameters) {
        Intent intent = new Intent(this, PushNotificationActivity.class);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK together
        // with it starts the activity in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (data != null && data.size() > 0) {
            for (String key : data.keySet()) {
                intent.putExtra(key, data.get(key));
                Log.d(TAG, "*** Intent:Val = " + key + ", " + data.get(key));
            }
        }
        // With the fixed request code 0, FLAG_UPDATE_CURRENT makes a new push overwrite the extras
        // of a pending intent still held by an earlier notification, and FLAG_ONE_SHOT lets that
        // intent be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "msa")
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every push uses id 0, so a new notification replaces the previous one instead of
        // stacking up.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
