/*
 * Bridges a tapped push notification to the main screen. It needs a stored school id and user id
 * and closes at once without either. With both, it shows a spinner and fetches the school's info
 * in the background in the current language. On a successful reply it starts MainActivity with the
 * School and the push target and item ids copied from its own intent, and it finishes itself
 * whether or not the fetch worked.
 */
package uk.co.syrodex.myschoolapp.app.push;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.tordaren.uitoolkit2.models.Reply;

import uk.co.syrodex.myschoolapp.app.AppCompatActivityExt2;
import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.School;

public class PushNotificationActivity extends AppCompatActivityExt2 {

    /**
     * Intent extra keys. They match the data keys of the push payload, which
     * MSAFirebaseMessagingService copies one for one into this activity's intent.
     */
    public static final String PUSH_TARGET = "target";
    public static final String PUSH_NEWS_ID = "news_item_id";
    public static final String PUSH_DOCUMENT_ID = "document_id";
    public static final String PUSH_CONSENT_ID = "consent_id";
    public static final String PUSH_CALENDAR_EVENT_ID = "calendar_event_id";

    /**
     * Values that the "target" key of a push can carry.
     */
    public static final String PUSH_TARGET_NEWS = "news-item";
    public static final String PUSH_TARGET_CONSENT = "consent";
    public static final String PUSH_TARGET_DOCUMENT = "document";
    public static final String PUSH_TARGET_NOTIFICATION = "notification-prefs";
    public static final String PUSH_TARGET_CALENDAR_EVENT = "calendar-event";

    /**
     * TAG
     */
    private static final String TAG = PushNotificationActivity.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push_notification);

        // Both ids are read from the app config; if either is missing, the activity closes before
        // any loading starts.
        final Integer schoolId = getConfigValI("school_id");
        final Integer userId = getConfigValI("user_id");
        if (schoolId == null || userId == null) {
            finish();
            return;
        }

        // Show loading
        findViewById(R.id.progress).setVisibility(View.VISIBLE);

        // Load school info
        new AsyncTask<Void, Void, Reply>() {

            @Override
            protected Reply doInBackground(Void... voids) {
                // Runs off the main thread. Any exception is logged and turned into a null reply,
                // which onPostExecute treats the same as a failed status.
                try {
                    String lang = AppDefinition.getInstance().getLanguage().getCode();
                    return getApi().getSchoolInfo(String.valueOf(schoolId), lang, true);
                } catch (Exception e) {
                    Log.e(TAG, "Couldn't load school info", e);
                }

                // Failed
                return null;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            protected void onPostExecute(Reply reply) {
                findViewById(R.id.progress).setVisibility(View.GONE);

                // Only a successful reply with data opens MainActivity. The data is cast to
                // School, so this call must return a School in mData.
                if (reply != null && reply.getStatus() && reply.mData != null) {
                    Intent intent = new Intent(PushNotificationActivity.this, MainActivity.class);
                    intent.putExtra("ui", ((School) reply.mData));
                    if (getIntent() != null) {
                        intent.putExtra("target", getIntent().getStringExtra("target"));
                        intent.putExtra("news_item_id", getIntent().getStringExtra("news_item_id"));
                        intent.putExtra("consent_id", getIntent().getStringExtra("consent_id"));
                        intent.putExtra("calendar_event_id", getIntent().getStringExtra("calendar_event_id"));
                        // document_id is forwarded only when the intent has it, while the other
                        // ids are copied even when they are null.
                        if (getIntent().hasExtra("document_id")) {
                            intent.putExtra("document_id", getIntent().getStringExtra("document_id"));
                        }
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                // Reached on success and on failure alike, so this screen closes once the load
                // ends.
                finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
