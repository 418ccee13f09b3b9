/*
 * Shows one tab of consent items as a list and keeps it in step with the local Room database. The
 * pager adapter's arguments supply the starting list, the divider flag and the category.
 * onCreateView wraps that list in a ConsentAdapter. Each onResume calls updateData, which refills
 * the same list object from the store and notifies the adapter. A tapped row is looked up by its
 * adapter position and passed to the hosting MainActivity.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaren.uitoolkit2.Logger;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class ConsentListContentFragment extends FragmentExt3 implements  OnUpdatePageContent, View.OnClickListener {
    public static final String CONSENT_LIST = "consent_list";
    public static final String CONSENT_SHOW_DIVIDER = "show_divider";
    public static final  String CONSENT_CATEGORY = "page_category";

    private int base_position;
    private String mParam1;
    private String mParam2;
    private ConsentAdapter mAdapter;
    private List<ConsentItem> mData;
    private ConsentCategory mCategory;
    private RecyclerView mList;
    private boolean mShowDivider;
    private View mRootView;

    public ConsentListContentFragment() {
        // Required empty public constructor
    }


    public static ConsentListContentFragment newInstance(Bundle bundle) {
        ConsentListContentFragment fragment = new ConsentListContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This is the list ConsentPagerAdapter.getItem put in the bundle. It can be null if
            // the map had no entry for the category; an empty list stands in then. updateData later
            // clears and refills this same list in place.
            mData = getArguments().getParcelableArrayList(CONSENT_LIST);
            mShowDivider = getArguments().getBoolean(CONSENT_SHOW_DIVIDER);
            mCategory = getArguments().getParcelable(CONSENT_CATEGORY);
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_consent_list_content, container, false);

        // Logging only: it reports the third item when the list holds more than three entries, and
        // logs the other line in every other case.
        if (mData != null && mData.size() > 3) {
            Logger.logInfo(String.format(" === Consent ZZ is:  %d, consent_id: %d, child_id: %d ", mData.get(2).getConsent_granted(), mData.get(2).getConsent_id(), 0));
        } else {
            Logger.logInfo(String.format(" === Consent ZZ is null"));
        }

        mList = mRootView.findViewById(R.id.consent_list);
        if (mList != null) {
            mList.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            mList.setLayoutManager(linearLayoutManager);
            // Rows get a spacing decoration built from 8dp converted to pixels, plus a divider
            // line drawn along the list's orientation.
            mList.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()), 5));
            mList.addItemDecoration(new DividerItemDecoration(mList.getContext(), linearLayoutManager.getOrientation()));

            // The adapter receives mData itself, which is why updateData refills that list instead
            // of assigning a new one.
            mAdapter = new ConsentAdapter(mData, this);
            mList.setAdapter(mAdapter);
        }
        return mRootView;
    }

    /**
     * Reloading on every resume picks up database writes made while this page was off screen, such
     * as a sync run by the parent fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    /**
     * Does nothing until a category has come in through the arguments. The id -1 marks the
     * synthetic "All" tab that ConsentListFragment adds, and it loads every item. Any other
     * category is matched by its name: a tab named for a year group loads only the items bound to
     * that name. The store is queried on the calling thread. The method relies on mAdapter having
     * been created in onCreateView.
     */
    public void updateData() {

        if (mCategory != null) {

            Logger.logInfo("======= Item category: " + mCategory.category_name + " " + mCategory.id) ;
            MSA2Database database = MSA2Database.get(getActivity());
            MSAStore store = database.msa2Store();
            List<ConsentItem> items;
            if (mCategory.id == -1) {
                items = store.selectAllConsentItem();
                mData.clear();
                mData.addAll(items);
            } else {
                items = store.selectConsentItemByCategoryName(mCategory.category_name);
                mData.clear();
                mData.addAll(items);
            }
            Logger.logInfo("======= Item category count: " + mData.size()) ;
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Converts the clicked row view to its adapter position and asks the adapter for that item; a
     * null item is ignored. The host must be a MainActivity or the cast throws; false is passed as
     * the second argument to onConsentClicked.
     */
    @Override
    public void onClick(View view) {
        int itemPosition = mList.getChildAdapterPosition(view);
        ConsentItem item = mAdapter.getConsent(itemPosition);
        if (item != null) {
            ((MainActivity) getActivity()).onConsentClicked(item, false);
        }
    }

    @Override
    public void onUpdatePageContent(Bundle bundle) {
        // A missing "data" key or a null list leaves the page unchanged. Otherwise the new list's
        // items replace those of mData, which the adapter shares.
        if (bundle != null && bundle.containsKey("data")) {
            List<ConsentItem> data = bundle.getParcelableArrayList("data");
            if (data != null) {
                mAdapter.addItems(data);
            }
        }
    }
}
