/*
 * Lists the products it is given for one category and opens the product detail screen when a row
 * is tapped. Products and the subcategory come from the arguments on first creation and from saved
 * state afterwards, and both are written back on save; nothing is fetched here. The subcategory's
 * name becomes the activity title, and a tap passes the chosen Product to showFragment under the
 * detail fragment's key.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class ShopProductListFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = ShopProductListFragment.class.getSimpleName();

    /**
     * Also used by the category screen when it builds the arguments for this list.
     */
    public static final String BUNDLE_PRODUCTS = "products";
    public static final String BUNDLE_SUBCATEGORY = "subcategory";

    /**
     * Must be present after onCreate: the adapter calls size() on it, so a missing list throws.
     */
    private ArrayList<Product> products;
    /**
     * Must be present too, as onCreateView reads its name for the title, casting the host to
     * MainActivity to set it.
     */
    private Category subcategory;

    private RecyclerView recyclerView;
    private ShopProductAdapter adapter;

    public static ShopProductListFragment newInstance(Bundle args) {
        ShopProductListFragment res = new ShopProductListFragment();
        res.setArguments(args);
        return res;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(BUNDLE_PRODUCTS, products);
        outState.putParcelable(BUNDLE_SUBCATEGORY, subcategory);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments, so a restored screen shows the same list.
        if (savedInstanceState != null) {
            products = savedInstanceState.getParcelableArrayList(BUNDLE_PRODUCTS);
            subcategory = savedInstanceState.getParcelable(BUNDLE_SUBCATEGORY);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                products = bundle.getParcelableArrayList(BUNDLE_PRODUCTS);
                subcategory = bundle.getParcelable(BUNDLE_SUBCATEGORY);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shop_product_list, container, false);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.shop_product_list);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecycleView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // convert 8dp to px for offset
        int offsetPx = DimensionUtils.convertDpToPx(8, getContext());
        OffsetItemDecorator itemDecorator = new OffsetItemDecorator(offsetPx, 5, false, false, true, false);

        recyclerView.addItemDecoration(itemDecorator);

        // Add the horizontal divider between items
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                layoutManager.getOrientation()
        );
        recyclerView.addItemDecoration(mDividerItemDecoration);

        // use the subcategory name as the title
        ((MainActivity)getActivity()).setTitle(subcategory.getName());

        // specify an adapter
        adapter = new ShopProductAdapter(products, this);
        recyclerView.setAdapter(adapter);


        return rootView;
    }

    @Override
    public void onClick(View v) {
        int itemPosition = recyclerView.getChildAdapterPosition(v);
        // getShopProductItem clamps a negative position to 0, so a row that is no longer bound
        // opens the first product rather than nothing.
        Product item = adapter.getShopProductItem(itemPosition);
        if (item != null) {
            Bundle args = new Bundle();
            // Stored under the key ShopProductDetailFragment reads in onCreate.
            args.putParcelable(ShopProductDetailFragment.BUNDLE_PRODUCT, item);
            showFragment(13, false, args, false);
        }
    }
}
