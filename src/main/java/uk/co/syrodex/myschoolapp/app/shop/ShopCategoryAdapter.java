/*
 * Binds a list of Category objects to RecyclerView rows inflated from item_shop_category, filling
 * each row's title and description and giving every row the same click listener supplied by the
 * owner. The list is kept by reference: setItems swaps it without redrawing, so
 * notifyDataSetChanged must follow for the rows to change. getShopCategoryItem maps a clicked
 * row's adapter position back to its Category.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;

public class ShopCategoryAdapter extends RecyclerView.Adapter<ShopCategoryAdapter.ViewHolder> {

    private static final String TAG = ShopCategoryAdapter.class.getSimpleName();

    /**
     * Read by getItemCount, so it must not be null; the owner passes an empty list until data
     * arrives.
     */
    private List<Category> shopCategories;
    private View.OnClickListener listener;

    public ShopCategoryAdapter (List<Category> shopCategories, View.OnClickListener listener) {
        this.shopCategories = shopCategories;
        this.listener = listener;
    }

    @Override
    public ShopCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_category, parent, false);
        return new ShopCategoryAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ShopCategoryAdapter.ViewHolder holder, int position) {

        try {
            // A position outside the list is logged instead of crashing the layout, and the row
            // keeps whatever text it showed before.
            final Category category = shopCategories.get(position);

            holder.setTitle(category.getName());
            holder.setDescription(category.getDescription());

            // One listener serves every row; it tells rows apart by the clicked view, not by
            // anything stored here.
            holder.view.setOnClickListener(listener);

        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return shopCategories.size();
    }

    public void setItems(List<Category> shopCategories) {
        this.shopCategories = shopCategories;
    }

    /**
     * A negative position, such as NO_POSITION (-1), returns null, so the tap is ignored. An empty
     * list or a position past the end still throws IndexOutOfBoundsException.
     */
    public Category getShopCategoryItem(int position) {
        return position < 0 ? null : shopCategories.get(position);
    }

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        public ViewHolder(View v) {
            super(v);
            // Kept so setTitle and setDescription can look up their TextViews on each bind.
            view = v;
        }

        public void setTitle(String title) {
            TextView titleView = (TextView)view.findViewById(R.id.shop_category_title);
            titleView.setText(title);
        }

        public void setDescription(String description) {
            TextView descriptionView = (TextView)view.findViewById(R.id.shop_category_description);
            descriptionView.setText(description);
        }
    }
}
