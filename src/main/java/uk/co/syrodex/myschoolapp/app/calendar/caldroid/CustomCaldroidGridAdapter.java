/*
 * Supplies Caldroid's month grid with date cells of one fixed size in both directions. The
 * constructor turns the dp default into pixels once, and getView applies that size only when it
 * inflates a fresh cell, then passes every cell, new or recycled, to the inherited
 * customizeTextView for its date content.
 */
package uk.co.syrodex.myschoolapp.app.calendar.caldroid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CellView;

import java.util.Map;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

// our custom Caldroid adapter setting the individual cell size
public class CustomCaldroidGridAdapter extends CaldroidGridAdapter {

    /**
     * Holds 30 in dp until the constructor replaces it with the result of
     * DimensionUtils.convertDpToPx, so every later read sees pixels.
     */
    private int cellSizePx = 30;

    public CustomCaldroidGridAdapter(Context context, int month, int year,
                              Map<String, Object> caldroidData,
                              Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
        this.cellSizePx = DimensionUtils.convertDpToPx(cellSizePx, context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For reuse
        if (convertView == null) {
            int cellLayout = squareTextViewCell ? R.layout.square_date_cell: R.layout.normal_date_cell;
            // Inflating against the parent gives the view layout params of the parent's type,
            // which is why the AbsListView cast below holds; recycled views keep the size set
            // here.
            convertView = localInflater.inflate(cellLayout, parent, false);
            // set the cell to be a square shape
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            layoutParams.height = cellSizePx;
            layoutParams.width = cellSizePx;
            convertView.setLayoutParams(layoutParams);
        }
        customizeTextView(position, (CellView) convertView);
        return convertView;
    }

}
