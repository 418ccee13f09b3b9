/*
 * Defines the menu entries, each pairing an icon drawable with a string resource. MenuFragment
 * iterates the constants in declaration order, so reordering them reorders the menu, and adding
 * one requires a title case in MenuAdapter. MenuAdapter uses only the icon; it takes titles from
 * Translation.
 */
package uk.co.syrodex.myschoolapp.app.menu;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import uk.co.syrodex.myschoolapp.app.R;

public enum MenuItem {
    HOME(R.mipmap.menu_home_icon, R.string.menu_home),
    CALENDAR(R.mipmap.menu_calendar_icon, R.string.menu_calendar),
    NEWS(R.mipmap.menu_news_icon, R.string.menu_news),
    IMAGE_GALLERY(R.mipmap.menu_image_gallery_icon, R.string.menu_image_gallery),
    CONTACT(R.mipmap.menu_contact_icon, R.string.menu_contact),
    MY_CHILD(R.mipmap.menu_my_child_icon, R.string.menu_my_child),
    ABSENCE_REPORT(R.mipmap.menu_absence_notification_icon, R.string.menu_absence_notification),
    SHOP(R.mipmap.menu_shop_icon, R.string.menu_shop),
    MESSAGES(R.mipmap.menu_messages_icon, R.string.menu_messages),
    CONSENT(R.mipmap.menu_consent_icon, R.string.menu_consent),
    DOCUMENTS(R.mipmap.menu_documents_icon, R.string.menu_documents),
    DONATE(R.mipmap.menu_donate_icon, R.string.title_donate),
    VOLUNTEER(R.mipmap.menu_volunteer_icon, R.string.title_volunteer),
    USEFUL_LINKS(R.mipmap.menu_useful_links_icon, R.string.title_useful_links),
    LOCAL_CHILDCARE(R.mipmap.menu_local_childcare_icon, R.string.title_local_childcare),
    SETTINGS(R.mipmap.menu_settings_icon, R.string.menu_settings),
    ABOUT(R.mipmap.menu_about_icon, R.string.menu_about);

    /**
     * The adapter treats an icon id of 0 or less as no icon.
     */
    private int iconResId;
    private int textResId;

    private MenuItem(@DrawableRes int iconResId, @StringRes int textResId) {
        this.iconResId = iconResId;
        this.textResId = textResId;
    }

    public int getTextResId() {
        return this.textResId;
    }

    public int getIconResId() {
        return this.iconResId;
    }

}
