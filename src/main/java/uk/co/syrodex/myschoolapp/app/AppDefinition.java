/*
 * Application class that keeps process-wide state in static fields: the first created instance, a
 * greenDAO session over the app database, the cached current language, and a map of translations
 * keyed by language code. onCreate opens the database, builds the session and loads the built-in
 * translations. The current translation is found in two steps: first the language comes from the
 * cache or the config table, then it is looked up in the map, with English as the fallback.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.tordaren.uitoolkit2.models.Reply;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.DatabaseHelper;
import uk.co.syrodex.myschoolapp.app.greendao.DaoMaster;
import uk.co.syrodex.myschoolapp.app.greendao.DaoSession;
import uk.co.syrodex.myschoolapp.app.localization.Language;
import uk.co.syrodex.myschoolapp.app.localization.Translation;

@SuppressWarnings("ALL")
public class AppDefinition extends MultiDexApplication {

    public static final String PIN = "pin";
    public static final String NAME = "name";
    public static final String NUMBER = "number";
    public static final String SCHOOL_ID = "school_id";
    public static final String USER_ID = "user_id";
    public static final String SCHOOL_PASSWORD = "school_password";
    public static final String FINGERPRINT_ENABLED = "fingerprint_enabled";

    public static final String DEFAULT_LANGUAGE_CODE = "en";

    public static final String LANG_CODE = "lang";
    public static final String LANG_NAME = "lang_name";

    public static final String EMAIL = "email";

    public static final String FLAVOR_AFC = "afc";
    public static final String FLAVOR_EMMAUS = "emmaus";

    private static final String TAG = "AppDefinition";

    private static AppDefinition instance;
    private static DaoSession daoSession;

    private static Language language = null;
    private static Map<String, Translation> translations = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first call sets instance, so getInstance keeps returning that object.
        if (instance == null) {
            instance = this;
        }

        // getWritableDatabase opens or creates the database, and the session built on it is kept
        // in the static daoSession.
        DatabaseHelper devOpenHelper = new DatabaseHelper(getApplicationContext());
        DaoMaster daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();

        //now load all data from local build in json file, so ui might be localized on loading
        setTranslations(loadBuiltInTranslations());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static AppDefinition getInstance() {
        return instance;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public DatabaseHelper getCtx() {
        return null;
    }

    public SQLiteDatabase getDb1() {
        return null;
    }

    public SQLiteDatabase getDb() {
        return null;
    }

    public MSAApi getApi() {
        return null;
    }

    public void putBitmap(Bitmap pBit) {
    }

    public Bitmap getBitmap() {
        return null;
    }

    public Bundle getGlobalData() {
        return null;
    }

    public void clearGlobalData() {
    }

    /**
     * The language is worked out once and cached in a static field. If either the stored name or
     * the stored code is missing, English with code "en" is used and both keys are written back,
     * so the next read finds them in the table.
     */
    public Language getLanguage() {
        if (language == null) {
            DaoConfig dao = new DaoConfig();
            String langName = dao.getValS(AppDefinition.LANG_NAME, getDb());
            String langCode = dao.getValS(AppDefinition.LANG_CODE, getDb());
            if (langName == null || langCode == null) {
                language = new Language("English", DEFAULT_LANGUAGE_CODE);
                dao.putValS(AppDefinition.LANG_CODE, language.getCode(), getDb());
                dao.putValS(AppDefinition.LANG_NAME, language.getName(), getDb());
            } else {
                language = new Language(langName, langCode);
            }
        }

        return language;
    }

    /**
     * Only the in-memory cache changes, and the config table keeps its old values. After a
     * restart, getLanguage therefore returns the stored language.
     */
    public void setLanguage(Language language) {
        AppDefinition.language = language;
    }

    public Translation getTranslationByLanguageCode(String languageCode) {
        return translations == null ? null : translations.get(languageCode);
    }

    /**
     * Falls back to the "en" translation when the current code has none, and returns null if that
     * is also absent. For example, with code "fr" and only "en" loaded, the English translation is
     * returned.
     */
    public Translation getCurrentTranslation() {
        Translation translation = translations.get(getLanguage().getCode());
        return translation == null ? translations.get(DEFAULT_LANGUAGE_CODE) : translation;
    }

    /**
     * The map is replaced entirely. If two entries share a language code, the later one in the
     * list wins.
     */
    public void setTranslations(List<Translation> translationList) {
        translations.clear();

        for (Translation translation : translationList) {
            translations.put(translation.getLanguageCode(), translation);
        }
    }

    /**
     * Reads the asset line by line, adding a newline back after each line, and passes the text to
     * the API client to parse. A reply that is missing, not ok or without data throws. Every
     * exception is logged and rethrown as a RuntimeException, so a failure here makes onCreate
     * fail.
     */
    private List<Translation> loadBuiltInTranslations() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getAssets().open("default_translation.json")))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            Reply reply = getApi().composeTranslationsReply(builder.toString());
            if (reply != null && reply.getStatus() && reply.mData != null) {
                return (List<Translation>) reply.mData;
            } else {
                throw new RuntimeException("Could not load built-in translation");
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not load built-in translation", e);
            throw new RuntimeException(e);
        }
    }


}
