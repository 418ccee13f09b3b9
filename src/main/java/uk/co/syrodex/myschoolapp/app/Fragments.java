/*
 * Builds the screen for a numeric id when FragmentContainerActivity.showFragment asks for it,
 * passing on the caller's argument bundle. Each call makes a new fragment through that class's
 * newInstance, so nothing is cached between calls. Most ids pass args through unchanged. Ids 33,
 * 36, 37 and 38 first copy args through withString and add one string, and only 37 and 38 read the
 * activity. A null return for an unknown id makes showFragment stop before it touches the back
 * stack.
 */
package uk.co.syrodex.myschoolapp.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.tordaren.uitoolkit2.FragmentFactory;

import uk.co.syrodex.myschoolapp.app.about.AboutFragment;
import uk.co.syrodex.myschoolapp.app.absencereporting.AbsenceReportingFragment;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventDetailContentFragment;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventGridContentFragment;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventListFragment;
import uk.co.syrodex.myschoolapp.app.consent.ConsentDetailFragment;
import uk.co.syrodex.myschoolapp.app.consent.ConsentListFragment;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsFeedbackFragment;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsFragment;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsOfstedFragment;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsStaffDetail;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsStaffFragment;
import uk.co.syrodex.myschoolapp.app.documents.DocumentFilesFragment;
import uk.co.syrodex.myschoolapp.app.documents.DocumentFragment;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryAlbumListFragment;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryDetailFragment;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryDetailPagerFragment;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryImageDetailFragment;
import uk.co.syrodex.myschoolapp.app.home.HomeFragment;
import uk.co.syrodex.myschoolapp.app.menu.MenuFragment;
import uk.co.syrodex.myschoolapp.app.messages.MessagesFragment;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.mychild.MyChildFragment;
import uk.co.syrodex.myschoolapp.app.mychild.MyChildrenFragment;
import uk.co.syrodex.myschoolapp.app.news.NewsDetailContentFragment;
import uk.co.syrodex.myschoolapp.app.news.NewsDetailFragment;
import uk.co.syrodex.myschoolapp.app.news.NewsFragment;
import uk.co.syrodex.myschoolapp.app.settings.ChangeLanguageFragment;
import uk.co.syrodex.myschoolapp.app.settings.ChangeSchoolFragment;
import uk.co.syrodex.myschoolapp.app.settings.NotificationGroupsFragment;
import uk.co.syrodex.myschoolapp.app.settings.SettingsFragment;
import uk.co.syrodex.myschoolapp.app.shop.ShopCategoryFragment;
import uk.co.syrodex.myschoolapp.app.shop.ShopProductDetailFragment;
import uk.co.syrodex.myschoolapp.app.shop.ShopProductListFragment;
import uk.co.syrodex.myschoolapp.app.shop.ShopSubcategoryFragment;
import uk.co.syrodex.myschoolapp.app.ui.WebviewFragment;
import uk.co.syrodex.myschoolapp.app.usefullinks.UsefulLinksChildcareFragment;

/**
 * Maps MainActivity's fragment ids to new fragments. Ids 33/36 get the useful-links type, and
 * 37/38 a web view of the school's donate or volunteer link.
 */
public class Fragments implements FragmentFactory {

    /**
     * Tag for the unknown-id warning; showFragment logs a second warning of its own for the same
     * null.
     */
    private static final String TAG = Fragments.class.getSimpleName();

    /**
     * Read only for ids 37 and 38, when the fragment is made. The link string is copied into the
     * arguments then, so a later change of school does not change a web view that is already open.
     */
    private final MainActivity mActivity;

