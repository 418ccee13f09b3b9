/*
 * Shows a list of Link records as rows inflated from item_useful_link, copying six text fields of
 * each record into TextViews of the row. Every row's root view gets the same click listener passed
 * to the constructor, and getItem maps an adapter position back to its Link so that listener can
 * find the tapped record. The list is held by reference and can be swapped with setItems, which
 * does not notify the RecyclerView, so the caller follows it with notifyDataSetChanged, as the
 * fragment does.
 */
package uk.co.syrodex.myschoolapp.app.usefullinks;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;

public class UsefulLinkChildcareAdapter extends RecyclerView.Adapter<UsefulLinkChildcareAdapter.ViewHolder> {

    private static final String TAG = UsefulLinkChildcareAdapter.class.getSimpleName();

    private List<Link> items;
    private View.OnClickListener listener;

    public UsefulLinkChildcareAdapter(List<Link> items, View.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast needs the layout's root to be a LinearLayout, or it throws ClassCastException;
        // attachToRoot is false because the RecyclerView adds the row itself.
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_useful_link, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // An out-of-range position is only logged, so a recycled row keeps the text from its
            // previous binding instead of crashing.
            Link item = items.get(position);

            holder.setTitle(item.name);
            holder.setDescription(item.description);
            holder.setAddress(item.address);
            holder.setPhone(item.phone);
            holder.setEmail(item.email);
            holder.setWebsite(item.website);

            // One listener serves every row; it works out which row was tapped from the clicked
            // view, not from anything stored here.
            holder.view.setOnClickListener(listener);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can exist before any data is loaded.
        return items == null ? 0 : items.size();
    }

    /**
     * Only replaces the reference; without a following notifyDataSetChanged the list keeps drawing
     * the old rows.
     */
    public void setItems(List<Link> items) {
        this.items = items;
    }

    // Negative positions (e.g. RecyclerView.NO_POSITION) give null
    public Link getItem(int position) {
        // A position past the end still throws IndexOutOfBoundsException.
        return position < 0 ? null : items.get(position);
    }

    /**
     * Each setter looks up its TextView by id on every call rather than caching it, so every bind
     * does six lookups in the row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        public void setTitle(String title) {
            TextView v = view.findViewById(R.id.item_useful_link_title);
            v.setText(title);
        }

        public void setDescription(String description) {
            TextView v = view.findViewById(R.id.item_useful_link_description);
            v.setText(description);
        }

        public void setAddress(String address) {
            TextView v = view.findViewById(R.id.item_useful_link_address);
            v.setText(address);
        }

        public void setPhone(String phone) {
            TextView v = view.findViewById(R.id.item_useful_link_phone);
            v.setText(phone);
        }

        public void setEmail(String email) {
            TextView v = view.findViewById(R.id.item_useful_link_email);
            v.setText(email);
        }

        public void setWebsite(String website) {
            TextView v = view.findViewById(R.id.item_useful_link_website);
            v.setText(website);
        }
    }
}
