/*
 * Shows one scrolling list of news items, used as a single page of the news pager. onCreate takes
 * the list from the application cache, by category if one was passed and otherwise the latest
 * news. onResume either shows that list or, when no list is available, fetches news from the API
 * in the background and shows the reply. Tapping a row is forwarded to MainActivity with this
 * page's category.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class NewsListContentFragment extends FragmentExt3 implements View.OnClickListener {
    private static final String TAG = NewsListContentFragment.class.getSimpleName();
    public static final String BUNDLE_NEWS_LIST = "news_list";
    public static final String BUNDLE_SHOW_DIVIDER = "show_divider";
    public static final String BUNDLE_CATEGORY = "news_category";

    private Category mCategory;
    private NewsAdapter adapter;
    private boolean showDivider = true;
    /**
     * Stays null only when no arguments were given, and that null makes onResume fetch from the
     * network.
     */
    private ArrayList<News> news;
    private RecyclerView recyclerView;

    public NewsListContentFragment() {
    }

    public static NewsListContentFragment newInstance(Bundle args) {
        NewsListContentFragment newFragment = new NewsListContentFragment();
        newFragment.setArguments(args);
        newFragment.setRetainInstance(false);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            this.showDivider = args.getBoolean(BUNDLE_SHOW_DIVIDER, true);
            // This empty list is replaced straight away by the application lookup, whose result
            // may be null. onCreateView allows for a null result.
            news = new ArrayList<>();
            mCategory = args.getParcelable(BUNDLE_CATEGORY);
            if(mCategory != null){
                // The cast requires the application to return an ArrayList, or it throws
                // ClassCastException.
                news = (ArrayList<News>) MSAApplication.getApplication(getActivity()).getNewsListByCategory(mCategory);
            }
            else {
                news = (ArrayList<News>) MSAApplication.getApplication(getActivity()).getLatestNews();
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news_list_content, container, false);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.news_list);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 4dp offset around the items, converted to pixels for this screen.
        recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(4, getContext()), OffsetItemDecorator.PADDING_ALL, false, false, true, false));

        if (this.showDivider) {
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
        }

        if(news != null) {
            // The adapter gets the API object along with the list and this fragment as the click
            // listener.
            adapter = new NewsAdapter(news, this, getApi(getContext()));
        } else {
            // A null list falls back to an empty adapter, so the RecyclerView always has an
            // adapter when onResume runs.
            adapter = new NewsAdapter(new ArrayList<News>(), this, getApi(getContext()));
        }
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.news != null) {
            // A list that is already known is re-applied on every resume, and no request is made.
            setNews(news);
        }
        else {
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
                                // The stored LAST_UPDATE value is read from the application
                                // database and passed to getSchoolNews.
                                String lastNewsUpdate = dc.getValS("LAST_UPDATE", ((AppDefinition) getActivity().getApplication()).getDb());
                                return getApi(getContext()).getSchoolNews(schoolId.toString(), AppDefinition.getInstance().getLanguage().getCode(), lastNewsUpdate, false);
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
                                DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                            } else {
                                // The reply data replaces the list, and the cast requires it to be
                                // an ArrayList.
                                news = (ArrayList<News>) reply.mData;
                                setNews(news);
                            }
                        }

                        showProgress(false);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The adapter position comes from the tapped row view, which must be a direct child of
        // recyclerView.
        final News news = adapter.getNewsItem(recyclerView.getChildAdapterPosition(view));
        if (this.news != null) {
            final ArrayList<News> list = new ArrayList<>();

            ((MainActivity) getActivity()).onNewsClicked(news, list, mCategory, false);
        }
    }


    /**
     * Needs onCreateView to have run first, because adapter is created there.
     */
    public void setNews(List<News> news) {
        adapter.setItems(news);
        adapter.notifyDataSetChanged();
    }
}