    public Fragments(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public Fragment createFragment(int id, Bundle args) {
        // Ids with no case reach default: 1, 3, 4, 6, 10, negatives and anything above 45.
        switch (id) {
            case 0:
                return HomeFragment.newInstance(args);
            case 2:
                return NewsFragment.newInstance(args);
            case 5:
                return MenuFragment.newInstance(args);
            case 7:
                return CalendarEventListFragment.newInstance(args);
            case 8:
                return MessagesFragment.newInstance(args);
            case 9:
                return NewsDetailFragment.newInstance(args);
            case 11:
                return ShopCategoryFragment.newInstance(args);
            case 12:
                return ShopProductListFragment.newInstance(args);
            case 13:
                return ShopProductDetailFragment.newInstance(args);
            case 14:
                return SettingsFragment.newInstance(args);
            case 15:
                return GalleryAlbumListFragment.newInstance(args);
            case 16:
                return ConsentListFragment.newInstance(args);
            case 17:
                return ConsentDetailFragment.newInstance(args);
            case 18:
                return DocumentFragment.newInstance(args);
            case 19:
                return AbsenceReportingFragment.newInstance(args);
            case 20:
                return NotificationGroupsFragment.newInstance(args);
            case 21:
                return MyChildFragment.newInstance(args);
            case 22:
                return ContactsFragment.newInstance(args);
            case 23:
                return ContactsFeedbackFragment.newInstance(args);
            case 24:
                return ContactsStaffFragment.newInstance(args);
            case 25:
                return ContactsOfstedFragment.newInstance(args);
            case 26:
                return CalendarEventGridContentFragment.newInstance(args);
            case 27:
                return CalendarEventDetailContentFragment.newInstance(args);
            // Ids 28 and 41 give the same class with the same args, so the fragment cannot tell
            // them apart; only the container's saved current id differs.
            case 28:
            case 41:
                return NewsDetailContentFragment.newInstance(args);
            case 29:
                return GalleryDetailFragment.newInstance(args);
            case 30:
                return GalleryImageDetailFragment.newInstance(args);
            case 31:
                return ContactsStaffDetail.newInstance(args);
            case 32:
                return DocumentFilesFragment.newInstance(args);
            // withString works on a copy, so the caller's bundle keeps no type key; the fixed type
            // replaces any value the caller put under that key.
            case 33:
                return UsefulLinksChildcareFragment.newInstance(withString(args,
                        UsefulLinksChildcareFragment.BUNDLE_FRAGMENT_TYPE,
                        UsefulLinksChildcareFragment.BUNDLE_FRAGMENT_TYPE_USEFUL_LINKS));
            case 34:
                return ChangeSchoolFragment.newInstance(args);
            case 35:
                return ChangeLanguageFragment.newInstance(args);
            case 36:
                return UsefulLinksChildcareFragment.newInstance(withString(args,
                        UsefulLinksChildcareFragment.BUNDLE_FRAGMENT_TYPE,
                        UsefulLinksChildcareFragment.BUNDLE_FRAGMENT_TYPE_CHILDCARE));
            case 37:
            // Both ids build a web view whose URL comes from the current school rather than from
            // the caller.
            case 38: {
                School school = mActivity.getSchool();
                // With no school the URL is null and is still stored under the key. Otherwise id
                // 37 takes donate_link and 38 takes volunteer_link; for id 38 the bundle carries
                // the volunteer link.
                String url = school == null ? null : (id == 37 ? school.donate_link : school.volunteer_link);
                return WebviewFragment.newInstance(withString(args, WebviewFragment.BUNDLE_WEBVIEW_URL, url));
            }
            // Unlike 37 and 38, the caller must already have put the URL into args.
            case 39:
            case 43:
                return WebviewFragment.newInstance(args);
            case 40:
                return AboutFragment.newInstance(args);
            case 42:
                return GalleryDetailPagerFragment.newInstance(args);
            case 44:
                return ShopSubcategoryFragment.newInstance(args);
            case 45:
                return MyChildrenFragment.newInstance(args);
            default:
                // Returning null here also means an isRoot request for an unknown id leaves the
                // back stack as it was, because showFragment returns before the pop.
                Log.w(TAG, "Unknown fragment id " + id);
                return null;
        }
    }

    /**
     * A copy of args, or a new bundle when there are none, with the string added.
     */
    private static Bundle withString(Bundle args, String key, String value) {
        // The Bundle copy constructor copies the mappings but not the values they hold, so a value
        // that can change is still shared with args.
        Bundle result = args == null ? new Bundle() : new Bundle(args);
        // putString replaces any earlier value under key; a null value is stored as a null
        // mapping, not skipped.
        result.putString(key, value);
        return result;
    }
}
