/*
 * Application-wide holder that, when the process starts, sets up crash reporting, a database
 * manager singleton and the preset school ids from resources, then hands shared objects to the
 * rest of the app. Database connections, the helper and the API client are fetched lazily and
 * cached in fields, so every caller after the first gets the same instance. One Bundle serves as
 * an in-memory store shared across screens, with one reserved key for a bitmap. The current school
 * and the news lists are plain fields that other code must set before reading them.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.db.DatabaseHelper;
import uk.co.syrodex.myschoolapp.app.db.DatabaseManager;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.news.News;

public class MSAApplication extends AppDefinition {

    private static final String TAG = MSAApplication.class.getSimpleName();

    public static final String SP_CURRENT_APP_VERSION = "_app_version";
    public static final String SP_CURRENT_APP_VERSION_CODE = "_app_version_code";

    private School mSchool;
    private Map<Category, List<News>> news = null;
    private List<News> latestNews = null;

    private SQLiteDatabase mCon, mCon1;
    private DatabaseHelper mCtx;
    private DatabaseManager mManager;
    private MSAApi mApi;
    private Bundle mBundle;

    private static int presetSchoolId;//set from R.integer.school_id
    private static int presetSchoolGroupId;//set from R.integer.school_group_id

    @Override
    public void onCreate() {
        super.onCreate();

        //initialize Fabric (Crashlytics)
        Fabric.with(this, new Crashlytics());

        //use a VM policy with no checks
        StrictMode.VmPolicy.Builder newbuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(newbuilder.build());

        mBundle = new Bundle();

        // The manager must be initialized with a helper before getInstance is called on the next
        // line; the helper and the first connection are then taken from that same manager, tagged
        // with TAG.
        DatabaseManager.initializeInstance(new DatabaseHelper(getApplicationContext()));
        mManager = DatabaseManager.getInstance();
        mCtx = mManager.getHelper();
        mCon = mManager.getInstance().openDatabase(TAG);

        // These are read once per process into static fields, so the static getters below can
        // answer without a Context.
        presetSchoolId = getApplicationContext().getResources().getInteger(R.integer.school_id);
        presetSchoolGroupId = getApplicationContext().getResources().getInteger(R.integer.school_group_id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * /////// GETTERS AND SETTERS /////////
     */
    public static MSAApplication getApplication(Context context) {
        return (MSAApplication) context.getApplicationContext();
    }

    @Override
    public DatabaseHelper getCtx() {
        if (mCtx == null && mManager != null) {
            mCtx = mManager.getHelper();
        }
        return mCtx;
    }

    @Override
    public SQLiteDatabase getDb() {
        if (mCon == null) {
            mCon = mManager.getInstance().openDatabase(TAG);
        }
        return mCon;
    }

    //second connection to the database
    @Override
    public SQLiteDatabase getDb1() {
        if (mCon1 == null) {
            mCon1 = mManager.getInstance().openDatabase(TAG);
        }
        return mCon1;
    }

    @Override
    public MSAApi getApi() {
        if (mApi == null) {
            mApi = new MSAApi(getApplicationContext());
        }
        return mApi;
    }

    @Override
    public Bundle getGlobalData() {
        return mBundle;
    }

    @Override
    public void clearGlobalData() {
        if (mBundle != null) {
            mBundle.clear();
        }
    }

    @Override
    public void putBitmap(Bitmap bmp) {
        // Any bitmap already stored under _img is removed first, so the bundle holds at most one
        // image and each call replaces the last one.
        Bundle extras = getGlobalData();
        if (extras != null) {
            if (extras.containsKey("_img")) {
                Bitmap bitmap = extras.getParcelable("_img");
                extras.remove("_img");
            }
            extras.putParcelable("_img", bmp);
        }
    }
    @Override
    public Bitmap getBitmap() {
        Bundle extras = getGlobalData();
        // This returns null both when nothing was stored and after clearGlobalData, which empties
        // the whole bundle, image included.
        if (extras == null || !extras.containsKey("_img")) {
            return null;
        }
        return extras.getParcelable("_img");
    }

    public static int getPresetSchoolId() {
        return presetSchoolId;
    }
    public static int getPresetSchoolGroupId() {
        return presetSchoolGroupId;
    }
    public static boolean isStandaloneApp() {
        // Example: a school_id resource of 42 makes this true, while -1 makes it false.
        return (presetSchoolId != -1);
    }

    /**
     * @return the school
     */
    public School getSchool() {
        return mSchool;
    }
    /**
     * @param school the school to set
     */
    public void setSchool(School school) {
        this.mSchool = school;
    }
    public Map<Category, List<News>> getNews() {
        return news;
    }
    public List<News> getNewsListByCategory(Category category) {
        // The map starts as null, so setNews must run first; a category with no entry yields null.
        return news.get(category);
    }
    public void setNews(Map<Category, List<News>> news) {
        this.news = news;
    }
    public List<News> getLatestNews() {
        return latestNews;
    }
    public void setLatestNews(List<News> latestNews) {
        this.latestNews = latestNews;
    }


}
