/*
 * Shows push notification groups as rows, each with a title, a switch for membership and a private
 * marker. The switch's own toggling is bypassed: its touch listener consumes every touch and, when
 * the finger lifts, hands the switch and its group to PushGroupSelectedListener, which then
 * decides what happens to the switch. Items can be replaced with setItems; notifying the adapter
 * is left to the caller.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.PushGroups;

public class NotificationGroupsAdapter extends RecyclerView.Adapter<NotificationGroupsAdapter.ViewHolder> {

    private static final String TAG = "NotificationGroupsAdapter";

    private List<PushGroups> notificationGroups;

    private NotificationGroupsFragment.PushGroupSelectedListener onSelectListener;

    public NotificationGroupsAdapter(List<PushGroups> groupList, NotificationGroupsFragment.PushGroupSelectedListener onSelectListener) {
        this.notificationGroups = groupList;
        this.onSelectListener = onSelectListener;
    }

    @Override
    public NotificationGroupsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification_group, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            PushGroups pushGroup = getNotificationGroup(position);
            // Setting the switch on every bind clears any state a recycled holder kept from its
            // previous group.
            holder.setSelected(pushGroup.group_member);
            holder.setText(pushGroup.group_name);
            // group_is_private may be null, and null is treated as not private.
            holder.setPrivate(pushGroup.group_is_private != null && pushGroup.group_is_private);
            holder.setOnSelectListener(onSelectListener, pushGroup);
        } catch (IndexOutOfBoundsException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public int getItemCount() {
        return this.notificationGroups.size();
    }

    public PushGroups getItem(int position) {
        // A negative position is clamped to 0, so -1 returns the first group; an empty list still
        // throws IndexOutOfBoundsException.
        return this.notificationGroups.get(position < 0 ? 0 : position);
    }

    public void setItems(List<PushGroups> items) {
        this.notificationGroups = items;
    }

    public PushGroups getNotificationGroup(int position) {
        // Same lookup and clamping as getItem, and onBindViewHolder reads its groups through this
        // method.
        return this.notificationGroups.get(position < 0 ? 0 : position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        /**
         * Reads the switch's current checked state, which only the listener's code can change.
         */
        public boolean isSelected() {
            return ((Switch)this.view.findViewById(R.id.notifgroup_select)).isChecked();
        }

        public void setSelected(boolean selected) {
            ((Switch)this.view.findViewById(R.id.notifgroup_select)).setChecked(selected);
        }

        public void setText(String text) {
            ((TextView)this.view.findViewById(R.id.notifgroup_title)).setText(text);
        }

        public void setPrivate(boolean visible) {
            // INVISIBLE keeps the marker's space in the layout, so titles line up whether or not
            // it is shown.
            this.view.findViewById(R.id.notifgroup_private).setVisibility(visible ?
                View.VISIBLE : View.INVISIBLE);
        }

        public void setOnSelectListener(NotificationGroupsFragment.PushGroupSelectedListener selectListener,
                                        PushGroups pushGroup) {
            // Returning true consumes every event, so the Switch never toggles itself; only
            // ACTION_UP calls the listener, once per completed tap.
            this.view.findViewById(R.id.notifgroup_select).setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    selectListener.onPushGroupChecked((Switch)view, pushGroup);
                }
                return true;
            });
        }
    }
}
