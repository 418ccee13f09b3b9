package com.tordaren.uitoolkit2;

import android.os.Bundle;

/**
 * Implemented by an activity that hosts fragments by numeric id, so that its fragments can open
 * other screens, go back and show progress.
 */
public interface OnShowFragment {

    void onShowFragment(int fragmentId, boolean isRoot, Bundle fragmentBundle, boolean inPage);

    void onShowFragment(int fragmentId, boolean isRoot, Bundle fragmentBundle, boolean inPage,
                        ShareElements elements);

    void onGoBack();

    void onGoBack(Bundle data);

    void onPauseFragment(int fragmentId);

    void onRestoreFragment(int fragmentId, Bundle fragmentBundle);

    void onShowProgress(boolean show);
}
