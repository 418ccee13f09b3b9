/*
 * Supplies one page per key of a category-to-events map, with the tab titles taken from the
 * category names. The keys are copied into an array in the map's iteration order, so page
 * positions follow that order, and both getItem and getPageTitle index this array. Each page is a
 * content fragment built from a bundle that carries that category's event list.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.ui.SaveStateFragmentStatePagerAdapter;

public class CalendarPagerAdapter extends SaveStateFragmentStatePagerAdapter {

    private Map<Category, List<CalendarEvent>> events;
    private boolean showDivider = true;
    /**
     * A snapshot of the map's keys, with index i being page i. It is rebuilt only by
     * refreshTabTitles.
     */
    private Category[] tabTitles = null;

    public CalendarPagerAdapter(FragmentManager fm, boolean showDivider, Map<Category, List<CalendarEvent>> items) {
        super(fm);
        this.showDivider = showDivider;
        this.events = items;
        refreshTabTitles();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle calendarBundle = new Bundle();
        calendarBundle.putBoolean("show_divider", showDivider);
        // load_events is false because each page receives its events through the bundle rather
        // than loading them itself.
        calendarBundle.putBoolean("load_events", false);
        calendarBundle.putBoolean("scroll_to_current_date", true);
        // The cast requires each list in the map to be an ArrayList, or a ClassCastException is
        // thrown here.
        calendarBundle.putParcelableArrayList("event_list", (ArrayList)events.get(tabTitles[position]));


        return CalendarEventListContentFragment.newInstance(calendarBundle);
    }

    @Override
    public int getCount() {
        // Returns zero pages while the map is null, so getItem and getPageTitle are never asked
        // for a position then.
        return (events == null) ? 0 : events.keySet().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (events == null) ? "" : tabTitles[position].category_name;
    }

    public void setItems(Map<Category, List<CalendarEvent>> items) {
        this.events = items;
        refreshTabTitles();
    }

    private void refreshTabTitles() {
        // A null map keeps the old array, which is harmless because getCount is then 0.
        if (events != null) {
            tabTitles = events.keySet().toArray(new Category[events.keySet().size()]);
        }
    }
}
