/*
 * Shows consent items in a RecyclerView, one row per item with its title and a tick image that is
 * visible only when consent_granted is 1. The adapter keeps the list it is given and changes it in
 * place: addItems replaces its contents and clear empties it, each followed by a full
 * notifyDataSetChanged. All rows share one click listener, so callers map a clicked row back to an
 * item through getConsent.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;

public class ConsentAdapter extends RecyclerView.Adapter<ConsentAdapter.ViewHolder>{
    private static final String TAG = "ConsentAdapter";
    private List<ConsentItem> consents;
    private View.OnClickListener listener;
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private View view;
        public ViewHolder(View v) {
            super(v);
            view = v;
        }
        public void setTitle(String title) {
            ((TextView) view.findViewById(R.id.consent_title)).setText(title);
        }

        public void setGranted(int granted) {
            ImageView v = (ImageView) view.findViewById(R.id.consent_granted);
            // INVISIBLE rather than GONE keeps the tick's space so titles stay aligned; any value
            // other than 1, such as 0, hides it.
            v.setVisibility(granted==1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public ConsentAdapter(List<ConsentItem> consents, View.OnClickListener listener){
        this.consents = consents;
        this.listener = listener;
    }

    @Override
    public ConsentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires item_consent's root view to be a LinearLayout.
        View view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_consent, parent, false);
        return new ConsentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ConsentAdapter.ViewHolder holder, int position) {
        try {
            ConsentItem consent = consents.get(position);
            holder.setTitle(consent.getConsent_title());
            holder.setGranted(consent.consent_granted);
            holder.view.setOnClickListener(listener);
        } catch(IndexOutOfBoundsException e) {
            // An out-of-range position is only logged, and the row keeps whatever title, tick and
            // listener it last had.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return consents.size();
    }

    public ConsentItem getConsent(int position){
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are clamped to the first
        // item; an empty list still throws.
        if(position<0)position = 0;
        return consents.get(position);
    }

    public void addItems(List<ConsentItem> consents) {
        this.consents.clear();
        this.consents.addAll(consents);
        this.notifyDataSetChanged();
    }

    public void clear(){
        consents.clear();
        this.notifyDataSetChanged();
    }
}
