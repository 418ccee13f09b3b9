/*
 * Turns a category-to-news map into pager pages, one per map key. It keeps a snapshot of the keys
 * in an array, in the map's iteration order, so position i gives both the tab title and the
 * category passed to page i. setItems must be used to replace the map, so that the snapshot is
 * rebuilt.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.ui.SaveStateFragmentStatePagerAdapter;

public class NewsPagerAdapter extends SaveStateFragmentStatePagerAdapter {
    private boolean showDivider = true;
    private Map<Category, List<News>> news;
    private Category[] tabTitles = null;

    public NewsPagerAdapter(FragmentManager fm, boolean showDivider, Map<Category, List<News>> news) {
        super(fm);
        this.showDivider = showDivider;
        this.news = news;
        
        refreshTabTitles();
    }

    @Override
    public Fragment getItem(int i) {
        final Bundle args = new Bundle();
        // page_position is 1-based, so page 0 stores 1.
        args.putInt("page_position", i + 1);
        args.putBoolean(NewsListContentFragment.BUNDLE_SHOW_DIVIDER, this.showDivider);

        // The list is not put into the arguments. The page looks it up by category from the
        // application instead.
        // put the category to the NewsListContentFragment to get the appropriate list
        args.putParcelable(NewsListContentFragment.BUNDLE_CATEGORY, tabTitles[i]);

        return NewsListContentFragment.newInstance(args);
    }

    @Override
    public int getCount() {
        // The count comes from the live map, so it stays equal to the tabTitles length only while
        // setItems is used for changes.
        return news == null ? 0 : news.keySet().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return news == null ? "" : tabTitles[position].category_name;
    }

    public void setItems(Map<Category, List<News>> news) {
        this.news = news;
        refreshTabTitles();
    }

    private void refreshTabTitles() {
        if (this.news != null) {
            // With a null map the previous array is kept.
            this.tabTitles = this.news.keySet().toArray(new Category[this.news.keySet().size()]);
        }
    }
}
