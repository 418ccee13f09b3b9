package uk.co.syrodex.myschoolapp.app.calendar.caldroid;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

/**
 * CaldroidFragment whose month grids use CustomCaldroidGridAdapter, which sizes the cells.
 */
public class CustomCaldroidFragment extends CaldroidFragment {

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CustomCaldroidGridAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }
}
