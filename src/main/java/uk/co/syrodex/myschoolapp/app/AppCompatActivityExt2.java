/*
 * Activity base that, on creation, takes the database and API client from the application. It
 * exposes config-key reads and writes on that database, each through a new DaoConfig instance. The
 * application must be an AppDefinition, because onCreate casts it.
 */
package uk.co.syrodex.myschoolapp.app;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tordaren.uitoolkit2.AppCompatActivityExt;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;

/**
 * Class extends from AppCompatActivityExt class in order to extend the class with custom app data
 */
public class AppCompatActivityExt2 extends AppCompatActivityExt {

    private SQLiteDatabase mDb;
    private MSAApi mApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config methods pass getDb(), so they must be called after this line has set mDb.
        mDb = ((AppDefinition) getApplication()).getDb();
        mApi = ((AppDefinition) getApplication()).getApi();

    }

    public String getConfigValS(String pKey) {
        return new DaoConfig().getValS(pKey, getDb());
    }

    public boolean setConfigValS(String pKey, String pValue) {
        return new DaoConfig().putValS(pKey, pValue, getDb());
    }

    public Integer getConfigValI(String pKey) {
        return new DaoConfig().getValInt(pKey, getDb());
    }

    public boolean setConfigValI(String pKey, Integer pValue) {
        // pValue is unboxed, so a null value throws NullPointerException.
        return new DaoConfig().putValI(pKey, pValue.intValue(), getDb());
    }

    public boolean setConfigValB(String pKey, boolean pValue) {
        return new DaoConfig().putValB(pKey, pValue, getDb());
    }

    public Long getConfigValL(String pKey) {
        return new DaoConfig().getValI(pKey, getDb());
    }

    public boolean setConfigValL(String pKey, Long pValue) {
        return new DaoConfig().putValI(pKey, pValue, getDb());
    }

    public boolean deleteVal(String pKey) {
        return new DaoConfig().deleteVal(pKey, getDb());
    }

    public SQLiteDatabase getDb() {
        return mDb;
    }

    public MSAApi getApi() {
        return mApi;
    }
}
