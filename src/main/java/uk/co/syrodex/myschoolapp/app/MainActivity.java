/*
 * Hosts every screen of the app as a fragment picked by an integer id, inside a container run by
 * the base FragmentContainerActivity, and keeps a five-tab bottom bar, a coloured title bar and an
 * optional title button in step with the id on show. List and menu click callbacks build an
 * argument Bundle and call showFragment, which resets the title button and title before the base
 * class swaps the fragment; onBackPressed maps the tag of the revealed back-stack entry back to an
 * id and a tab. Push and message extras start background lookups of news, calendar events,
 * documents or consents through the app's API and open the matching screen when the result arrives
 * on the UI thread. Tracking events are written to the local store by insertTrackingEvent and
 * later posted by sendTrackingEvents.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.crashlytics.android.Crashlytics;
import com.tordaren.uitoolkit2.FragmentContainerActivity;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.OnQueryResult;
import com.tordaren.uitoolkit2.OnShowFragment;
import com.tordaren.uitoolkit2.ShareElements;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.absencereporting.AbsenceReportingFragment;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventGridContentFragment;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventListFragment;
import uk.co.syrodex.myschoolapp.app.consent.Child;
import uk.co.syrodex.myschoolapp.app.consent.ConsentCategory;
import uk.co.syrodex.myschoolapp.app.consent.ConsentCategoryBind;
import uk.co.syrodex.myschoolapp.app.consent.ConsentChild;
import uk.co.syrodex.myschoolapp.app.consent.ConsentDetailFragment;
import uk.co.syrodex.myschoolapp.app.consent.ConsentItem;
import uk.co.syrodex.myschoolapp.app.consent.ConsentListFragment;
import uk.co.syrodex.myschoolapp.app.consent.ConsentOnClickListener;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsFeedbackFragment;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsFragment;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsOfstedFragment;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsStaffFragment;
import uk.co.syrodex.myschoolapp.app.contacts.SchoolContacts;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.documents.DocumentFragment;
import uk.co.syrodex.myschoolapp.app.documents.PdfActivity;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryAlbum;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryAlbumListFragment;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryAlbumOnClickListener;
import uk.co.syrodex.myschoolapp.app.home.HomeFragment;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.menu.MenuFragment;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
import uk.co.syrodex.myschoolapp.app.menu.MenuOnClickListener;
import uk.co.syrodex.myschoolapp.app.messages.MessageOnClickListener;
import uk.co.syrodex.myschoolapp.app.messages.MessagesFragment;
import uk.co.syrodex.myschoolapp.app.messages.ReadMessage;
import uk.co.syrodex.myschoolapp.app.models.Directory;
import uk.co.syrodex.myschoolapp.app.models.Event;
import uk.co.syrodex.myschoolapp.app.models.File;
import uk.co.syrodex.myschoolapp.app.models.Person;
import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.mychild.MyChild;
import uk.co.syrodex.myschoolapp.app.mychild.MyChildFragment;
import uk.co.syrodex.myschoolapp.app.mychild.MyChildrenFragment;
import uk.co.syrodex.myschoolapp.app.news.News;
import uk.co.syrodex.myschoolapp.app.news.NewsDetailContentFragment;
import uk.co.syrodex.myschoolapp.app.news.NewsDetailFragment;
import uk.co.syrodex.myschoolapp.app.news.NewsFragment;
import uk.co.syrodex.myschoolapp.app.settings.NotificationGroupsFragment;
import uk.co.syrodex.myschoolapp.app.settings.SettingsFragment;
import uk.co.syrodex.myschoolapp.app.settings.SettingsNotificationGroupsOnClickListener;
import uk.co.syrodex.myschoolapp.app.shop.Product;
import uk.co.syrodex.myschoolapp.app.shop.ShopCategoryFragment;
import uk.co.syrodex.myschoolapp.app.shop.ShopCategoryOnClickListener;
import uk.co.syrodex.myschoolapp.app.shop.ShopProductDetailFragment;
import uk.co.syrodex.myschoolapp.app.shop.ShopProductListFragment;
import uk.co.syrodex.myschoolapp.app.shop.ShopProductOnClickListener;
import uk.co.syrodex.myschoolapp.app.shop.ShopSubcategoryFragment;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class MainActivity extends FragmentContainerActivity implements
        ProgressActivity,
        OnShowFragment,
        MessageOnClickListener,
        MenuOnClickListener,
        ShopCategoryOnClickListener,
        ShopProductOnClickListener,
        GalleryAlbumOnClickListener,
        ConsentOnClickListener,
        SettingsNotificationGroupsOnClickListener {

    /**
     * Saved-state key for the current School. It is written together with the tab position and
     * unread count in onSaveInstanceState and read back in onCreate, so a recreated activity does
     * not need the launching intent's "ui" extra.
     */
    private static final String BUNDLE_SCHOOL = "school";

    private static final String BUNDLE_BOTTOM_BAR_POSITION = "bottom_bar_position";

    private static final String BUNDLE_UNREAD_MESSAGE_COUNT = "unread_message_count";

    /**
     * Intent extra read in onCreate. Any value above -1 opens that fragment id straight away with
     * the bottom bar hidden and skips push handling. BUNDLE_SHOW_FRAGMENT_BUNDLE carries the
     * arguments for that fragment.
     */
    public static final String BUNDLE_SHOW_FRAGMENT = "show_fragment";

    public static final String BUNDLE_SHOW_FRAGMENT_BUNDLE = "show_fragment_bundle";

    /**
     * Tab indexes follow the order the items are added in onCreate: home 0, news 1, calendar 2,
     * messages 3, menu 4. NONE (-1) is used for screens that belong to no tab and is passed as-is
     * to setCurrentItem.
     */
    private static final int BOTTOM_NAV_PAGE_CALENDAR = 2;

    private static final int BOTTOM_NAV_PAGE_HOME = 0;

    private static final int BOTTOM_NAV_PAGE_MENU = 4;

    private static final int BOTTOM_NAV_PAGE_MESSAGES = 3;

    private static final int BOTTOM_NAV_PAGE_NEWS = 1;

    private static final int BOTTOM_NAV_PAGE_NONE = -1;

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Support fragment manager handed to initFragmentContainer together with mFragments and the
     * container view id.
     */
    private FragmentManager mFM;

    private Fragments mFragments;

    /**
     * Text is driven by changeTitleByFragment on each navigation. setTitle lets a fragment write
     * its own text, which stays until the next changeTitleByFragment call.
     */
    private TextView titleView;

    /**
     * The button's current label doubles as its state: the click handler in onCreate compares the
     * label with translated strings to decide what a tap does, and updateCustomButton sets that
     * label per fragment id.
     */
    private TextView customTitleView;

    private AHBottomNavigation bottomNavigation;

    /**
     * Last tab set through the listener or updateBottomBarPosition, or -1 when none; saved and
     * restored across recreation.
     */
    private int bottomBarPosition = BOTTOM_NAV_PAGE_NONE;

    /**
     * Localised strings, fetched once in onCreate and used for tab labels, titles, button labels
     * and dialog texts.
     */
    private Translation translation;

    /**
     * Must be non-null once onCreate passes the state restore, because its colours and name are
     * read right after. setSchool may replace it from another thread.
     */
    private School mSchool;

    /**
     * Number shown as the badge on the messages tab; zero hides the badge. Kept across recreation
     * through the saved state.
     */
    private int unreadMessageCount = 0;

    /**
     * False only inside activateBottomBarIcon. While it is false, a tab change made by code
     * updates the title and position without showing that tab's root fragment again.
     */
    private boolean bottomBarTouchEnabled = true;

    /**
     * Overlay toggled by the showProgress overloads; its child R.id.progress_text holds the
     * message.
     */
    private View progress;

    public MainActivity() {
    }

    /**
     * Stores exactly the three values onCreate restores when savedInstanceState is non-null; the
     * fragment back stack is left to the base classes.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_BOTTOM_BAR_POSITION, bottomBarPosition);
        outState.putParcelable(BUNDLE_SCHOOL, mSchool);
        outState.putInt(BUNDLE_UNREAD_MESSAGE_COUNT, unreadMessageCount);
    }

    /**
     * The order of steps matters: mSchool must be set before its colours are read, the tab items
     * must exist before the badge and position are applied, and initFragmentContainer must run
     * before any showFragment call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The action bar is hidden because the layout supplies its own title bar (title_layout)
        // coloured with the school colour.
        getSupportActionBar().hide();
        translation = AppDefinition.getInstance().getCurrentTranslation();

        if (savedInstanceState != null) {
            mSchool = savedInstanceState.getParcelable(BUNDLE_SCHOOL);
            bottomBarPosition = savedInstanceState.getInt(BUNDLE_BOTTOM_BAR_POSITION, BOTTOM_NAV_PAGE_NONE);
            unreadMessageCount = savedInstanceState.getInt(BUNDLE_UNREAD_MESSAGE_COUNT, 0);
        }
        else {
            // On a fresh start the School comes from the launching intent's "ui" extra.
            mSchool = getIntent().getParcelableExtra("ui");
        }


        mFM = getSupportFragmentManager();
        mFragments = new Fragments(this);
        int schoolColor = mSchool.getPrimaryColor();
        int textColor = mSchool.getPrimaryTextColor();
        // Window.setStatusBarColor exists only from Lollipop. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // must be set for the window to paint the status bar in that colour, so older devices keep
        // the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(schoolColor);
        }

        findViewById(R.id.title_layout).setBackgroundColor(schoolColor);
        progress = findViewById(R.id.progress);

        titleView = (TextView) findViewById(R.id.main_title);
        titleView.setText(mSchool.school_name);
        titleView.setTextColor(textColor);
        titleView.setBackgroundColor(schoolColor);

        customTitleView = (TextView) findViewById(R.id.custom_title_button);
        // Dispatches on the button's label. On calendar list (7) the label reads "grid view" and a
        // tap shows grid (26); on grid the label reads "list view" and a tap shows list, so the
        // button toggles between the two calendar layouts. Sort and Save are forwarded to the
        // gallery list or notification groups fragment, found by the tag equal to its simple class
        // name; nothing happens if no fragment carries that tag.
        customTitleView.setOnClickListener((v) -> {
            if (translation.getListView().equals(customTitleView.getText().toString())) {
                showFragment(7, false, null, false);
            }
            else if (translation.getGridView().equals(customTitleView.getText().toString())) {
                showFragment(26, false, null, false);
            }
            else if (translation.getSort().equals(customTitleView.getText().toString())) {
                GalleryAlbumListFragment fragment =
                        (GalleryAlbumListFragment) mFragmentManager.findFragmentByTag(GalleryAlbumListFragment.class.getSimpleName());
                if (fragment != null) {
                    fragment.onSort();
                }
            }
            else if (translation.getSave().equals(customTitleView.getText().toString())) {
                NotificationGroupsFragment fragment =
                        (NotificationGroupsFragment) mFragmentManager.findFragmentByTag(NotificationGroupsFragment.class.getSimpleName());
                if (fragment != null) {
                    fragment.onSave();
                }
            }
            else if (getString(R.string.contacts_register_button).
                    equals(customTitleView.getText().toString())) {
                if (mCurrentFragment == 22) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        bottomNavigation = (AHBottomNavigation) findViewById(R.id.main_bottom_bar);

        // Items must be added in this order so that their indexes equal the BOTTOM_NAV_PAGE_*
        // constants used by the listener and by activateBottomBarIcon.
        AHBottomNavigationItem homeItem = new AHBottomNavigationItem(translation.getHome(),
                R.drawable.home_tab, android.R.color.holo_red_light);
        bottomNavigation.addItem(homeItem);

        AHBottomNavigationItem newsItem = new AHBottomNavigationItem(translation.getNews(),
                R.drawable.news_tab, android.R.color.holo_red_light);
        bottomNavigation.addItem(newsItem);

        AHBottomNavigationItem calendarItem = new AHBottomNavigationItem(translation.getCalendar(),
                R.drawable.calendar_tab, android.R.color.holo_red_light);
        bottomNavigation.addItem(calendarItem);

        AHBottomNavigationItem messagesItem = new AHBottomNavigationItem(translation.getMessages(),
                R.drawable.messages_tab, android.R.color.holo_red_light);
        bottomNavigation.addItem(messagesItem);

        AHBottomNavigationItem menuItem = new AHBottomNavigationItem(translation.getMenu(),
                R.drawable.menu_tab, android.R.color.holo_red_light);
        bottomNavigation.addItem(menuItem);

        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#555555"));
        // The selected tab uses the school's primary colour, the others are white on a fixed dark
        // grey.
        bottomNavigation.setAccentColor(mSchool.getPrimaryColor());
        bottomNavigation.setInactiveColor(getResources().getColor(android.R.color.white));
        // For a user tap, shows the tab's root fragment (home 0, news 2, calendar grid 26,
        // messages 8, menu 5), then sets the title for that root and records the position. When
        // called during activateBottomBarIcon, only the title and position change. For example, a
        // code-driven setCurrentItem(2) leaves the fragment alone, sets the Calendar title and
        // stores 2. Position -1 matches no case and only stores -1.
        bottomNavigation.setOnTabSelectedListener((position, wasSelected) -> {
            switch (position) {
                case BOTTOM_NAV_PAGE_HOME:
                    if (bottomBarTouchEnabled) {
                        showFragment(0, false, null, false);
                    }
                    changeTitleByFragment(0);
                    break;
                case BOTTOM_NAV_PAGE_NEWS:
                    if (bottomBarTouchEnabled) {
                        showFragment(2, false, null, false);
                    }
                    changeTitleByFragment(2);
                    break;
                case BOTTOM_NAV_PAGE_CALENDAR:
                    if (bottomBarTouchEnabled) {
                        showFragment(26, false, null, false);
                    }
                    changeTitleByFragment(26);
                    break;
                case BOTTOM_NAV_PAGE_MESSAGES:
                    if (bottomBarTouchEnabled) {
                        showFragment(8, false, null, false);
                    }
                    changeTitleByFragment(8);
                    break;
                case BOTTOM_NAV_PAGE_MENU:
                    if (bottomBarTouchEnabled) {
                        showFragment(5, false, null, false);
                    }
                    changeTitleByFragment(5);
                    break;
            }
            bottomBarPosition = position;

            return true;
        });

        // Applies the badge right away, which matters after recreation when the count came from
        // saved state.
        updateUnreadMessagesCount();


        // Re-highlights the saved tab; with touch enabled at this point, the listener may also
        // show that tab's root fragment.
        if (savedInstanceState != null) {
            updateBottomBarPosition(savedInstanceState.getInt(BUNDLE_BOTTOM_BAR_POSITION));
        }

        // Gives the base class the container view, manager, fragment set and saved state. This
        // must come before the showFragment calls below.
        initFragmentContainer(mFM, R.id.container, savedInstanceState, mFragments);
        Intent i = getIntent();
        if (i != null) {
            // A show-fragment extra above -1 opens that screen without the bottom bar. The early
            // return means push extras on such an intent are not processed.
            int fragmentID = i.getIntExtra(BUNDLE_SHOW_FRAGMENT, -1);
            if (fragmentID >
                    -1) {
                bottomNavigation.setVisibility(View.GONE);
                showFragment(fragmentID,
                        false, i.getBundleExtra(BUNDLE_SHOW_FRAGMENT_BUNDLE), false);
                return;
            }
            else if (savedInstanceState == null) {
                showFragment(0, false, new Bundle(), false);
            }
        }
        else if (savedInstanceState == null) {
            showFragment(0, false, new Bundle(), false);
        }

        // Runs after the initial screen is placed, so a screen opened from push data is shown on
        // top of home.
        processPushNotificationData(getIntent());
    }

    /**
     * Shows the notification-groups prompt when the config flag
     * "should_update_notification_groups" is set. The flag is cleared before the dialog appears,
     * so one setting of the flag gives one prompt whatever the user answers. Yes opens the groups
     * screen in its exit-on-save form.
     */
    @Override
    protected void onResume() {
        super.onResume();

        DaoConfig config = new DaoConfig();
        SQLiteDatabase db = ((AppDefinition) getApplication()).getDb();
        if (config.getValBDefaultValue("should_update_notification_groups", db, false)) {
            String title = translation.getUpdateNotificationGroups();
            String yesButtonText = translation.getViewS();
            String noButtonText = translation.getNotNow();

            config.putValB("should_update_notification_groups", false, db);

            ShareUtils.showMessageDialog(this, title, null, yesButtonText, noButtonText, new OnQueryResult() {
                @Override
                public boolean onQueryResult(boolean ok) {
                    if (ok) {
                        onNotificationGroupsClickedExt();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Request code 5000 is the one used to start PdfActivity in loadAndShareFile. Returning from
     * it, with any result code, shows the home screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5000) {
            showFragment(0, false, new Bundle(), false);
        }
    }

    /**
     * Asks the fragment on top of the back stack first, found by using the entry's name as its
     * tag; every such fragment must be a FragmentExt3 for the cast to work. False from its
     * onBackPressed means it handled Back itself. Otherwise goOneBack pops an entry and returns
     * the name of the now visible fragment, which is mapped back to a screen id and tab. For
     * example, a returned "NewsDetailFragment" gives id 9 and the news tab. An unmatched name
     * keeps the old id, and an empty back stack falls through to the default Back behaviour.
     */
    @Override
    public void onBackPressed() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount() - 1;

        if (backStackEntryCount >= 0) {
            FragmentManager.BackStackEntry topBackStackEntry = getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount);
            String tag = topBackStackEntry.getName();
            FragmentExt3 currentFragment = (FragmentExt3) getSupportFragmentManager()
                    .findFragmentByTag(tag);

            if (!currentFragment.onBackPressed()) {
                return;
            }
            String name = goOneBack();
            if (HomeFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 0;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_HOME);
            }
            else if (NewsFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 2;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NEWS);
            }
            else if (NewsDetailFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 9;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NEWS);
            }
            else if (NewsDetailContentFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 28;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NEWS);
            }
            else if (CalendarEventListFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 7;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_CALENDAR);
            }
            else if (CalendarEventGridContentFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 26;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_CALENDAR);
            }
            else if (MessagesFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 8;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_MESSAGES);
            }
            else if (MenuFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 5;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_MENU);
            }
            else if (ShopCategoryFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 11;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (ShopSubcategoryFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 44;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (ShopProductListFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 12;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (ShopProductDetailFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 13;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (GalleryAlbumListFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 15;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (ConsentListFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 16;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (ConsentDetailFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 17;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (DocumentFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 18;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (AbsenceReportingFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 19;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (NotificationGroupsFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 20;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (MyChildFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 21;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (SettingsFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 14;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (ContactsFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 22;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (ContactsFeedbackFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 23;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (ContactsStaffFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 24;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (ContactsOfstedFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 25;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }
            else if (MyChildrenFragment.class.getSimpleName().equals(name)) {
                mCurrentFragment = 45;
                updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
            }

            // Title and button are redone after the tab update, because the tab listener may have
            // set the tab root's title in between.
            updateCustomButton(mCurrentFragment);
            changeTitleByFragment(mCurrentFragment);
        }
        else {
            super.onBackPressed();
        }
    }


    @Override
    public void onGoBack() {

    }

    /**
     * True shows the overlay with the translated loading text; false only hides it and leaves the
     * text as it was.
     */
    @Override
    public void showProgress(boolean show) {
        if (show) {
            showProgress(translation.getLoading());
        }
        else {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a string resource id, resolved by TextView.setText(int).
     */
    @Override
    public void showProgress(int textId) {
        progress.setVisibility(View.VISIBLE);
        ((TextView)progress.findViewById(R.id.progress_text)).setText(textId);
    }

    @Override
    public void showProgress(String text) {
        progress.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.progress_text)).setText(text);
    }


    /**
     * The four-argument form reaches this class's showFragment override and so updates title and
     * button. This form calls the five-argument showFragment with shared elements, which this
     * class does not override.
     */
    @Override
    public void onShowFragment(int fragmentId, boolean isRoot, Bundle fragmentBundle, boolean inPage, ShareElements elements) {
        showFragment(fragmentId, isRoot, fragmentBundle, inPage, elements);
    }

    @Override
    public void onShowFragment(int fragmentId, boolean isRoot, Bundle fragmentBundle, boolean inPage) {
        showFragment(fragmentId, isRoot, fragmentBundle, inPage);
    }


    @Override
    public void onGoBack(Bundle data) {
        // Process back button: the same consume check as the Back key, and the tab, title and
        // custom button are resynchronised.
        onBackPressed();
    }

    @Override
    public void onPauseFragment(int fragmentId) {

    }

    @Override
    public void onRestoreFragment(int fragmentId, Bundle fragmentBundle) {

    }

    /**
     * Lets fragments drive the same overlay as showProgress(boolean).
     */
    @Override
    public void onShowProgress(boolean show) {
        showProgress(show);
    }

    /**
     * Each navigation in this class goes through here: the title button and title are set for the
     * new id first, then the base class places the fragment. A fragment that sets its own title in
     * its view creation, such as the shop lists for ids 12 and 44, therefore wins over this call.
     */
    @Override
    public void showFragment(int fragmentId, boolean isRoot, Bundle fragmentBundle, boolean inPage) {
        updateCustomButton(fragmentId);
        changeTitleByFragment(fragmentId);
        super.showFragment(fragmentId, isRoot, fragmentBundle, inPage);
    }

    /**
     * Opens event detail (id 27) with the event and a refresh flag. The title is set again after
     * the tab update because the tab listener, if it fires, writes the title for 26; both map to
     * Calendar, but the final call keeps 27 as the last word.
     */
    public void onCalendarEventClicked(@NonNull CalendarEvent event, boolean inPage) {
        Log.d(TAG, "Clicked on calendar event [date=" + event.date + "]");

        Bundle args = new Bundle();
        args.putParcelable("calendar_event", event);
        args.putBoolean("refresh", true);

        showFragment(27, false, args, inPage);
        updateBottomBarPosition(BOTTOM_NAV_PAGE_CALENDAR);
        changeTitleByFragment(27);
    }

    /**
     * Without a list, opens a single news item (id 28) under the "news" key. With a list, opens id
     * 9 with the clicked item, the whole list and the category under the "bundle_*" keys. Both
     * land on the news tab with the News title.
     */
    public void onNewsClicked(@NonNull News news, ArrayList<News> news_list, Category category, boolean inPage) {
        Log.d(TAG, "Clicked on news [date=" + news.date + "]");

        if (news_list == null) {
            Bundle args = new Bundle();
            args.putBoolean("refresh", true);
            args.putParcelable("news", news);
            showFragment(28, false, args, inPage);
            updateBottomBarPosition(BOTTOM_NAV_PAGE_NEWS);
            changeTitleByFragment(28);
        }
        else {
            Bundle args = new Bundle();
            args.putBoolean("refresh", true);
            args.putParcelable("bundle_news", news);
            args.putParcelableArrayList("bundle_news_list", news_list);
            args.putParcelable("bundle_category", category);
            showFragment(9, false, args, inPage);
            updateBottomBarPosition(BOTTOM_NAV_PAGE_NEWS);
            changeTitleByFragment(9);
        }
    }

    /**
     * Unlike the one-argument overload below, this one sets the refresh flag, passes inPage
     * through and leaves the bottom bar where it is.
     */
    public void onConsentClicked(@NonNull ConsentItem consent, boolean inPage) {
        Log.d(TAG, "Clicked on ConsentItem");
        Bundle args = new Bundle();
        args.putBoolean("refresh", true);
        args.putParcelable("bundle_consent", consent);
        showFragment(17, false, args, inPage);
        changeTitleByFragment(17);
    }

    /**
     * A non-zero calendar event id takes precedence over a news id; a message with neither does
     * nothing. The lookup calls the API on the thread pool, and the result is handled on the UI
     * thread, where a null result just hides the progress overlay.
     */
    @Override
    public void onMessageClicked(final PushMessageExt message) {
        Log.d(TAG, "Clicked on a message [text=" + message.text + "]");
        if (message.calendar_event_id != null && message.calendar_event_id != 0) {
            showProgress(true);
            new AsyncTask<Void, Void, CalendarEvent>() {
                @Override
                protected CalendarEvent doInBackground(Void... params) {
                    return findCalendarEventById(message.calendar_event_id);
                }
                @Override
                protected void onPostExecute(CalendarEvent event) {
                    showProgress(false);
                    if (event != null) {
                        onCalendarEventClicked(event, false);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else if (message.news_item_id != null && message.news_item_id != 0) {
            showProgress(true);
            new AsyncTask<Void, Void, News>() {
                @Override
                protected News doInBackground(Void... params) {
                    return findNewsById(message.news_item_id);
                }
                @Override
                protected void onPostExecute(News news) {
                    showProgress(false);
                    if (news != null) {
                        onNewsClicked(news, null, null, false);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Maps a menu entry to a screen id. Only HOME, NEWS, CALENDAR and MESSAGES also move the tab
     * highlight; every other entry passes -1 so no tab stays highlighted. For example, SHOP gives
     * id 11, page -1 and the title "Shop". An unknown entry sets id -1 and nothing is shown. The
     * starting value 2 is overwritten by every case.
     */
    @Override
    public void onMenuItemClicked(MenuItem item) {
        if (item == null) {
            return;
        }

        Log.d(TAG, "Clicked on a menu item [" + item.name() + "]");

        int fragmentId = 2;
        int moveToPage = BOTTOM_NAV_PAGE_NONE;

        switch (item) {
            case ABOUT:
                fragmentId = 40;
                break;
            case ABSENCE_REPORT:
                fragmentId = 19;
                break;
            case CALENDAR:
                fragmentId = 26;
                moveToPage = BOTTOM_NAV_PAGE_CALENDAR;
                break;
            case CONSENT:
                fragmentId = 16;
                break;
            case CONTACT:
                fragmentId = 22;
                break;
            case DOCUMENTS:
                fragmentId = 18;
                break;
            case DONATE:
                fragmentId = 37;
                break;
            case HOME:
                fragmentId = 0;
                moveToPage = BOTTOM_NAV_PAGE_HOME;
                break;
            case IMAGE_GALLERY:
                fragmentId = 15;
                break;
            case LOCAL_CHILDCARE:
                fragmentId = 36;
                break;
            case MESSAGES:
                fragmentId = 8;
                moveToPage = BOTTOM_NAV_PAGE_MESSAGES;
                break;
            case MY_CHILD:
                fragmentId = 45;
                break;
            case NEWS:
                fragmentId = 2;
                moveToPage = BOTTOM_NAV_PAGE_NEWS;
                break;
            case SETTINGS:
                fragmentId = 14;
                break;
            case SHOP:
                fragmentId = 11;
                break;
            case USEFUL_LINKS:
                fragmentId = 33;
                break;
            case VOLUNTEER:
                fragmentId = 38;
                break;
            default: {
                Log.w(TAG, "Unknown menu item: " + item.name());
                fragmentId = -1;
            }
        }

        if (fragmentId >= 0) {
            showFragment(fragmentId, false, null, false);
            activateBottomBarIcon(moveToPage);
            changeTitleByFragment(fragmentId);
        }
    }

    /**
     * Moves the highlight without the listener showing the tab's fragment again; the flag is set
     * back to true right after, so later taps behave normally. Must run on the UI thread like any
     * view change.
     */
    private void activateBottomBarIcon(int page) {
        bottomBarTouchEnabled = false;
        bottomNavigation.setCurrentItem(page);
        bottomBarTouchEnabled = true;
    }

    /**
     * The category argument is ignored; the product list (id 12) opens with no arguments and sets
     * its own title.
     */
    @Deprecated
    @Override
    public void onShopCategoryClicked(uk.co.syrodex.myschoolapp.app.shop.Category category) {
        showFragment(12, false, null, false);
        updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
        changeTitleByFragment(12);
    }

    @Deprecated
    @Override
    public void onShopProductClicked(Product product) {
        Bundle args = new Bundle();
        args.putParcelable("product", product);
        showFragment(13, false, args, false);
        updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
        changeTitleByFragment(13);
    }

    /**
     * Album detail is id 29, which changeTitleByFragment does not list, so the title ends up
     * blank.
     */
    @Override
    public void onGalleryAlbumClicked(GalleryAlbum album) {
        Log.d(TAG, "Clicked on an album [" + album.gallery_name + "]");
        Bundle args = new Bundle();
        args.putParcelable("gallery", album);
        showFragment(29, false, args, false);
        updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
        changeTitleByFragment(29);
    }

    /**
     * Consent detail (id 17) without the refresh flag; the bottom bar highlight is cleared.
     */
    @Override
    public void onConsentClicked(ConsentItem consent) {
        Log.d(TAG, "Clicked on a consent [" + consent.consent_title + "]");
        Bundle args = new Bundle();
        args.putParcelable("bundle_consent", consent);
        showFragment(17, false, args, false);
        updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
        changeTitleByFragment(17);
    }

    /**
     * Opens notification groups (id 20), whose title button reads Save and calls onSave on that
     * fragment.
     */
    @Override
    public void onNotificationGroupsClicked() {
        showFragment(20, false, null, false);
        updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
        changeTitleByFragment(20);
    }

    /**
     * Same screen with "exit_on_save" set; this is the form the onResume prompt opens.
     */
    public void onNotificationGroupsClickedExt() {
        Bundle args = new Bundle();
        args.putBoolean("exit_on_save", true);
        showFragment(20, false, args, false);
        updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
        changeTitleByFragment(20);
    }

    /**
     * Feedback form (id 23) for the given contacts; title Feedback.
     */
    public void onFeedbackClicked(SchoolContacts schoolContact) {
        Bundle args = new Bundle();
        args.putParcelable("school_contacts", schoolContact);
        showFragment(23, false, args, false);
        updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
        changeTitleByFragment(23);
    }

    /**
     * The list is cast to ArrayList because putParcelableArrayList needs one. Callers must pass an
     * ArrayList, or the cast throws ClassCastException.
     */
    public void onStaffContactClicked(List<Person> persons) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("persons", (ArrayList) persons);
        showFragment(24, false, args, false);
        updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
        changeTitleByFragment(24);
    }

    /**
     * Single staff member (id 31), shown under the Contact title.
     */
    public void onContactsStaffPersonClicked(Person person) {
        Bundle args = new Bundle();
        args.putParcelable("person", person);
        showFragment(31, false, args, false);
        updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
        changeTitleByFragment(31);
    }

    public School getSchool() {
        return mSchool;
    }

    /**
     * May be called from a background thread. The title update is posted to the UI thread and
     * reads mSchool when it runs, so Home shows the most recently set school's name and any other
     * screen keeps its own title.
     */
    public void setSchool(School school) {
        mSchool = school;
        runOnUiThread(() -> {
            changeTitleByFragment(mCurrentFragment);
        });
    }

    /**
     * The text stays until the next changeTitleByFragment call, which runs on every showFragment.
     */
    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * Opens the calendar list (id 7) with the key-dates tab named as active; the title button then
     * offers the grid view.
     */
    public void onHomePageKeyDatesClicked() {
        Bundle args = new Bundle();
        args.putString("active_tab_name", translation.getKeyDates());
        showFragment(7, false, args, false);
        updateBottomBarPosition(BOTTOM_NAV_PAGE_CALENDAR);
        changeTitleByFragment(7);
    }

    /**
     * Id 41 is not in changeTitleByFragment's list, so the title is cleared for this screen.
     */
    public void onHomePageInformationButtonClicked(News news) {
        Bundle args = new Bundle();
        args.putParcelable("news", news);
        showFragment(41, false, args, false);
        updateBottomBarPosition(BOTTOM_NAV_PAGE_NONE);
        changeTitleByFragment(41);
    }

    public int getUnreadMessagesCount() {
        return unreadMessageCount;
    }

    /**
     * Safe to call from a worker thread for the badge: the field is set at once and the badge is
     * redrawn on the UI thread.
     */
    public void setUnreadMessagesCount(int count) {
        unreadMessageCount = count;
        runOnUiThread(() -> {
            updateUnreadMessagesCount();
        });
    }

    /**
     * Writes one ReadMessage row per message id in a single insert-or-replace transaction, so
     * marking an already read message again replaces its row instead of failing. An empty list
     * writes nothing.
     */
    public void setMessagesAsRead(List<PushMessageExt> messages) {
        List<ReadMessage> ids = new ArrayList<>();
        for (PushMessageExt msg : messages) {
            ids.add(new ReadMessage(msg.id));
        }
        AppDefinition.getDaoSession().getReadMessageDao().insertOrReplaceInTx(ids);
    }

    /**
     * Makes a blocking API call, so callers run it off the UI thread (an AsyncTask in
     * onMessageClicked and processPushNotificationData). It fetches the school's whole calendar in
     * the current language and scans it for the first matching id. It returns null when nothing
     * matches, the reply failed or had no data, or any exception was thrown.
     */
    public CalendarEvent findCalendarEventById(int eventId) {
        MSAApi api = ((AppDefinition) getApplication()).getApi();

        try {
            String LAST_UPDATE = new DaoConfig().getValS("LAST_UPDATE", ((AppDefinition) getApplication()).getDb());
            Reply replyCalendar = api.getSchoolCalendar(String.valueOf(mSchool.school_id), AppDefinition.getInstance().getLanguage().getCode(), null, false);
            if (replyCalendar != null && replyCalendar.getStatus() && replyCalendar.mData != null) {
                for (CalendarEvent event : (List<CalendarEvent>) replyCalendar.mData) {
                    if (event.id == eventId) {
                        return event;
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Cannot load offline school calendar data", e);
        }

        return null;
    }

    /**
     * Blocking API call for the user's file directories; user_id comes from the stored config. It
     * walks every file of every directory and returns the first with the id. A directory whose
     * files list is null throws inside the try, and like any other failure gives null.
     */
    public File findDocumentById(int documentId) {
        MSAApi api = ((AppDefinition) getApplication()).getApi();

        try {
            DaoConfig config = new DaoConfig();
            SQLiteDatabase db = ((AppDefinition) getApplication()).getDb();
            String LAST_UPDATE = config.getValS("LAST_UPDATE", db);
            int user_id = config.getValInt("user_id", db);

            Reply replyDirectories = api.getFiles(String.valueOf(mSchool.school_id), String.valueOf(user_id), AppDefinition.getInstance().getLanguage().getCode());
            if (replyDirectories != null && replyDirectories.getStatus() && replyDirectories.mData != null) {
                for (Directory directory : (List<Directory>) replyDirectories.mData) {
                    List<File> files = directory.files;
                    for (File f : files) {
                        if (f.id == documentId) {
                            return f;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Cannot load offline school calendar data", e);
        }

        return null;
    }

    /**
     * Blocking call that fetches the school's news, passing the stored LAST_UPDATE value and the
     * current language, then scans for the id. Null on no match, a failed reply or an exception.
     */
    public News findNewsById(int newsId) {
        MSAApi api = ((AppDefinition) getApplication()).getApi();

        try {
            String LAST_UPDATE = new DaoConfig().getValS("LAST_UPDATE", ((AppDefinition) getApplication()).getDb());
            Reply replySchoolNews = api.getSchoolNews(String.valueOf(mSchool.school_id), AppDefinition.getInstance().getLanguage().getCode(), LAST_UPDATE, false);
            if (replySchoolNews != null && replySchoolNews.getStatus() && replySchoolNews.mData != null) {
                for (News news : (List<News>) replySchoolNews.mData) {
                    if (news.id == newsId) {
                        return news;
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Cannot load online school calendar data", e);
        }

        return null;
    }

    private void updateUnreadMessagesCount() {
        // A count of zero passes an empty string, which clears the badge rather than showing "0".
        bottomNavigation.setNotification(unreadMessageCount == 0 ? "" : String.valueOf(unreadMessageCount), BOTTOM_NAV_PAGE_MESSAGES);
    }

    /**
     * Keeps bottomBarPosition in step with the highlight. With -1 the listener matches no case, so
     * only the field changes.
     */
    private void updateBottomBarPosition(int pos) {
        bottomBarPosition = pos;
        activateBottomBarIcon(bottomBarPosition);
    }

    /**
     * Negative ids and ids not listed clear the title. Home (0) reads mSchool at call time, which
     * is why setSchool calls this again. Several ids share a title: 2, 9 and 28 all show News; 7,
     * 26 and 27 show Calendar.
     */
    public void changeTitleByFragment(int fragmentId) {
        if (fragmentId < 0) {
            titleView.setText("");
        }
        else {
            switch (fragmentId) {
                case 0:
                    titleView.setText(mSchool.school_name);
                    break;

                case 2:
                case 28:
                case 9:
                    titleView.setText(translation.getNews());
                    break;

                case 7:
                case 26:
                case 27:
                    titleView.setText(translation.getCalendar());
                    break;

                case 8:
                    titleView.setText(translation.getMessages());
                    break;

                case 5:
                    titleView.setText(translation.getMenu());
                    break;

                case 40:
                    titleView.setText(translation.getAbout());
                    break;

                case 19:
                    titleView.setText(translation.getReportAbsence());
                    break;

                case 11:
                    titleView.setText(translation.getShop());
                    break;

                case 12:
                case 44:
                    // The shop's subcategory and product lists set their own title (the category
                    // or subcategory name) when their view is created, also when Back returns.
                    break;

                case 16:
                    titleView.setText(translation.getConsent());
                    break;

                case 15:
                    titleView.setText(translation.getImageGallery());
                    break;

                case 36:
                    titleView.setText(translation.getLocalChildcare());
                    break;

                case 22:
                case 24:
                case 31:
                    titleView.setText(translation.getContact());
                    break;
                case 25:
                case 23:
                    titleView.setText(translation.getFeedback());
                    break;
                case 35:
                    // This screen's title comes from an app string resource rather than the
                    // translation.
                    titleView.setText(R.string.title_settings_change_language);
                    break;
                case 18:
                    titleView.setText(translation.getDocuments());
                    break;
                case 34:
                    titleView.setText(translation.getSchools());
                    break;
                case 33:
                    titleView.setText(translation.getUsefulLinks());
                    break;
                case 14:
                    titleView.setText(translation.getSettings());
                    break;
                case 20:
                    titleView.setText(translation.getChooseGroups());
                    break;

                case 21:
                case 45:
                    titleView.setText(translation.getMyChild());
                    break;
                default:
                    titleView.setText("");
            }
        }
    }

    /**
     * Only four screens get the title button: calendar list 7 (label: grid view), calendar grid 26
     * (label: list view), notification groups 20 (Save) and gallery 15 (Sort). The labels must
     * match the checks in onCreate's click handler, which compares exactly these strings.
     */
    public void updateCustomButton(int fragmentId) {
        if (fragmentId == 7) {
            showCustomTitleButton(translation.getGridView());
        }
        else if (fragmentId == 26) {
            showCustomTitleButton(translation.getListView());
        }
        else if (fragmentId == 20) {
            showCustomTitleButton(translation.getSave());
        }
        else if (fragmentId == 15) {
            showCustomTitleButton(translation.getSort());
        }
        else {
            hideCustomTitleButton();
        }
    }

    /**
     * Resolves a string resource, then shows it like the String overload.
     */
    public void showCustomTitleButton(int customButtonTitle) {
        showCustomTitleButton(getString(customButtonTitle));
    }

    public void showCustomTitleButton(String customButtonTitle) {
        customTitleView.setText(customButtonTitle);
        customTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the title layout, so the title does
     * not shift when the button comes and goes.
     */
    private void hideCustomTitleButton() {
        customTitleView.setVisibility(View.INVISIBLE);
    }

 	/**
 	 * Reads the "target" extra of a push intent and opens the referenced item. For "news-item",
 	 * "calendar-event" and "document" it returns true once a background lookup has started. The
 	 * "consent" path, a missing id and an unknown or absent target return false.
 	 */
 	private boolean processPushNotificationData(Intent intent) {
        String target = intent.getStringExtra("target");
        if (target != null) {
            if ("news-item".equals(target)) {
                // Ids arrive as strings. They are parsed inside the background work, so unparsable
                // text is logged to Crashlytics and yields null instead of an exception on the UI
                // thread.
                final String newsItemId = intent.getStringExtra("news_item_id");
                if (newsItemId != null) {
                    showProgress(true);
                    new AsyncTask<Void, Void, News>() {
                        @Override
                        protected News doInBackground(Void... params) {
                            try {
                                return findNewsById(Integer.parseInt(newsItemId));
                            }
                            catch (NumberFormatException e) {
                                Crashlytics.log("Cannot parse ["+newsItemId+"] as news item id");
                                return null;
                            }
                        }
                        @Override
                        protected void onPostExecute(News news) {
                            showProgress(false);
                            if (news != null) {
                                onNewsClicked(news, null, null, false);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    return true;
                }
                else {
                    // Reached only when the id extra is absent, so the logged id is null.
                    Crashlytics.log("No News for ID="+newsItemId+" found");
                }
            }
            else if ("calendar-event".equals(target)) {
                final String calendarItemId = intent.getStringExtra("calendar_event_id");
                if (calendarItemId != null) {
                    showProgress(true);
                    new AsyncTask<Void, Void, CalendarEvent>() {
                        @Override
                        protected CalendarEvent doInBackground(Void... params) {
                            try {
                                return findCalendarEventById(Integer.parseInt(calendarItemId));
                            }
                            catch (NumberFormatException e) {
                                Crashlytics.log("Cannot parse ["+calendarItemId+"] as calendar item id");
                                return null;
                            }
                        }
                        @Override
                        protected void onPostExecute(CalendarEvent event) {
                            showProgress(false);
                            if (event != null) {
                                onCalendarEventClicked(event, false);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    return true;
                }
                else {
                    Crashlytics.log("No Calendar event for ID="+calendarItemId+" found");
                }
            }
            else if ("document".equals(target)) {
                final String documentId = intent.getStringExtra("document_id");
                if (documentId != null) {
                    // The id is parsed with Integer.valueOf inside the background work, and the
                    // completion callbacks run afterwards. Both outcomes hide the R.id.progress
                    // view.
                    Tasks.executeInBackground(this, () -> {
                        return findDocumentById(Integer.valueOf(documentId));
                    }, new Completion<File>() {
                        @Override
                        public void onSuccess(Context context, File result) {
                            setVisibility(R.id.progress, false);
                            if (result != null) {
                                // Prefers the uploaded file URL and falls back to the link when it
                                // is empty. The URL's ending picks the handler: a URL ending in
                                // "Report.PDF" is lower-cased, matches ".pdf" and goes to the PDF
                                // viewer. Other endings do nothing.
                                String url = result.file;
                                if (TextUtils.isEmpty(url)) {
                                    url = result.link;
                                }

                                String title = result.name;
                                if (TextUtils.isEmpty(title)) {
                                    // Fallback title for a document that has no name.
                                    title = "Document";
                                }

                                if (url.toLowerCase().endsWith(".pdf")) {
                                    loadAndShareFile(url, "pdf", title);
                                } else if (url.toLowerCase().endsWith(".doc")) {
                                    loadAndShareFile(url, "doc", title);
                                } else if (url.toLowerCase().endsWith(".docx")) {
                                    loadAndShareFile(url, "docx", title);
                                }
                            }
                        }
                        @Override
                        public void onError(Context context, Exception e) {
                            setVisibility(R.id.progress, false);
                        }
                    });
                    return true;
                }
                else {
                    Crashlytics.log("No Document event for ID="+documentId+" found");
                }
            }
            else if ("consent".equals(target)) {
                // The id is parsed here on the UI thread, before consentUpdate starts its
                // background work.
                Logger.logInfo("*** PUSH - Conset");
                String consent_id = intent.getStringExtra("consent_id");
                if(consent_id != null) {
                    Logger.logInfo("*** PUSH ConsentId: " + consent_id);
                    consentUpdate(Integer.parseInt(consent_id));
                }
                else {
                    Logger.logInfo("*** PUSH ConsentId not found");
                }
            }
        }
        return false;
    }

    /**
     * Reloads all consent data for the stored user and school, rebuilds the local consent tables
     * in one transaction, then reads back the consent with the given id. On success it opens
     * consent detail (17) with "close_after_update" and "refresh" set. A null result only logs,
     * and an exception from the background work shows its message in a warning dialog.
     */
    public void consentUpdate(int consent_id) {
        showProgress(true);
        Tasks.executeInBackground(this, new BackgroundWork<ConsentItem>() {
            @Override
            public ConsentItem doInBackground() throws Exception {
                ConsentItem consent = null;

                // User and school ids come from the config in this database, not from mSchool.
                SQLiteDatabase sqlDb = MSAApplication.getInstance().getDb1();

                DaoConfig config = new DaoConfig();
                int user_id = config.getValInt("user_id", sqlDb);
                int school_id = config.getValInt("school_id", sqlDb);
                String lang = AppDefinition.getInstance().getLanguage().getCode();

                Reply replyMyChildren = AppDefinition.getInstance().getApi().getMyChild(user_id,
                        school_id);
                List<MyChild> myChildren = (List<MyChild>) replyMyChildren.mData;

                Reply replyConsents = AppDefinition.getInstance().getApi().consentItems(user_id, school_id, lang);
                List<ConsentItem> consents = (List<ConsentItem>) replyConsents.mData;
                // A failed, empty or data-less reply leaves the local tables as they were and
                // returns null, which onSuccess logs as not found.
                if (replyConsents != null && replyConsents.getStatus() && replyConsents.mData != null) {
                    List<ConsentItem> list = (List<ConsentItem>) replyConsents.mData;
                    if (list != null && list.size() > 0) {
                        Logger.logInfo("*** PUSH consents count: " + list.size());
                        MSA2Database db = MSA2Database.get(MSAApplication.getInstance().getApplicationContext());
                        MSAStore store = db.msa2Store();
                        // Inside the transaction the five consent tables are emptied and refilled.
                        // The consent is also read back inside it, so the read sees the new rows.
                        // An exception sets the result to null, and endTransaction without
                        // setTransactionSuccessful rolls every change back.
                        try {
                            db.beginTransaction();

                            store.deleteAllConsentCategoryBind();
                            store.deleteAllConsentItem();
                            store.deleteAllConsentCategory();
                            store.deleteAllConsentChild();
                            store.deleteAllChild();

                            for (ConsentItem consent_i : list) {
                                store.insert(consent_i);
                                if (consent_i.categories != null && consent_i.categories.size() > 0) {
                                    for (ConsentCategory category : consent_i.categories) {
                                        // Categories are shared by name. If two consents both list
                                        // a category called "Trips", the first inserts it (id
                                        // reset to 0, then replaced by the id the insert returns)
                                        // and the second reuses that row, so both bind rows point
                                        // to one category id.
                                        ConsentCategory search =
                                                store.selectConsentCategoryByName(category.category_name);
                                        if (search == null) {
                                            category.id = 0;
                                            category.id = (int) store.insertConsentCategory(category);
                                        } else {
                                            category = search;
                                        }

                                        store.insert(new ConsentCategoryBind(0, category.id, consent_i.consent_id));
                                    }
                                }

                                // Each consent gets one ConsentChild row per child returned for
                                // the user. The status comes from the server's entry for that
                                // child id, or is "denied" when the consent has no entry for the
                                // child.
                                for (MyChild child : myChildren) {
                                    ConsentChild consentChild = new ConsentChild();
                                    // A Child row is inserted the first time a child is met; later
                                    // consents find it by id instead of inserting again.
                                    Child searchChild = store.selectChildById(child.id);
                                    if (searchChild == null) {
                                        searchChild = new Child(child.id, child.forename, child.surname, child.email);
                                        store.insert(searchChild);
                                    }
                                    ConsentChild status = consent_i.consent_children != null ?
                                            findConsentChildren(consent_i.consent_children, searchChild.id) : null;
                                    consentChild.child = searchChild;
                                    if (status !=null) {
                                        consentChild.status = status.status;
                                    }
                                    else {
                                        consentChild.status = "denied";
                                    }
                                    consentChild.fk_Child = child.id;
                                    consentChild.fk_ConsentItem = consent_i.consent_id;
                                    store.insert(consentChild);
                                }
                            }
                            Logger.logInfo("*** PUSH consent load conset_id: " + consent_id);
                            consent = store.selectConsentItemById(consent_id);
                            Logger.logInfo("*** PUSH consent loaded: " + (consent !=null ? "OK":"ERROR"));
                            db.setTransactionSuccessful();
                        } catch (Exception e) {
                            Logger.logError("loadData", e);
                            consent = null;
                        } finally {
                            db.endTransaction();
                        }
                    }
                }

                return consent;
            }
        }, new Completion<ConsentItem>() {
            @Override
            public void onSuccess(Context context, ConsentItem result) {
                showProgress(false);
                if (result != null) {
                    Logger.logInfo("*** PUSH open consent");
                    Bundle b = new Bundle();
                    b.putParcelable("bundle_consent", result);
                    b.putBoolean("close_after_update", true);
                    b.putBoolean("refresh", true);
                    showFragment(17, false, b, false);
                    changeTitleByFragment(17);
                }
                else {
                    Logger.logInfo("*** PUSH not found");
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);
                Utils.showMessageDialog(MainActivity.this, e.getMessage(), R.string.warning, null);
            }
        });

    }

    /**
     * Returns the first entry whose child has the given id. Entries without a child are skipped,
     * and a null list or no match gives null.
     */
    public ConsentChild findConsentChildren(List<ConsentChild> list, int child_id) {
        if (list == null) {
            return null;
        }
        for (ConsentChild item : list) {
            if(item.child != null) {
                if (item.child.id == child_id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Derives a local file name from the URL's last path segment, downloads into the app's files
     * directory, then opens or shares it by extension. For a URL ending in "/Term Dates.pdf" the
     * name becomes "Term_Dates.pdf". Spaces are replaced before URL-decoding, so "%20" in the URL
     * still decodes to a space.
     */
    private void loadAndShareFile(String url, String ext, String title) {
        String fileGUID = url.substring(url.lastIndexOf('/') + 1).replaceAll(" ", "_");
        try {
            fileGUID = URLDecoder.decode(fileGUID, "UTF-8");
        } catch (UnsupportedEncodingException e) {}

        final java.io.File localFile = new java.io.File(getFilesDir(), fileGUID);
        // A decoded name containing path separators or ".." could resolve outside getFilesDir().
        // Such a name is logged and the download is not started.
        if (!isInsideFilesDir(localFile)) {
            Log.w(TAG, "Document file name outside of files dir [" + fileGUID + "]");
            return;
        }
        // Any earlier copy with the same name is removed before the download starts.
        if (localFile.exists()) {
            localFile.delete();
        }

        showProgress(true);

        final String finalFileGUID = fileGUID;
        Tasks.executeInBackground(this, new BackgroundWork<String>() {
            @Override
            public String doInBackground() throws Exception {
                // get_binary returns a long, and only a positive value counts as success. The file
                // is then opened from localFile, which relies on the download having been saved
                // under that name in the files directory.
                long result = ((AppDefinition)getApplication()).getApi().get_binary(url, finalFileGUID);
                if (result > 0) {
                    return finalFileGUID;
                }
                else {
                    return null;
                }
            }
        }, new Completion<String>() {
            @Override
            public void onSuccess(Context context, String guid) {
                showProgress(false);

                if (!TextUtils.isEmpty(guid)) {
                    // PDFs open in PdfActivity with request code 5000, so returning from it shows
                    // home (see onActivityResult). Word files are handed to ShareUtils instead.
                    if (ext.equalsIgnoreCase("pdf")) {
                        Intent i = new Intent(MainActivity.this, PdfActivity.class);
                        i.putExtra("url", localFile.getAbsolutePath());
                        i.putExtra("title", title);
                        startActivityForResult(i, 5000);
                    }
                    else if (ext.equalsIgnoreCase("doc")) {
                        ShareUtils.shareDoc(context, localFile.getAbsolutePath());
                    }
                    else if (ext.equalsIgnoreCase("docx")) {
                        ShareUtils.shareDocx(context, localFile.getAbsolutePath());
                    }
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);
                Utils.showMessageDialog(MainActivity.this, e.getMessage(), R.string.warning, null);
            }
        });
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links first. The trailing
     * separator stops a sibling such as ".../files2/x" from passing as inside ".../files". An
     * IOException counts as outside.
     */
    private boolean isInsideFilesDir(java.io.File file) {
        try {
            String base = getFilesDir().getCanonicalPath() + java.io.File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Selects pending events on the calling thread, then posts them one by one in the background.
     * Notification-read events use their own endpoint. Each event whose reply reports success is
     * marked sent=1 and updated in the store; a failed reply leaves it unchanged. An exception
     * stops the loop for the remaining events, and both completion callbacks are empty, so no
     * error is shown.
     */
    public void sendTrackingEvents() {
        final MSAStore store = MSA2Database.get(MSAApplication.getInstance().getApplicationContext()).msa2Store();
        List<Event> events = store.selectAllEventsToSend();

        Tasks.executeInBackground(this, new BackgroundWork<List<Event>>() {
            @Override
            public List<Event> doInBackground() throws Exception {
                for (Event event : events) {
                    Reply trackingReply = null;
                    if (event.type == Event.EVENT_TYPE_NOTIFICATION_READ) {
                        trackingReply = AppDefinition.getInstance().getApi().notificationRead(event);
                    }
                    else {
                        trackingReply = AppDefinition.getInstance().getApi().trackingEvent(event);
                    }
                    if (trackingReply != null && trackingReply.getStatus()) {
                        event.sent = 1;
                        store.updateEvent(event);
                    }
                }
                return null;
            }
        }, new Completion<List<Event>>() {
            @Override
            public void onSuccess(Context context, List<Event> result) {

            }

            @Override
            public void onError(Context context, Exception e) {

            }
        });
    }

    /**
     * Records one event locally for sendTrackingEvents to post later. The message id goes into
     * event.id, the time in milliseconds into date_add, and the store's insert result into
     * event_id. Any exception is logged and swallowed, so callers get no failure signal.
     */
    public static void insertTrackingEvent(int type, int user_id, int school_id, int message_id, MSAStore store) {
        try {
            Event event = new Event();
            event.id = message_id;
            event.type = type;
            event.school_id = school_id;
            event.user_id = user_id;
            event.date_add = new Date().getTime();
            event.event_id = store.insertEvent(event);
        }
        catch(Exception e) {
            Logger.logError("insertTrackingEvent", e);
        }
    }

}
