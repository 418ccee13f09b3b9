package uk.co.syrodex.myschoolapp.app.ui;

import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

/**
 * FragmentStatePagerAdapter whose pages are rebuilt on notifyDataSetChanged, so new items show
 * after setItems, and whose restore survives saved pages the fragment manager no longer has.
 */
public abstract class SaveStateFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = SaveStateFragmentStatePagerAdapter.class.getSimpleName();

    public SaveStateFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * A page saved by a fragment manager that was recreated since throws here; the pages are then
     * built anew from getItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            Log.w(TAG, "Cannot restore pager state", e);
        }
    }
}
