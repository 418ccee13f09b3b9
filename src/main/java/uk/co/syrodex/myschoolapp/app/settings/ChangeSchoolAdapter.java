/*
 * Lists schools by name, each row with two tap targets: the name text and a delete control. Both
 * report the whole row view to the SchoolActionListener, which turns it back into a School using
 * getSchool and the row's adapter position. The list can be swapped with setItems; the caller must
 * then call notifyDataSetChanged itself.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.School;

public class ChangeSchoolAdapter extends RecyclerView.Adapter<ChangeSchoolAdapter.ViewHolder> {

    private static final String TAG = "ChangeSchoolAdapter";

    /**
     * Keeps the reference it was given rather than a copy; the owning fragment clears and refills
     * this same list in place.
     */
    private List<School> schools = null;

    private ChangeSchoolFragment.SchoolActionListener listener;

    public ChangeSchoolAdapter(List<School> schools, ChangeSchoolFragment.SchoolActionListener listener) {
        this.schools = schools;
        this.listener = listener;
    }

    @Override
    public ChangeSchoolAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_settings_school, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            School school = this.schools.get(position);
            holder.setTitle(school.school_name);
            // Listeners are reattached on every bind, replacing whatever a recycled holder carried
            // from its previous row.
            holder.setOnTextClickedListener(listener);
            holder.setOnDeleteClickedListener(listener);
        } catch (IndexOutOfBoundsException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public int getItemCount() {
        return this.schools.size();
    }

    /**
     * Only replaces the reference; no change notification is sent from here.
     */
    public void setItems(List<School> items) {
        this.schools = items;
    }

    public School getSchool(int position) {
        // A negative position, such as NO_POSITION, gives null, which the callers skip.
        return position < 0 ? null : this.schools.get(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        public void setTitle(String title) {
            ((TextView)this.view.findViewById(R.id.school_change_item_text)).setText(title);
        }

        public void setOnTextClickedListener(final ChangeSchoolFragment.SchoolActionListener listener) {
             // The lambda passes the row root rather than the tapped text view, because
             // getChildAdapterPosition needs a direct child of the RecyclerView.
             this.view.findViewById(R.id.school_change_item_text).setOnClickListener(view -> {
                 listener.onSchoolSelected(this.view);
             });
        }

        public void setOnDeleteClickedListener(final ChangeSchoolFragment.SchoolActionListener listener) {
            // Same as the text listener: the row root is reported so the fragment can resolve its
            // position.
            this.view.findViewById(R.id.school_change_item_delete).setOnClickListener(view -> {
                listener.onSchoolDeleted(this.view);
            });
        }
    }
}
