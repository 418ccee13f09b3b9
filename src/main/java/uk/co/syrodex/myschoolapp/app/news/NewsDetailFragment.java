/*
 * Hosts a ViewPager with one news detail page per item of a list taken from the application: the
 * category's news when a category argument is present, otherwise the latest news. The pager opens
 * at the item passed in the arguments, found with indexOf, which depends on News.equals comparing
 * ids. The jump to that page waits for the pager's first global layout, when its pages can be
 * positioned.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.R;

public class NewsDetailFragment extends FragmentExt3 {
    public static final String BUNDLE_NEWS_LIST = "bundle_news_list";
    public static final String BUNDLE_NEWS = "bundle_news";
    public static final String BUNDLE_CATEGORY = "bundle_category";
    private List<News> newsList;
    private News currentNews;
    private Category mCategory;

    public static NewsDetailFragment newInstance(Bundle args) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            newsList = bundle.getParcelableArrayList(BUNDLE_NEWS_LIST);
            currentNews = bundle.getParcelable(BUNDLE_NEWS);
            mCategory = bundle.getParcelable(BUNDLE_CATEGORY);
            if (mCategory != null) {
                // Both branches replace the list read from the arguments just above, so the
                // pager's pages come from the application.
                newsList = MSAApplication.getApplication(this.getActivity()).getNewsListByCategory(mCategory);
            } else {
                newsList = MSAApplication.getApplication(this.getActivity()).getLatestNews();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_news_detail, container, false);

        final ViewPager viewPager = (ViewPager) root.findViewById(R.id.news_detail_pager);

        viewPager.setAdapter(new NewsDetailPagerAdapter(getChildFragmentManager(), newsList));

        // Jump to the selected news item once the pager has been laid out
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layouts do not reset the page the
                // user has swiped to.
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // indexOf returns -1 when the item is absent or has a null id, and ViewPager
                // clamps a negative index to 0, so the first page shows. Passing false skips the
                // smooth-scroll animation.
                int index = newsList.indexOf(currentNews);
                viewPager.setCurrentItem(index, false);
            }
        });

        return root;
    }
}
