package uk.co.syrodex.myschoolapp.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.tordaren.uitoolkit2.OnShowFragment;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.localization.Translation;

/**
 * Base of the app's screens. It gives access to the current translation, the API, the config
 * values and the hosting activity's progress overlay and navigation. Calls that need the activity
 * do nothing once the fragment is detached.
 */
public class FragmentExt3 extends Fragment {

    protected Translation translation = AppDefinition.getInstance().getCurrentTranslation();

    private View mContent;

    public void showProgress(boolean show) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ProgressActivity) {
            ((ProgressActivity) activity).showProgress(show);
        } else if (activity instanceof OnShowFragment) {
            ((OnShowFragment) activity).onShowProgress(show);
        }
    }

    /**
     * The application's API client. The context may be null after detach.
     */
    public MSAApi getApi(Context context) {
        if (context == null) {
            return AppDefinition.getInstance().getApi();
        }
        return ((AppDefinition) context.getApplicationContext()).getApi();
    }

    /**
     * The config database. Safe from background threads and after detach.
     */
    public SQLiteDatabase getDb() {
        return AppDefinition.getInstance().getDb();
    }

    public Integer getConfigValI(String key) {
        return new DaoConfig().getValInt(key, getDb());
    }

    public String getConfigValS(String key) {
        return new DaoConfig().getValS(key, getDb());
    }

    /**
     * False when the value is missing.
     */
    public boolean getConfigValB(String key) {
        return new DaoConfig().getValBDefaultValue(key, getDb(), false);
    }

    public boolean setConfigValS(String key, String value) {
        return new DaoConfig().putValS(key, value, getDb());
    }

    public boolean deleteVal(String key) {
        return new DaoConfig().deleteVal(key, getDb());
    }

    public void showFragment(int fragmentId, boolean isRoot, Bundle fragmentBundle, boolean inPage) {
        if (getActivity() instanceof OnShowFragment) {
            ((OnShowFragment) getActivity()).onShowFragment(fragmentId, isRoot, fragmentBundle, inPage);
        }
    }

    public void goBack(Bundle data) {
        if (getActivity() instanceof OnShowFragment) {
            ((OnShowFragment) getActivity()).onGoBack(data);
        }
    }

    /**
     * Called by the host on back. Return false to consume the event and stay on this screen.
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * A boolean argument, or def when there are no arguments or no such key.
     */
    public boolean getParamBool(String key, boolean def) {
        Bundle args = getArguments();
        return args == null ? def : args.getBoolean(key, def);
    }

    /**
     * Sets the root view that setTextView looks in.
     */
    public void setContent(View content) {
        mContent = content;
    }

    public void setTextView(@IdRes int viewId, String text) {
        if (mContent == null) {
            return;
        }
        TextView view = (TextView) mContent.findViewById(viewId);
        if (view != null) {
            view.setText(text);
        }
    }
}
