/*
 * Feeds one tab's event list into a RecyclerView, showing two kinds of rows from the same list.
 * Entries with a null id become month-separator rows, and all other entries become event rows with
 * a date and a description. getItemViewType picks the row kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it through ViewHolder's setters.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;

public class CalendarEventsAdapter extends RecyclerView.Adapter<CalendarEventsAdapter.ViewHolder> {

    private static final String TAG = CalendarEventsAdapter.class.getSimpleName();
    private List<CalendarEvent> calendarEvents;
    private View.OnClickListener listener;
    private int primaryColor;
    private int primaryTextColor;

    /**
     * Finds its views on every call instead of caching them. The same holder class serves both row
     * kinds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;

        public ViewHolder(View v) {
            super(v);
            this.view = v;
        }

        public void setDate(String date) {
            TextView dateView = (TextView) view.findViewById(R.id.calendar_event_date);
            dateView.setText(date);
        }

        public void setText(String text) {
            if (text != null) {
                TextView textView = (TextView) view.findViewById(R.id.calendar_event_text);
                textView.setText(text);
            } else {
                ((TextView) view.findViewById(R.id.calendar_event_text)).setText(null);
            }
        }

        public void setSeparatorText(String text) {
            // Only valid for separator rows, whose inflated root must itself be a TextView.
            TextView separator= (TextView) view;
            separator.setText(text);
        }
    }

    public CalendarEventsAdapter(List<CalendarEvent> calendarEvents, View.OnClickListener listener, int primaryColor, int primaryTextColor) {
        this.calendarEvents = calendarEvents;
        this.listener = listener;
        this.primaryColor = primaryColor;
        this.primaryTextColor = primaryTextColor;
    }

    @Override
    public CalendarEventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is a separator, matching getItemViewType for entries with a null id.
        if (viewType == 1) { //separator
            View separatorView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_calendar_separator, parent, false);
            return new ViewHolder(separatorView);
        }
        LinearLayout entryView = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_calendar_event, parent, false);
        TextView textView = (TextView) entryView.findViewById(R.id.calendar_event_date);
        // Only event rows get the colours; separator rows keep their layout's styling.
        textView.setBackgroundColor(primaryColor);
        textView.setTextColor(primaryTextColor);
        return new ViewHolder(entryView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            CalendarEvent event = calendarEvents.get(position);
            if (event.id != null) {
                // Keeps only the part before the first slash, so a date of "12/3" shows "12". A
                // date with no slash is shown whole, and a null date throws a
                // NullPointerException, which is not caught here.
                if (event.date.contains("/"))
                    holder.setDate(event.date.substring(0,event.date.indexOf("/")));
                else
                    holder.setDate(event.date);
                holder.setText(event.description);
                // Separator rows never get the listener, so only event rows respond to taps.
                holder.view.setOnClickListener(listener);
            } else {
                holder.setSeparatorText(event.description);
            }
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public CalendarEvent getCalendarItem(int position) {
        // Negative positions are clamped to 0, so RecyclerView.NO_POSITION (-1) returns the first
        // entry instead of throwing.
        return calendarEvents.get((position < 0) ? 0 : position);
    }

    @Override
    public int getItemCount() {
        return (calendarEvents == null) ? 0 : calendarEvents.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (calendarEvents.get((position < 0) ? 0 : position).id == null) ? 1 : 0;
    }

    /**
     * Does not notify observers; the caller must call a notify method for the list to redraw.
     */
    public void setItems(List<CalendarEvent> calendarEvents) {
        this.calendarEvents = calendarEvents;
    }
}
