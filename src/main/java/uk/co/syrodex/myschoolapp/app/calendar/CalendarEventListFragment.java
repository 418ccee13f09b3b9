/*
 * Shows a school's calendar as swipeable tabs, with one list of events per category. Loading
 * happens on the first resume: a background task fetches the calendar, refreshes the local
 * database, and rebuilds the tab map from it. The UI thread then inserts month separators, hands
 * the map to the pager adapter and selects the requested tab. The map is kept in the events field,
 * so later resumes redraw from it without fetching again. onCreateView must run before any of
 * this, because both the adapter and the tab layout it creates are used later.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tordaren.uitoolkit2.models.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.CategoryComparator;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

public class CalendarEventListFragment extends FragmentExt3 {

    private static final String TAG = CalendarEventListFragment.class.getSimpleName();
    public static final String BUNDLE_ACTIVE_TAB_NAME = "active_tab_name";

    /**
     * Formats separator labels as a month abbreviation plus a four-digit year, using the device's
     * default locale.
     */
    private SimpleDateFormat separatorDateFormatter = new SimpleDateFormat("MMM yyyy");
    private String allTabTitle, keyDatesTabTitle;

    public static CalendarEventListFragment newInstance(Bundle settings) {
        CalendarEventListFragment fragment = new CalendarEventListFragment();
        fragment.setArguments(settings);
        return fragment;
    }

    private TabLayout      tabLayout;
    private CalendarPagerAdapter adapter;
    private boolean        showDivider = true;

    /**
     * Null means nothing has been loaded yet, and onResume uses this to decide whether to fetch.
     * It is set whenever the background work finishes without an exception, even if the reply
     * failed.
     */
    private Map<Category, List<CalendarEvent>> events = null;

    /**
     * Tab label to select once tabs exist. It is matched against the visible tab text, not against
     * a category id.
     */
    private String activeTabName = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the divider stays on and no tab is preselected.
        Bundle args = getArguments();
        if (args != null) {
            showDivider   = args.getBoolean("show_divider", true);
            activeTabName = args.getString(BUNDLE_ACTIVE_TAB_NAME);
        }
        allTabTitle = translation.getAll();
        keyDatesTabTitle = translation.getKeyDates();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_calendar_events, container, false);
        // Starts with a null map, so the pager has zero pages until applyCalendarEvents supplies
        // the loaded tabs.
        adapter = new CalendarPagerAdapter(getChildFragmentManager(), showDivider, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The cast requires the host activity to be MainActivity; any other host throws a
        // ClassCastException.
        tabLayout.setSelectedTabIndicatorColor(((MainActivity)getActivity()).getSchool().getPrimaryColor());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (events == null) {
            // Without a configured school id nothing is loaded, no progress is shown, and the
            // pager stays empty.
            final Integer schoolId = getConfigValI("school_id");
            if (schoolId != null) {
                showProgress(true);

                new AsyncTask<Void, Void, Reply>() {

                    @Override
                    protected Reply doInBackground(Void... args) {
                        try {
                            DaoConfig dao = new DaoConfig();
                            dao.getValS("LAST_UPDATE_CALENDAR", getDb());
                            // Reads the school's calendar in the app's current language code,
                            // passing null and false as the last two arguments.
                            Reply reply = getApi(getContext()).getSchoolCalendar(schoolId.toString(), AppDefinition.getInstance().getLanguage().getCode(),
                                    null,
                                    false);
                            if (reply != null && reply.getStatus()) {
                                List<CalendarEvent> evList = (List<CalendarEvent>) reply.mData;
                                // The last-update stamp is stored only when the database update
                                // reports success. A failed update therefore leaves the old stamp
                                // in place.
                                if (CalendarEventGridContentFragment.updateCalendarEvents(MSA2Database.get(getActivity()), evList))
                                    dao.putValS("LAST_UPDATE_CALENDAR", reply.getLastUpdate(), getDb());
                            }

                            MSAStore db = MSA2Database.get(getActivity()).msa2Store();

                            // The TreeMap keeps tabs in the order given by CategoryComparator.
                            // That order, not insertion order, decides tab positions, and it is
                            // built from the same two titles used for the fixed tabs.
                            Map<Category, List<CalendarEvent>> tabs = new TreeMap<Category, List<CalendarEvent>>(new CategoryComparator(allTabTitle, keyDatesTabTitle));
                            /**
                             * Add an "All" tab at the top
                             */
                            List<CalendarEvent> calendarEvents = new ArrayList<CalendarEvent>();
                            calendarEvents = db.selectCalendarEvent();
                            // Id -2 gives the fixed All tab an id that stays the same whatever the
                            // title text is.
                            tabs.put(new Category(allTabTitle, false, -2), calendarEvents);
                            /**
                             * Add a "Key Dates" tab next
                             * Make sure that the category is identical across different languages
                             * In the database it is always id -1.
                             */
                            calendarEvents = new ArrayList<CalendarEvent>();
                            calendarEvents = db.selectCalendarEventKeyDate();
                            tabs.put(new Category(keyDatesTabTitle, false, -1), calendarEvents);

                            List<Category> categories = db.selectCategories();
                            // A category gets a tab only if it has at least one event; a null or
                            // empty result is skipped.
                            for (Category category : categories) {
                                calendarEvents = null;
                                calendarEvents = db.selectCalendarByCategory(category.id);
                                if (calendarEvents != null && calendarEvents.size() > 0) {
                                    tabs.put(category, calendarEvents);
                                }
                            }
                            // Only the finished map is handed over, so a resume meanwhile never
                            // shows a part of it.
                            events = tabs;
                            return reply;
                        } catch (Exception e) {
                            Log.e(TAG, "Cannot load school calendar", e);
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Reply result) {
                        // If the fragment has been detached meanwhile, no views are touched, but
                        // the progress indicator is still hidden below.
                        if (getActivity() != null) {
                            if (result != null && result.getStatus() && result.mData != null) {
                                // Separators are inserted only on this path, once per successful
                                // fetch. The cached branch of onResume never inserts them again,
                                // which would otherwise duplicate them.
                                addMonthSeparators();
                                applyCalendarEvents();
                                selectTab(activeTabName);
                            } else {
                                DialogUtils.showDialog(getContext(), translation.getErrorAlert(),
                                        translation.getErrorAlertMessage(), translation.getOk(), null);
                            }
                        }
                        showProgress(false);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            // Reuses the map already loaded; onCreateView has built a new, empty adapter, so it
            // has to be filled again.
            applyCalendarEvents();
            selectTab(activeTabName);
        }
    }

    /**
     * Inserts a separator entry (id null, month label as description) before each event whose
     * month or year differs from the previous one. This assumes each list is sorted by date. For
     * example, events in March, March and April become: March separator, event, event, April
     * separator, event. The tracking date starts at the epoch for each tab, so its first event
     * normally gets a separator. Running this twice on the same lists would insert duplicate
     * separators.
     */
    private void addMonthSeparators() {
        Calendar currentDate  = Calendar.getInstance();
        currentDate.setTimeInMillis(0);

        Calendar compareDate = Calendar.getInstance();
        for (Map.Entry<Category, List<CalendarEvent>> entry :  events.entrySet()) {
            // Reset for each tab, so the first event of every tab is compared against the epoch
            // rather than against the last event of the previous tab.
            currentDate.setTimeInMillis(0);
            ListIterator<CalendarEvent> it = entry.getValue().listIterator();
            while (it.hasNext()) {
                CalendarEvent cal = it.next();
                compareDate.setTime(cal.getEventDate());
                if (currentDate.get(Calendar.MONTH) != compareDate.get(Calendar.MONTH) ||
                        currentDate.get(Calendar.YEAR) != compareDate.get(Calendar.YEAR)) {
                    CalendarEvent separator = new CalendarEvent();
                    separator.description = separatorDateFormatter.format(compareDate.getTime());
                    separator.id = null;
                    // Moving back puts the cursor before cal, so add places the separator in front
                    // of it. next then returns cal again, and the loop continues after it. For a
                    // list [A] the result is [sep, A], with the cursor at the end; without the
                    // previous call, the separator would land after A.
                    it.previous();
                    it.add(separator);
                    it.next();
                    currentDate.setTime(compareDate.getTime());
                }
            }
        }
    }

    private void applyCalendarEvents()
    {
        // setItems only snapshots the keys, so notifyDataSetChanged is what makes the pager and
        // its linked tabs rebuild.
        adapter.setItems(events);
        adapter.notifyDataSetChanged();
        // Child 0 of the TabLayout is treated as the strip that holds the tab views. Each tab
        // view's layout params must be LinearLayout.LayoutParams, or the cast fails.
        ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            View vgTab = vg.getChildAt(j);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)vgTab.getLayoutParams();
            // Zero width with weight 1 makes all tabs share the strip width equally; for example,
            // four tabs each get a quarter.
            params.width = 0;
            params.weight = 1;
            vgTab.setLayoutParams(params);
        }
    }

    /**
     * Selects the first tab whose text equals tabName. A null name, or a name with no match,
     * leaves the current selection unchanged.
     */
    private void selectTab(@Nullable String tabName) {
        if (tabName == null) {
            return;
        }
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (     (tab != null) &&
                     (tab.getText() != null) &&
                     (tab.getText().toString().equals(tabName)) ) {
                tab.select();
                break;
            }
        }
    }

    public void checkEmptyCategories() {
    }
}
