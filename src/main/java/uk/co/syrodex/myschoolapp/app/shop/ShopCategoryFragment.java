/*
 * Shows the shop's categories and opens a category's products when one is tapped. On resume, if no
 * products are held yet, it fetches the whole product list for the configured user and school on a
 * background thread and derives a de-duplicated, name-sorted category list from it. On completion
 * it hands that list to the adapter or shows an error dialog. Products and categories are kept in
 * fields and written to the saved state, so a restored fragment reuses them and skips the fetch. A
 * tap filters the held products down to the tapped category and passes them, with the category, to
 * showFragment.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class ShopCategoryFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = ShopCategoryFragment.class.getSimpleName();

    private static final String BUNDLE_PRODUCTS = "products";
    private static final String BUNDLE_CATEGORIES = "categories";

    private ArrayList<Product> products = null;
    private ArrayList<Category> categories = null;

    private RecyclerView recyclerView;
    private ShopCategoryAdapter adapter;

    public static ShopCategoryFragment newInstance(Bundle args) {
        ShopCategoryFragment res = new ShopCategoryFragment();
        res.setArguments(args);
        return res;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Products are written with the categories, so a restored screen can open a category.
        outState.putParcelableArrayList(BUNDLE_PRODUCTS, products);
        outState.putParcelableArrayList(BUNDLE_CATEGORIES, categories);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a restore fills these; on first creation both stay null, which makes onResume
        // fetch.
        if (savedInstanceState != null) {
            products = savedInstanceState.getParcelableArrayList(BUNDLE_PRODUCTS);
            categories = savedInstanceState.getParcelableArrayList(BUNDLE_CATEGORIES);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shop, container, false);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.shop_category_list);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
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

        // specify an adapter
        List<Category> categories = this.categories == null ? new ArrayList<>() : this.categories;

        // Before any data arrives, the adapter gets an empty list so getItemCount has something to
        // count; the completion later swaps in the fetched categories.
        adapter = new ShopCategoryAdapter(categories, this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null products field means no successful fetch has happened yet; a saved or earlier
        // successful result skips the call, even if it was an empty list.
        if (products == null) {

            showProgress(true);

            // Captured for the background work, which calls the fragment's config and API helpers.
            final FragmentExt3 fragment = this;

            Tasks.executeInBackground(getContext(),
                    new BackgroundWork<Reply>() {
                        @Override
                        public Reply doInBackground() throws Exception {

                            Integer userId = fragment.getConfigValI("user_id");
                            Integer schoolId = fragment.getConfigValI("school_id");

                            Reply reply = fragment.getApi(getContext()).listProducts(String.valueOf(userId), String.valueOf(schoolId));

                            // Only a reply with a true status and non-null data fills the fields;
                            // otherwise products stays null and the next onResume tries again.
                            if ((reply != null) && (reply.getStatus()) && (reply.mData != null)) {
                                products = (ArrayList<Product>) reply.mData;
                                // Derived here, off the main thread, so the completion only needs
                                // to pass the ready list to the adapter.
                                categories = getSortedCategories(products);
                            }

                            return reply;
                        }
                    },
                    new Completion<Reply>() {

                        @Override
                        public void onSuccess(Context context, Reply result) {

                            if (context != null) {

                                showProgress(false);

                                if (result != null) {

                                    // Same test as in the background work, so categories was set
                                    // just before this runs.
                                    if ((result.getStatus()) && (result.mData != null)) {
                                        // set the data on the adapter
                                        adapter.setItems(categories);
                                        adapter.notifyDataSetChanged();
                                    } else {

                                        // A reply that failed or had no data shows the server's
                                        // own error message.
                                        DialogUtils.showDialog(
                                                context,
                                                translation.getErrorAlert(),
                                                result.mErrorMessage,
                                                translation.getOk(),
                                                null);
                                    }

                                } else {

                                    // A null reply, with no message to show, falls back to the
                                    // generic error text.
                                    DialogUtils.showDialog(
                                            context,
                                            translation.getErrorAlert(),
                                            translation.getErrorAlertMessage(),
                                            translation.getOk(),
                                            null);
                                }
                            }
                        }

                        @Override
                        public void onError(Context context, Exception e) {

                            // An exception from the background work also ends in the generic error
                            // dialog; the fields are left unchanged, so a later resume retries
                            // while products is still null.
                            if (context != null) {

                                showProgress(false);

                                DialogUtils.showDialog(
                                        context,
                                        translation.getErrorAlert(),
                                        translation.getErrorAlertMessage(),
                                        translation.getOk(),
                                        null);
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // This is NO_POSITION (-1) if the row is no longer bound, and getShopCategoryItem then
        // returns null, so nothing opens.
        int itemPosition = recyclerView.getChildAdapterPosition(v);
        Category item = adapter.getShopCategoryItem(itemPosition);
        if (item != null) {
            // show the product list for that category
            Bundle args = new Bundle();
            // A fresh list filtered from the full product list, using the same Category equality
            // as getSortedCategories.
            ArrayList<Product> products = getProducts(item);
            args.putParcelableArrayList(ShopProductListFragment.BUNDLE_PRODUCTS, products);
            args.putParcelable("category", item);

            showFragment(44, false, args, false);
        }
    }

    /**
     * Collects each product's category once, using List.contains and therefore Category.equals,
     * then sorts by name ignoring case: categories named "books", "Art" and "Uniform" come out as
     * Art, books, Uniform. The contains check scans the growing list for every product.
     */
    private ArrayList<Category> getSortedCategories(List<Product> products) {

        List<Category> categories = new ArrayList<>();
        for (Product product : products) {
            if (!categories.contains(product.getCategory())) {
                categories.add(product.getCategory());
            }
        }

        // sort the results
        Collections.sort(categories, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));

        // The cast holds because the list was created as an ArrayList above.
        return (ArrayList<Category>)categories;
    }

    /**
     * Reads the products field, so it relies on a fetch or restore having filled it; a tap only
     * reaches here once the adapter shows categories, and those come from the same products.
     */
    private ArrayList<Product> getProducts(Category category) {

        List<Product> productsForCategory = new ArrayList<>();
        for (Product product : products) {
            if (product.getCategory().equals(category)) {
                productsForCategory.add(product);
            }
        }

        return (ArrayList<Product>)productsForCategory;
    }
}
