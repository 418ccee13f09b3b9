package uk.co.syrodex.myschoolapp.app.messages;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;

/**
 * Adapter for the message list. Each row shows the date and text of a message; an unread message
 * has a marker and bold text. All rows share one click listener, so the owner finds the row from
 * the clicked view's adapter position.
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

    private static final String TAG = MessagesAdapter.class.getSimpleName();

    private List<PushMessageExt> items;
    private View.OnClickListener listener;

    public MessagesAdapter(List<PushMessageExt> items, View.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the root of item_message to be a LinearLayout.
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            PushMessageExt item = items.get(position);

            holder.setDate(item.created_at);
            holder.setText(item.text, item.read);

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
    public void setItems(List<PushMessageExt> items) {
        this.items = items;
    }

    /**
     * The message at the position, or null when there is none (e.g. RecyclerView.NO_POSITION).
     */
    public PushMessageExt getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        /**
         * A message without a date shows an empty date line.
         */
        public void setDate(Date date) {
            TextView v = view.findViewById(R.id.message_date);
            // Device time zone; SimpleDateFormat is not thread-safe, so one per call.
            v.setText(date == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date));
        }

        public void setText(String text, boolean read) {
            TextView v = view.findViewById(R.id.message_text);
            v.setText(text == null ? "" : text);
            v.setTypeface(null, read ? Typeface.NORMAL : Typeface.BOLD);
            view.findViewById(R.id.message_unread).setVisibility(read ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
