/*
 * Binds Product objects to RecyclerView rows inflated from item_shop_product, showing each
 * product's short name, description, icon and the price of its first variant, and gives every row
 * the owner's click listener. Icons are resolved to full URLs through the app-wide API and loaded
 * with Glide. getShopProductItem maps a clicked adapter position back to its Product.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.R;

public class ShopProductAdapter extends RecyclerView.Adapter<ShopProductAdapter.ViewHolder> {

    private static final String TAG = ShopProductAdapter.class.getSimpleName();

    private List<Product> products;
    private View.OnClickListener listener;

    public ShopProductAdapter(List<Product> products, View.OnClickListener listener) {
        this.products = products;
        this.listener = listener;
    }

    @Override
    public ShopProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_product, parent, false);
        return new ShopProductAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ShopProductAdapter.ViewHolder holder, int position) {

        try {
            // An out-of-range position is logged rather than thrown, leaving the row as it was.
            final Product product = products.get(position);

            holder.setTitle(product.getShortName());
            holder.setDescription(product.getDescription());
            holder.setImage(product.getIconUrl());
            // Only the first variant's price is shown; a null or empty variants array leaves the
            // price view untouched.
            if (product.getVariants() != null && product.getVariants().length > 0) {
                holder.setPrice(product.getVariants()[0].getPrice());
            }

            holder.view.setOnClickListener(listener);

        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public Product getShopProductItem(int position) {
        // A negative position such as NO_POSITION (-1) is clamped to 0, so it returns the first
        // product rather than null; with an empty list get(0) throws IndexOutOfBoundsException.
        return products.get(position < 0 ? 0 : position);
    }

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }

        public void setTitle(String title) {
            TextView titleView = (TextView)view.findViewById(R.id.shop_product_title);
            titleView.setText(title);
        }

        public void setDescription(String description) {
            TextView descriptionView = (TextView)view.findViewById(R.id.shop_product_description);
            descriptionView.setText(description);
        }

        public void setImage(String imageUrl) {
            String url = AppDefinition.getInstance().getApi().getResourceUrl(imageUrl);
            // Glide.with(view) ties the request to the view's lifecycle, and loading into the same
            // ImageView on rebind replaces any earlier request for a recycled row.
            Glide.with(view).load(url).into((ImageView) view.findViewById(R.id.shop_product_image));
        }

        public void setPrice(BigDecimal price) {
            TextView priceView = (TextView)view.findViewById(R.id.shop_product_price);
            // toPlainString avoids exponent notation and keeps the scale, so a price of 2.50 shows
            // as "£2.50" and 1E+1 as "£10".
            priceView.setText("£" + price.toPlainString());
        }
    }
}
