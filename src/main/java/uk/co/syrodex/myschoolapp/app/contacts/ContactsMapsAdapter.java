/*
 * Pager adapter that makes one ContactsMapDetailFragment per school location and passes the
 * location and school name in that fragment's arguments. ContactsFragment creates it before the
 * contacts load. It later replaces the list and the name through the setters and then calls
 * notifyDataSetChanged.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.ui.SaveStateFragmentStatePagerAdapter;

public class ContactsMapsAdapter extends SaveStateFragmentStatePagerAdapter {

    private List<SchoolLocation> locations;
    private String schoolName;

    @SuppressWarnings("deprecation")
    public ContactsMapsAdapter(FragmentManager fm, List<SchoolLocation> locations, String schoolName) {
        super(fm);
        this.locations = locations;
        this.schoolName = schoolName;
    }

    @Override
    public Fragment getItem(int position) {
        // With a null list no page fragment is made, and getCount reports 0 in that case.
        if (locations == null) { return null; }

        Bundle bundle = new Bundle();
        bundle.putParcelable(ContactsMapDetailFragment.BUNDLE_LOCATION, locations.get(position));
        bundle.putString(ContactsMapDetailFragment.BUNDLE_SCHOOL_NAME, schoolName);
        return ContactsMapDetailFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
        return locations == null ? 0 : locations.size();
    }

    /** Set the items in the adapter */
    public void setItems(List<SchoolLocation> locations) {
        // The pager sees the new list only after the caller invokes notifyDataSetChanged.
        this.locations = locations;
    }

    /**
     * Set the name of the school.
     *
     * Required for the title when showing the map marker.
     */
    public void setSchoolName(final String schoolName) {
        this.schoolName = schoolName;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page title is the location's first address line, or an empty string when there is no
        // list.
        return locations == null ? "" : locations.get(position).address_line_1;
    }
}
