package com.tordaren.uitoolkit2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.View;

/**
 * Activity that shows fragments by numeric id in one container. Every fragment is put on the back
 * stack with its simple class name as both tag and entry name, and the id of the fragment shown
 * last is kept across recreation.
 */
public class FragmentContainerActivity extends AppCompatActivityExt {

    private static final String TAG = FragmentContainerActivity.class.getSimpleName();

    private static final String BUNDLE_CURRENT_FRAGMENT = "current_fragment";

    protected FragmentManager mFragmentManager;

    protected int mCurrentFragment = -1;

    private int mContainerId;

    private FragmentFactory mFragmentFactory;

    /**
     * Must run in onCreate before any showFragment. The back stack itself is restored by the
     * fragment manager; only the current id is read back here.
     */
    public void initFragmentContainer(FragmentManager fragmentManager, int containerId,
                                      Bundle savedInstanceState, FragmentFactory factory) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        mFragmentFactory = factory;
        if (savedInstanceState != null) {
            mCurrentFragment = savedInstanceState.getInt(BUNDLE_CURRENT_FRAGMENT, mCurrentFragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_CURRENT_FRAGMENT, mCurrentFragment);
    }

    public void showFragment(int fragmentId, boolean isRoot, Bundle fragmentBundle, boolean inPage) {
        showFragment(fragmentId, isRoot, fragmentBundle, inPage, null);
    }

    /**
     * Replaces the container content with the fragment for the id and adds it to the back stack.
     * isRoot clears the back stack first. inPage is not used. An id the factory does not know
     * shows nothing.
     */
    public void showFragment(int fragmentId, boolean isRoot, Bundle fragmentBundle, boolean inPage,
                             ShareElements elements) {
        Fragment fragment = mFragmentFactory.createFragment(fragmentId, fragmentBundle);
        if (fragment == null) {
            Log.w(TAG, "No fragment for id " + fragmentId);
            return;
        }

        if (isRoot) {
            mFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (elements != null) {
            for (Pair<View, String> element : elements.elements) {
                transaction.addSharedElement(element.first, element.second);
            }
        }
        transaction.replace(mContainerId, fragment, tag);
        transaction.addToBackStack(tag);
        // Background work may open a screen after the state was saved.
        transaction.commitAllowingStateLoss();

        mCurrentFragment = fragmentId;
    }

    /**
     * Pops the top entry and returns the name of the entry now on top. With one entry or none the
     * activity finishes instead, so the container is never left empty, and null is returned.
     */
    public String goOneBack() {
        int count = mFragmentManager.getBackStackEntryCount();
        if (count <= 1) {
            finish();
            return null;
        }
        mFragmentManager.popBackStackImmediate();
        return mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1).getName();
    }
}
