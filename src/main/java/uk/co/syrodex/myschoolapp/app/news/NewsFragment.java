/*
 * Shows school news as swipeable tabs: one tab for every category that has news, plus an all-news
 * tab. On the first resume it fetches news from the API on a background thread, rewrites the news
 * tables in one transaction, and rebuilds a category-to-news map from the store. The map is kept
 * in the news field. On the main thread, applyNews hands the map to the application object, which
 * the per-tab pages read, and to the pager adapter. Later resumes reuse the cached map. loadNews
 * needs allTabTitle, which onCreate sets, so onCreate must run before it.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.CategoryComparator;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventGridContentFragment;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

public class NewsFragment extends FragmentExt3 {
    private static final String TAG = NewsFragment.class.getSimpleName();
    private boolean showDivider = true;

    private NewsPagerAdapter adapter;
    private TabLayout tabLayout;
    /**
     * Category-to-news map. It stays null until the background load assigns it, and a non-null
     * value makes onResume skip the network.
     */
    private Map<Category, List<News>> news = null;
    /**
     * Static so the static loadNews can name the all-news tab; it is set from translations in
     * onCreate.
     */
    private static String allTabTitle;

    public NewsFragment() {
    }

    public static NewsFragment newInstance(Bundle args) {
        NewsFragment newNewsFragment = new NewsFragment();
        newNewsFragment.setArguments(args);
        newNewsFragment.setRetainInstance(false);
        return newNewsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            this.showDivider = args.getBoolean("show_divider", true);
        }

        allTabTitle = translation.getAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news, container, false);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.news_pager);
        // The adapter starts with an empty map and so has no tabs until applyNews supplies data.
        adapter = new NewsPagerAdapter(getChildFragmentManager(), showDivider, new HashMap<Category, List<News>>());
        viewPager.setAdapter(adapter);

        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) rootView.findViewById(R.id.news_sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The host activity must be MainActivity, or this cast throws.
        tabLayout.setSelectedTabIndicatorColor(((MainActivity) getActivity()).getSchool().getPrimaryColor());

        return rootView;
    }

    /**
     * Numbers the list from order + 1 upward; for example, order 5 and three items give 6, 7 and
     * 8. order is a copy, so the caller's variable does not change.
     */
    public static void addOrder(List<News> newsList, int order) {
        if (newsList != null && newsList.size() > 0) {
            order++;
            for (News news : newsList) {
                news.news_order = order;
                order++;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // schoolId being null means no request is made and the tabs stay empty.
        if (news == null) {
            final Integer schoolId = getConfigValI("school_id");

            if (schoolId != null) {
                showProgress(true);
                new AsyncTask<Void, Void, Reply>() {
                    @Override
                    protected Reply doInBackground(Void... params) {
                        if (getContext() == null) {
                            cancel(true);
                            return null;
                        } else {
                            try {
                                DaoConfig dc = new DaoConfig();
                                dc.getValS("LAST_UPDATE", getDb());
                                // Passes null in the slot where NewsListContentFragment passes the
                                // stored last-update value.
                                Reply replyNews = getApi(getContext()).getSchoolNews(schoolId.toString(), AppDefinition.getInstance().getLanguage().getCode(), null, false);

                                if (replyNews != null && replyNews.getStatus() && replyNews.mData != null) {
                                    boolean status = updateNews(MSA2Database.get(getActivity()), (List<News>) replyNews.mData);
                                    // LAST_UPDATE is stored only when the database write
                                    // succeeded.
                                    if (status) {
                                        dc.putValS("LAST_UPDATE", replyNews.getLastUpdate(), getDb());
                                    }
                                }

                                // The map is rebuilt from the store even when the reply failed, so
                                // the news field can already hold stored data when the error
                                // dialog shows. A later resume then applies that data.
                                MSAStore store = MSA2Database.get(getActivity()).msa2Store();
                                news = loadNews(store);

                                return replyNews;
                            } catch (Exception ex) {
                                Log.e(TAG, "Cannot load school news", ex);
                                return null;
                            }
                        }
                    }

                    @Override
                    protected void onPostExecute(final Reply reply) {
                        if (getActivity() != null) {
                            if (reply == null || !reply.getStatus() || reply == null || reply.mData == null) {
                                // The failure dialog shows instead of applyNews, so the tabs are
                                // left unchanged.
                                DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                            } else {
                                applyNews();
                            }
                        }

                        // Runs whether the fragment is still attached or not, so the progress
                        // indicator is always turned off.
                        showProgress(false);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            applyNews();
        }
    }

    /**
     * Returns 1000 plus the category's position in the year-group list; for example, the third
     * entry gives 1002. A name that is not found also gives 1000, the same value as the first
     * entry.
     */
    public static int getCategoryOrder (MSAStore store, String categoryName){
        List<Category> categoryList = store.selectCategoryYearGroups();
        for (int i = 0; i < categoryList.size(); i++){
            if(categoryList.get(i).category_name.equals(categoryName)){
                return i + 1000;
            }
        }
        return 1000;
    }

    /**
     * Replaces all stored news and category joins with the given list inside one transaction. It
     * returns true only when every insert succeeded. After an exception the transaction is ended
     * without being marked successful, so the deletes and inserts are rolled back.
     */
    public static boolean updateNews(MSA2Database db, List<News> news) {
        db.beginTransaction();
        MSAStore store = db.msa2Store();

        try {
            store.deleteAllJoins();
            store.deleteAllNews();

            int order = 0;

            try {
                // Read after the deletes, so this is the maximum left in the news table at that
                // point. If the read fails, ordering falls back to 0.
                Integer newsOrder = store.selectMaxNews();
                if (newsOrder != null) {
                    order = newsOrder.intValue();
                }
            } catch (Exception ex) { // start ordering from 0 when the max order cannot be read
            }

            NewsFragment.addOrder(news, order);

            for (News newsItem : news) {
                if (newsItem.categories != null && newsItem.categories.size() > 0) {
                    List<NewCategoryBind> joins = new ArrayList<>();
                    // The row id is needed before building the joins, because each bind references
                    // it.
                    newsItem.id = store.insertNews(newsItem);
                    for (Category category : newsItem.categories) {
                        // Categories are matched by name. An existing row's id is reused, so the
                        // same category name never gets a second row here.
                        Category existingCategory = store.selectCategoryByName(category.category_name);
                        if(category.category_order == null){
                            // A missing order defaults to 1000 before the category is inserted.
                            category.category_order = 1000;
                        }
                        if (existingCategory == null) {
                            long id = store.insertCategory(category);
                            category.id = (int) id;
                        } else {
                            category.id = existingCategory.id;
                        }
                        if(category.category_order == null){
                            category.category_order = NewsFragment.getCategoryOrder(store, category.category_name);
                            store.updateCategory(category);
                        }
                        NewCategoryBind bind = new NewCategoryBind(0, category.id, newsItem.id.intValue());
                        joins.add(bind);
                    }
                    // All joins for one news item are inserted as one batch.
                    store.insertJoin(joins);
                    joins.clear();
                } else {
                    newsItem.id = store.insertNews(newsItem);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            Logger.logError("Laod news", ex);
            return false;
        } finally {
            db.endTransaction();
            // Runs after the transaction ends, whether the update succeeded or failed.
            CalendarEventGridContentFragment.setCategoryOrder(store);
        }
    }

    public static Map<Category, List<News>> loadNews(MSAStore store) {
        List<Category> categories = store.selectCategories();
        List<News> allNews = store.selectNews();

        // The TreeMap keeps its keys sorted by CategoryComparator, so the tab order follows that
        // comparator and not insertion order.
        Map<Category, List<News>> category2News = new TreeMap(new CategoryComparator(allTabTitle, null));
        // A synthetic category with id -1 maps to every stored news item and backs the all-news
        // tab.
        Category category = new Category(allTabTitle, false, -1);
        category2News.put(category, allNews);
        if (categories != null && categories.size() > 0) {
            for (Category category1 : categories) {
                List<News> news = store.selectNewsByCategory(category1.id);
                // Categories with no news are left out, so they get no tab.
                if (news != null && news.size() > 0) {
                    if (news == null) {
                        news = new ArrayList<>();
                    }
                    category2News.put(category1, news);
                }
            }
        }
        return category2News;
    }

    private void applyNews() {
        // Publishing to the application object first matters, because each page's
        // NewsListContentFragment looks up its list there when it is created.
        MSAApplication.getApplication(getActivity()).setNews(news);
        adapter.setItems(news);
        adapter.notifyDataSetChanged();

        // Treats the first child of the TabLayout as the strip holding the tab views, each laid
        // out with LinearLayout params.
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);

        int childCount = slidingTabStrip.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View tabView = slidingTabStrip.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            // A width of 0 with weight 1 gives every tab an equal share of the strip width.
            layoutParams.width = 0;
            layoutParams.weight = 1;

            tabView.setLayoutParams(layoutParams);
        }
    }
}
