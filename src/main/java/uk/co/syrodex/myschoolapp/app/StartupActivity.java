/*
 * Entry screen that prepares the app before sending the user onward. onCreate wipes stored config
 * data on the first run and records the installed version name and code in the default shared
 * preferences. onResume logs diagnostic values and then calls loadData. loadData shows a spinner
 * and fetches translations off the main thread. On both success and error it opens either the push
 * notification screen, passing along its extras, or the login screen, and then finishes itself.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.push.PushNotificationActivity;
import uk.co.syrodex.myschoolapp.app.util.Utils;

public class StartupActivity extends AppCompatActivityExt2 {

    private static final String TAG = StartupActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*** ~~~ Set App Version ~~~ ***/
        String appVersion = PreferenceManager.getDefaultSharedPreferences(this).getString(MSAApplication.SP_CURRENT_APP_VERSION, null);
        // -1 is the default when no code has ever been stored, which is how a first run is told
        // apart from an upgrade.
        int appVersionCode = PreferenceManager.getDefaultSharedPreferences(this).getInt(MSAApplication.SP_CURRENT_APP_VERSION_CODE, -1);

        /*** ~~~ Clear Application ~~~ ***/
        if (appVersionCode == -1) {
            DaoConfig dao = new DaoConfig();
            dao.deleteAllItem(getDb());//clear stored data on first run
        }

        try {
            String v = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log.i(TAG, "App version: " + v);

            // Example: a stored code of 12 and an installed code of 13 saves both version values.
            // On a first run the stored -1 is lower than any installed code, so both values are
            // written then too, and the wipe above does not happen again on the next start.
            Integer vc = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            Log.i(TAG, "App versionCode: " + vc);

            if (vc > appVersionCode) {
                SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(this).edit();
                spe.putString(MSAApplication.SP_CURRENT_APP_VERSION, v);
                spe.putInt(MSAApplication.SP_CURRENT_APP_VERSION_CODE, vc);
                spe.apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "App version cannot be found!");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //1. App Signing Key Hash
        Logger.logInfo("=== ");
        String appSignKeyHash = Utils.getAppSignKeyHash(this);
        // A null or empty hash is skipped, so the banner lines may surround only the token line.
        if (!TextUtils.isEmpty(appSignKeyHash)) {
            Logger.logInfo("=== App Sign key hash: " + appSignKeyHash);
        }
        //2. FCM Token (only whether it is present).
        String token = FirebaseInstanceId.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            Logger.logInfo("=== FCM token: present");
        } else {
            Logger.logInfo("=== FCM token: ???");
        }
        Logger.logInfo("=== ");

        Tasks.executeInBackground(this, () -> {
            return false;
        }, new Completion<Boolean>() {
            @Override
            public void onSuccess(Context c, Boolean result) {
            }
            @Override
            public void onError(Context c, Exception e) {
            }
        });

        // This runs on every resume, not just once, so coming back to this screen starts another
        // translation load.
        loadData();
    }

    /**
     * Loads translations, then opens the next screen
     */
    public void loadData() {
        setVisibility(R.id.progress, true);

        //show spinner
        Tasks.executeInBackground(this, () -> {
            //load translations
            Reply r = AppDefinition.getInstance().getApi().loadTranslations(null);
            if (r != null && r.getStatus()) {
                if (r.mData != null) {
                    AppDefinition.getInstance().setTranslations((List) r.mData);
                }
            }
            return r;
        }, new Completion<Reply>() {

            @Override
            public void onSuccess(Context context, Reply reply) {
                // This is reached once the background work returns, even with a failed or null
                // reply, so a failed translation load still leads onward.
                setVisibility(R.id.progress, false);

                String packageName=getApplicationContext().getPackageName();

                //this app always uses the 'tr' language
                if (!TextUtils.isEmpty(packageName)
                        && packageName.equals("uk.co.syrodex.hisar.app")) {
                    setConfigValS("lang", "tr");
                    setConfigValS("lang_name", "Turkish");
                    AppDefinition.getInstance().getCurrentTranslation().setLanguageCode("tr");
                }

                //open the push notification target if given, otherwise the login screen
                Intent intent = getIntent();
                // Only the target key decides the route; the four id extras are copied as they
                // are, so any that are absent arrive as null.
                if (intent != null && intent.hasExtra("target")) {
                    Intent pushIntent = new Intent(StartupActivity.this, PushNotificationActivity.class);
                    pushIntent.putExtra("target", intent.getStringExtra("target"));
                    pushIntent.putExtra("news_item_id", intent.getStringExtra("news_item_id"));
                    pushIntent.putExtra("calendar_event_id", intent.getStringExtra("calendar_event_id"));
                    pushIntent.putExtra("consent_id", intent.getStringExtra("consent_id"));
                    pushIntent.putExtra("document_id", intent.getStringExtra("document_id"));
                    startActivity(pushIntent);
                } else {
                    startActivity(new Intent(StartupActivity.this, LoginActivity.class));
                }
                // Finishing after the next screen starts keeps Back from returning here and
                // running the startup work again.
                finish();
            }

            @Override
            public void onError(Context context, Exception e) {
                // Exceptions from the background work arrive here, and the routing matches
                // onSuccess, so an error still leads to the next screen.
                setVisibility(R.id.progress, false);

                //open the push notification target if given, otherwise the login screen
                Intent intent = getIntent();
                if (intent != null && intent.hasExtra("target")) {
                    Intent pushIntent = new Intent(StartupActivity.this, PushNotificationActivity.class);
                    pushIntent.putExtra("target", intent.getStringExtra("target"));
                    pushIntent.putExtra("news_item_id", intent.getStringExtra("news_item_id"));
                    pushIntent.putExtra("calendar_event_id", intent.getStringExtra("calendar_event_id"));
                    pushIntent.putExtra("consent_id", intent.getStringExtra("consent_id"));
                    pushIntent.putExtra("document_id", intent.getStringExtra("document_id"));
                    startActivity(pushIntent);
                } else {
                    startActivity(new Intent(StartupActivity.this, LoginActivity.class));
                }
                finish();
            }
        });
    }
}
