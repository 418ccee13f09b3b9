/*
 * Hosts the consent screen: a tab strip over a ViewPager whose pages are
 * ConsentListContentFragment lists, one per consent category. On each resume, loadData runs a
 * background sync. The sync fetches the user's children and consent items from the API and
 * rewrites the local consent tables in one transaction. When that succeeds, updateUI reads
 * categories and items back from the store, hands them to the pager adapter and makes each
 * existing page reload. The store is the shared state: pages see only what loadData wrote, never
 * the server reply itself.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.mychild.MyChild;

public class ConsentListFragment extends FragmentExt3 implements  View.OnClickListener {
    private static final String TAG = "ConsentListFragment";
    private TabLayout mTabLayout;
    private ViewPager mPager;
    private ConsentPagerAdapter mAdapter;
    private Map<ConsentCategory, List<ConsentItem>> mData;
    private ConsentAdapter adapter;
    private RecyclerView recyclerView;

    public static ConsentListFragment newInstance(Bundle bundle) {
        ConsentListFragment fragment = new ConsentListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_consent, container, false);

        mTabLayout = rootView.findViewById(R.id.tabs);
        mPager = rootView.findViewById(R.id.pager);

        // The pager starts with an empty map, so no tabs show until updateUI supplies data. The
        // tab indicator colour comes from the host's school, so the host must be a MainActivity.
        mData = new HashMap<>();
        mAdapter = new ConsentPagerAdapter(getChildFragmentManager(), true, mData);
        mPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mPager);
        mTabLayout.setSelectedTabIndicatorColor(((MainActivity) getActivity()).getSchool().getPrimaryColor());
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A global bundle that holds an "update" key is cleared entirely, not just that key, so
        // the flag is used up once. Every branch calls loadData, so data is refetched on each
        // resume.
        Bundle bundle = MSAApplication.getApplication(getActivity()).getGlobalData();

        if (bundle != null) {
            if (bundle.containsKey("update")) {
                bundle.clear();
                loadData(true);
            } else {
                loadData(false);
            }
        } else {
            loadData(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (getActivity() instanceof ConsentOnClickListener) {
            ((ConsentOnClickListener) getActivity()).onConsentClicked(adapter.getConsent(recyclerView.getChildAdapterPosition(view)));
        }
    }

    /**
     * Linear search for the reply's entry for one child. It returns the first entry whose child id
     * equals fk_child and skips entries with no child. It returns null for a null list or when
     * nothing matches.
     */
    public ConsentChild findConsentChildren(@Nullable List<ConsentChild> children, int fk_child) {

        if (children == null) {
            return null;
        }

        for (ConsentChild consentChild: children)  {
            if (consentChild.child != null) {
                if (consentChild.child.id == fk_child) {
                    return consentChild;
                }
            }
        }

        return null;
    }

    public void loadData(boolean isUpdate) {
        showProgress(true);
        Tasks.executeInBackground(getActivity(), new BackgroundWork<Boolean>() {
            @Override
            public Boolean doInBackground() throws Exception {

                // The user and school ids are read from config values in the local database and
                // select the data for both API calls; the language code goes with the consent
                // request.
                DaoConfig daoConfig = new DaoConfig();

                SQLiteDatabase db  = getDb();
                int user_id = daoConfig.getValInt("user_id", db);
                int school_id = daoConfig.getValInt("school_id", db);
                String language = AppDefinition.getInstance().getLanguage().getCode();

                List<MyChild> childList = (List<MyChild>)AppDefinition.getInstance().getApi().getMyChild(user_id, school_id).mData;

                Reply reply = AppDefinition.getInstance().getApi().consentItems(user_id, school_id, language);

                List<ConsentItem> consentList = (List<ConsentItem>) reply.mData;

                // A failed reply or an empty item list returns false before anything is deleted,
                // so the consents stored by the last successful sync stay in place.
                if (reply == null || !reply.getStatus() || reply.mData == null) {
                    return false;
                }

                if (consentList == null || consentList.size() <= 0) {
                    return false;
                }

                MSA2Database database = MSA2Database.get(getActivity());
                MSAStore store = database.msa2Store();
                Logger.logInfo("==== Consent update");
                try {
                    // clear old data; the deletes and inserts are one transaction, so a failure
                    // rolls back to the previous tables.
                    database.beginTransaction();
                    // Every consent table is emptied, including the category binds and stored
                    // children, so the loop below rebuilds them entirely from this reply.
                    store.deleteAllConsentCategoryBind();
                    store.deleteAllConsentItem();
                    store.deleteAllConsentCategory();
                    store.deleteAllConsentChild();
                    store.deleteAllChild();

                    for (ConsentItem consentItem : consentList) {
                        store.insert(consentItem);
                        // Categories are shared across items and matched by name. The first item
                        // naming a category inserts it, with id set to 0 and then replaced by the
                        // row id the insert returns. Later items reuse the stored row and its id.
                        // Each item-category pairing gets one bind row. Example: items 10 and 11
                        // both in "Year 7" give one category row and two binds pointing at its id.
                        if (consentItem.categories != null && consentItem.categories.size() > 0) {
                            for(ConsentCategory category  : consentItem.categories) {
                                ConsentCategory categoryFromDB = store.selectConsentCategoryByName(category.category_name);
                                if (categoryFromDB == null) {
                                    category.id = 0;
                                    category.id = (int)store.insertConsentCategory(category);
                                } else {
                                    category = categoryFromDB;
                                }
                                store.insert(new ConsentCategoryBind(0, category.id, consentItem.consent_id));
                            }
                        }

                        // Each consent item gets one ConsentChild row per child of the user, so 3
                        // items and 2 children make 6 rows. A child not yet in the store is
                        // inserted first. Its status is copied from the reply's matching entry, or
                        // set to "denied" when the reply has no entry for that child.
                        for (MyChild myChild : childList) {

                            ConsentChild consentChild = new ConsentChild();

                            Child child = store.selectChildById(myChild.id);
                            if (child == null) {
                                child = new Child(myChild.id, myChild.forename, myChild.surname, myChild.email);
                                store.insert(child);
                            }

                            ConsentChild consentChildFromReply = null;
                            if (consentItem.consent_children != null) {
                                consentChildFromReply = findConsentChildren(consentItem.consent_children, child.id);
                            }

                            consentChild.child = child;
                            if (consentChildFromReply != null) {
                                consentChild.status = consentChildFromReply.status;
                            } else {
                                consentChild.status = "denied";
                            }


                            consentChild.fk_Child = myChild.id;
                            consentChild.fk_ConsentItem = consentItem.consent_id;
                            store.insert(consentChild);
                        }

                    } // for each item
                    // Only this call lets endTransaction in the finally block commit; the catch
                    // path skips it, logs and returns false.
                    database.setTransactionSuccessful();
                    return true;
                } catch (Exception e) {
                    Logger.logError("loadData", e);
                } finally {
                    database.endTransaction();
                }

                return false;
            }
        }, new Completion<Boolean>() {
            // The tabs are rebuilt only for a true result; false keeps the current tabs and shows
            // no message.
            @Override
            public void onSuccess(Context context, Boolean result) {
                showProgress(false);
                if (result) {
                    updateUI();
                }
            }

            // Hides the progress indicator and shows a dialog with translated message, title and
            // button text; no data is reloaded.
            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);
                String message = translation.getErrorAlertMessage();
                String title = translation.getErrorAlert();
                String ok = translation.getOk();

                Utils.showMessageDialog(getContext(), message, title, ok, null);
            }
        });
    }

   /**
    * Reads back from the store, on the calling thread, what loadData wrote. Tabs are ordered as a
    * synthetic "All" category with id -1, then year-group categories, then the others.
    * category_order is rewritten to each category's index: with two year groups and one other, All
    * is 0, the year groups are 1 and 2, and the other is 3. The adapter takes its tab order from
    * this ordered list, not from the HashMap.
    */
   public void updateUI() {

       Map<ConsentCategory, List<ConsentItem>> data = new HashMap<>();
       MSA2Database database = MSA2Database.get(getActivity());
       MSAStore store = database.msa2Store();
       List<ConsentCategory> yearLists = store.selectConsentCategoryYearGroups();
       List<ConsentCategory> otherLists = store.selectConsentCategoryOthers();

       int index = 0;

       List<ConsentCategory> categoryLists = new ArrayList<>();
       categoryLists.add(new ConsentCategory(-1, "All", false, -1));  // add all category
       categoryLists.addAll(yearLists);
       categoryLists.addAll(otherLists);

       // update the category order
       for(ConsentCategory category : categoryLists) {
           category.category_order = index;
           index++;
       }

       // "All" maps to every item; each other category maps to the items bound to its id.
       for (ConsentCategory category : categoryLists) {
           if (category.id == -1) {
               List<ConsentItem> consentItems = store.selectAllConsentItem();
               data.put(category, consentItems);
           } else {
               List<ConsentItem> consentItems = store.selectConsentItemByCategory(category.id);
               data.put(category, consentItems);
           }
       }

       mAdapter.setData(data, categoryLists);
       // Pages the pager has already created keep the lists from their original arguments, so each
       // is told to reload from the store.
       updateSwitchView();
   }

    /**
     * Walks the child fragment manager's fragments and reloads each consent page. A null fragment
     * list means there is nothing to refresh. An exception from one page is ignored so the
     * remaining pages still refresh.
     */
    public void updateSwitchView() {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();

        if (fragmentList == null) {
            return;
        }
        for(Fragment fragment : fragmentList) {
            if (fragment instanceof ConsentListContentFragment) {
               try {
                   ((ConsentListContentFragment)fragment).updateData();
               } catch (Exception exp) {
               }
            }
        }
    }
}
