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

/**
 * Displays the sub-categories of a shop category.
 */
public class ShopSubcategoryFragment extends FragmentExt3 implements View.OnClickListener {

    /**
     * The same keys are used in both the arguments and the saved state, so onCreate can read
     * either source the same way.
     */
    public static final String BUNDLE_CATEGORY = "category";
    public static final String BUNDLE_PRODUCTS = "products";

    private RecyclerView recyclerView;
    private Category category;
    private ArrayList<Product> products;
    private ShopCategoryAdapter adapter;

    public static ShopSubcategoryFragment newInstance(Bundle bundle) {
        ShopSubcategoryFragment fragment = new ShopSubcategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both fields are saved so a recreated fragment rebuilds its list from saved state instead
        // of from the arguments.
        outState.putParcelableArrayList(BUNDLE_PRODUCTS, products);
        outState.putParcelable(BUNDLE_CATEGORY, category);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence. Arguments are read only on first creation.
        if (savedInstanceState != null) {
            products = savedInstanceState.getParcelableArrayList(BUNDLE_PRODUCTS);
            category = savedInstanceState.getParcelable(BUNDLE_CATEGORY);
        } else {
            // extract arguments and use them to populate our data
            Bundle arguments = getArguments();
            // Without arguments, products and category stay null. Both are dereferenced when the
            // view is built, so callers must supply both keys.
            if (arguments != null) {
                products = arguments.getParcelableArrayList(BUNDLE_PRODUCTS);
                category = arguments.getParcelable(BUNDLE_CATEGORY);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shop, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.shop_category_list);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // Use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The decorator added below uses one column and forces the bottom gap on the last row. The
        // first row gets no top gap, and each inner boundary gets 8dp from each neighbour, 16dp in
        // total.
        recyclerView.setLayoutManager(layoutManager);

        // add spacing above and below each view
        recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()),
                OffsetItemDecorator.PADDING_TOP | OffsetItemDecorator.PADDING_BOTTOM, false, false, true, false));

        // add divider decoration
        recyclerView.addItemDecoration(new DividerItemDecoration(
                recyclerView.getContext(), layoutManager.getOrientation()));

        // set title
        ((MainActivity)getActivity()).setTitle(category.getName());

        // Specify an adapter
        adapter = new ShopCategoryAdapter(getSubcategories(category), this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Launch the shop fragment which shows all products in the selected category
     * view.
     *
     * @param view The category view clicked
     */
    @Override
    public void onClick(View view) {
        // A null item from the adapter means no navigation happens.
        Category category = adapter.getShopCategoryItem(recyclerView.getChildAdapterPosition(view));
        if (category != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(ShopSubcategoryFragment.BUNDLE_PRODUCTS, getProducts(category));
            // The clicked item is stored under the key "subcategory", not under BUNDLE_CATEGORY.
            bundle.putParcelable("subcategory", category);
            showFragment(12, false, bundle, false);
        }
    }

    /**
     * Get all the unique subcategories of a category from the product list.
     *
     * @param category The parent category
     * @return An array of categories from the products array
     */
    private ArrayList<Category> getSubcategories(Category category) {

        // sub categories list
        ArrayList<Category> subcategories = new ArrayList<>();

        // search through product list and add subcategories to our list
        for (Product product : products) {
            // Matching uses equals(). contains() keeps each subcategory once, in order of its
            // first product. If no product matches, the list is empty.
            if (product.getCategory().equals(category)) {
                if (!subcategories.contains(product.getSubcategory())) {
                    subcategories.add(product.getSubcategory());
                }
            }
        }
        return subcategories;
    }

    /**
     * Get all the products associated with this category
     *
     * @param category The category to build our product list for
     * @return An ArrayList of Products matching the category
     */
    private ArrayList<Product> getProducts(Category category) {

        // products list
        ArrayList<Product> categoryProducts = new ArrayList<>();

        // search through product list and add products in this subcategory
        for (Product product : products) {
            // This matches on subcategory only and does not check the parent category, scanning
            // the whole product list.
            if (product.getSubcategory().equals(category)) {
                categoryProducts.add(product);
            }
        }
        return categoryProducts;
    }

}
