/*
 * Feeds a pager of event detail pages. Each page is a new CalendarEventDetailContentFragment whose
 * arguments carry the event at that position, and the page title is that event's raw date text.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.ui.SaveStateFragmentStatePagerAdapter;

public class CalendarEventDetailPagerAdapter extends SaveStateFragmentStatePagerAdapter {

    /**
     * Only the reference is kept, so getCount and getItem see later changes to the caller's list.
     */
    private List<CalendarEvent> calendarEvents;

    public CalendarEventDetailPagerAdapter(FragmentManager fragmentManager, List<CalendarEvent> calendarEvents) {
        super(fragmentManager);
        this.calendarEvents = calendarEvents;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Bundle args = new Bundle();
        args.putParcelable(CalendarEventDetailContentFragment.BUNDLE_CALENDAR_EVENT, calendarEvents.get(position));
        return CalendarEventDetailContentFragment.newInstance(args);
    }

    @Override
    public int getCount() {
        return calendarEvents.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return calendarEvents.get(position).date;
    }
}
