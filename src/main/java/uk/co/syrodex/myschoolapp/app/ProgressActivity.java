package uk.co.syrodex.myschoolapp.app;

import android.support.annotation.StringRes;

/**
 * Implemented by an activity with a progress overlay that its fragments can show and hide.
 */
public interface ProgressActivity {

    void showProgress(boolean show);

    void showProgress(@StringRes int textId);

    void showProgress(String text);
}
