/*
 * Pager adapter that turns a map from consent category to its items into one
 * ConsentListContentFragment page per category. tabTitles fixes the order: entry i supplies both
 * the title and the bundle contents of page i. getCount uses the map's key count, so the array and
 * the map keys must hold the same categories. setData replaces both and notifies the pager.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.R;

public class ConsentPagerAdapter  extends FragmentPagerAdapter {
    private Map<ConsentCategory, List<ConsentItem>> items;
    private boolean showDivider = true;
    /**
     * Filled from the map's keys at construction, in the map's iteration order, and replaced by
     * the caller's ordered list in setData.
     */
    private ConsentCategory tabTitles[] = null;
    private FragmentManager mFM;
    public ConsentPagerAdapter(FragmentManager fm, boolean showDivider, Map<ConsentCategory, List<ConsentItem>> items) {
        super(fm);
        this.showDivider = showDivider;
        this.items = items;
        this.mFM = fm;
        refreshTabTitles();
    }

    @Override
    public Fragment getItem(int position) {
        ConsentCategory category =  tabTitles[position];
        Bundle bundle = new Bundle();
        // page_position is one-based, so the first tab carries 1.
        bundle.putInt("page_position", position + 1);
        bundle.putParcelable(ConsentListContentFragment.CONSENT_CATEGORY, category);
        bundle.putBoolean(ConsentListContentFragment.CONSENT_SHOW_DIVIDER, showDivider);
        // The map's values must be ArrayList instances or null, because the cast throws for other
        // List types.
        bundle.putParcelableArrayList(ConsentListContentFragment.CONSENT_LIST, (ArrayList<ConsentItem>) items.get(tabTitles[position]));
        return ConsentListContentFragment.newInstance(bundle);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return items == null?0:items.keySet().size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        if (items == null) {
            return "";
        }
        return tabTitles[position].category_name;
    }

    private void refreshTabTitles() {
        if (items != null) {
            tabTitles = items.keySet().toArray(new ConsentCategory[items.keySet().size()]);
        }
    }

    public void setData(Map<ConsentCategory, List<ConsentItem>> data, List<ConsentCategory> categories) {
        // Clears the map the adapter held before the swap, which is the map passed to the
        // constructor, so the caller's reference to it is emptied too.
        items.clear();
        items = data;
        tabTitles = new ConsentCategory[categories.size()];
        categories.toArray(tabTitles);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        tabTitles = new ConsentCategory[0];
        notifyDataSetChanged();
    }

    /**
     * Finds a page that has already been created by the tag the adapter gave it, such as position
     * 2 under the pager's id; returns null when that page has not been created.
     */
    public Fragment getPage(int position){

        return mFM.findFragmentByTag(frameworkFragmentName(R.id.pager, position));
    }

    // Tag under which FragmentPagerAdapter stores its page fragments
    private String frameworkFragmentName(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }
}
