/*
 * Binds a list of menu entries to the rows of a RecyclerView. Each row is inflated from item_menu
 * and gets the entry's icon, a title looked up in Translation, one click listener shared by all
 * rows, and an unread-messages badge that appears only on the MESSAGES row. The row count is fixed
 * when the adapter is built. getMenuItem maps an adapter position back to its entry, so the click
 * handler can tell which row was tapped.
 */
package uk.co.syrodex.myschoolapp.app.menu;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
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
import uk.co.syrodex.myschoolapp.app.localization.Translation;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private static final String TAG = "MenuAdapter";

    private List<MenuItem> menuItems;
    private View.OnClickListener listener;
    /**
     * This is a snapshot of the list size at construction, so getItemCount ignores any later
     * change to the list. If the list shrinks, get() throws IndexOutOfBoundsException, which
     * onBindViewHolder catches and logs.
     */
    private int menuItemCount;
    private int unreadMessages;
    private Translation translation;

    public MenuAdapter(@NonNull List<MenuItem> menuItems, @NonNull View.OnClickListener listener, int unreadMessages, Translation translation) {
        this.menuItems = menuItems;
        this.listener = listener;
        this.menuItemCount = menuItems.size();
        this.unreadMessages = unreadMessages;
        this.translation = translation;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view;

        // The cast requires item_menu's root to be a LinearLayout. attachToRoot is false because
        // RecyclerView attaches the row itself.
        view = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
        MenuItem menuItem = getMenuItem(position);
        // A resource id of 0 or less means the entry has no icon, so the icon is not set.
        if (menuItem.getIconResId() > 0) {
            holder.setIconResId(menuItem.getIconResId());
        }

        // Titles come from Translation rather than the enum's textResId. Every MenuItem constant
        // currently has a case. A new constant without one gets no title set here.
        switch (menuItem) {
            case HOME:
                holder.setTitle(translation.getHome());
                break;
            case CALENDAR:
                holder.setTitle(translation.getCalendar());
                break;
            case DOCUMENTS:
                holder.setTitle(translation.getDocuments());
                break;
            case SHOP:
                holder.setTitle(translation.getShop());
                break;
            case MY_CHILD:
                holder.setTitle(translation.getMyChild());
                break;
            case NEWS:
                holder.setTitle(translation.getNews());
                break;
            case MESSAGES:
                holder.setTitle(translation.getMessages());
                break;
            case CONTACT:
                holder.setTitle(translation.getContact());
                break;
            case ABSENCE_REPORT:
                holder.setTitle(translation.getAbsenceNotification());
                break;
            case CONSENT:
                holder.setTitle(translation.getConsent());
                break;
            case IMAGE_GALLERY:
                holder.setTitle(translation.getImageGallery());
                break;
            case DONATE:
                holder.setTitle(translation.getDonate());
                break;
            case VOLUNTEER:
                holder.setTitle(translation.getVolunteer());
                break;
            case USEFUL_LINKS:
                holder.setTitle(translation.getUsefulLinks());
                break;
            case LOCAL_CHILDCARE:
                holder.setTitle(translation.getLocalChildcare());
                break;
            case SETTINGS:
                holder.setTitle(translation.getSettings());
                break;
            case ABOUT:
                holder.setTitle(translation.getAbout());
                break;
        }
            // Every row shares the same listener, so the listener has to work out which row was
            // tapped from the view's adapter position.
            holder.view.setOnClickListener(listener);
            // The badge is reset to 0 on every row other than MESSAGES because holders are
            // recycled. Without the reset, a holder that last showed MESSAGES would carry its
            // count onto another row.
            if (menuItem == MenuItem.MESSAGES) {
                holder.setUnreadMessagesCount(unreadMessages);
            } else {
                holder.setUnreadMessagesCount(0);
            }
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return menuItemCount;
    }

    public MenuItem getMenuItem(int position) {
        // A negative position is clamped to 0. For example, RecyclerView.NO_POSITION (-1) for an
        // unbound view maps to the first entry. On an empty list, get(0) still throws.
        position = position < 0 ? 0 : position;
        return this.menuItems.get(position);
    }

    /**
     * Each setter looks up its child view by id on every call; nothing is cached in the holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        public void setIconResId(@DrawableRes int iconResId) {
            ((ImageView)view.findViewById(R.id.menu_item_icon)).setImageResource(iconResId);
        }

        public void setTitle(String title) {
            ((TextView)view.findViewById(R.id.menu_item_text)).setText(title);
        }

        /**
         * A count of exactly 0 hides the badge. Any other value, including a negative one, is
         * shown as text; for example, 3 shows "3".
         */
        public void setUnreadMessagesCount(int count) {
            TextView textView = (TextView) view.findViewById(R.id.menu_item_custom);
            if (count == 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(String.valueOf(count));
            }
        }
    }
}
