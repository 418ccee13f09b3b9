/*
 * Binds a list of staff Person entries to RecyclerView rows that show a photo, name and job title.
 * The owning screen passes the list, an MSAApi that turns image names into URLs, and one click
 * listener shared by every row. That listener receives only the tapped row view, so it must map
 * the view back to a position itself, for example with getStaffContact.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.GlideApp;
import uk.co.syrodex.myschoolapp.app.MSAApi;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Person;

public class ContactsStaffAdapter extends RecyclerView.Adapter<ContactsStaffAdapter.ViewHolder> {
    private static final String TAG = ContactsStaffAdapter.class.getSimpleName();

    /**
     * Held by reference to the caller's list, not copied; getItemCount reads its size directly.
     */
    private List<Person> staffContacts;
    private MSAApi api;
    private View.OnClickListener listener;

    public ContactsStaffAdapter(List<Person> staffContacts, MSAApi api, View.OnClickListener listener) {
        this.staffContacts = staffContacts;
        this.api = api;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_staff_contact, parent, false);

        return new ViewHolder(linearLayout, api);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            Person person = getStaffContact(position);

            holder.setPhoto(person.staff_image);
            holder.setName(person.name);
            holder.setJobTitle(person.position);

            // Binding a recycled row replaces its previous listener; the row view is forwarded so
            // the shared listener can look up which position was tapped.
            holder.view.setOnClickListener((view) -> listener.onClick(view));
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return staffContacts.size();
    }

    public Person getStaffContact(int position) {
        // A negative position, such as RecyclerView.NO_POSITION (-1) for a view no longer bound,
        // is clamped to 0 and returns the first person. A position at or beyond the size still
        // throws IndexOutOfBoundsException.
        return staffContacts.get(position < 0 ? 0 : position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private MSAApi api;

        public ViewHolder(View view, MSAApi api) {
            super(view);
            this.view = view;
            this.api = api;
        }

        /**
         * The stored value is a name or path that api.getResourceUrl turns into a full URL; Glide
         * then loads that URL into the row's image view.
         */
        public void setPhoto(String photo){
            ImageView imageView = view.findViewById(R.id.contact_item_photo);

            GlideApp.with(view)
                    .load(api.getResourceUrl(photo))
                    .into(imageView);
        }

        public void setName(String name){
            ((TextView)view.findViewById(R.id.contact_item_name)).setText(name);
        }

        public void setJobTitle(String jobTitle){
            ((TextView)view.findViewById(R.id.contact_item_job_title)).setText(jobTitle);
        }
    }
}
