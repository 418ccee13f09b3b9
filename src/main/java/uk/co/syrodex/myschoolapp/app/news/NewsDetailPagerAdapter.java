/*
 * Supplies one NewsDetailContentFragment per news item to a pager, each built from the item placed
 * in its arguments. The page count and the page titles read the same list, which the adapter holds
 * by reference.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.ui.SaveStateFragmentStatePagerAdapter;

public class NewsDetailPagerAdapter extends SaveStateFragmentStatePagerAdapter {
    private List<News> news;

    public NewsDetailPagerAdapter(FragmentManager fm, List<News> news) {
        super(fm);
        this.news = news;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();

        args.putParcelable(NewsDetailContentFragment.BUNDLE_NEWS, news.get(position));

        return NewsDetailContentFragment.newInstance(args);
    }

    @Override
    public int getCount() {
        // The count follows the list's current size, so changes to the list need
        // notifyDataSetChanged before the pager sees them.
        return news.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return news.get(position).title;
    }
}
