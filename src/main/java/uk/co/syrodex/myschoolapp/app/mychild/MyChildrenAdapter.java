package uk.co.syrodex.myschoolapp.app.mychild;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;

/**
 * Adapter for the list of the user's children; each row shows the child's full name. All rows
 * share one click listener, so the owner finds the row from the clicked view's adapter position.
 */
public class MyChildrenAdapter extends RecyclerView.Adapter<MyChildrenAdapter.ViewHolder> {

    private static final String TAG = MyChildrenAdapter.class.getSimpleName();

    private List<MyChild> items;
    private View.OnClickListener listener;

    public MyChildrenAdapter(List<MyChild> items, View.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the root of item_my_child to be a LinearLayout.
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            holder.setName(fullName(items.get(position)));
            holder.view.setOnClickListener(listener);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Swaps the backing list only. The caller must call notifyDataSetChanged afterwards.
     */
    public void setItems(List<MyChild> items) {
        this.items = items;
    }

    /**
     * The child at the position, or null when there is none (e.g. RecyclerView.NO_POSITION).
     */
    public MyChild getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Forename and surname, skipping whichever is empty.
     */
    static String fullName(MyChild child) {
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(child.forename)) {
            parts.add(child.forename.trim());
        }
        if (!TextUtils.isEmpty(child.surname)) {
            parts.add(child.surname.trim());
        }
        return TextUtils.join(" ", parts);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        public void setName(String name) {
            TextView v = view.findViewById(R.id.my_child_name);
            v.setText(name);
        }
    }
}
