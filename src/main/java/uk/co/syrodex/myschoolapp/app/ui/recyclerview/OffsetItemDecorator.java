package uk.co.syrodex.myschoolapp.app.ui.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Custom RecyclerView ItemDecoration that allows us to add custom margins around
 * each item view. 
 */
public class OffsetItemDecorator extends RecyclerView.ItemDecoration {

    // use these to indicate which padding we want to add
    // use bitwise OR to combine padding values when we pass into constructor
    public static final int PADDING_TOP = 1;
    /**
     * Each flag is a distinct bit so they can be combined with OR. PADDING_ALL is 1|2|4|8 = 15.
     */
    public static final int PADDING_RIGHT = 2;
    public static final int PADDING_BOTTOM = 4;
    public static final int PADDING_LEFT = 8;
    public static final int PADDING_ALL = PADDING_TOP | PADDING_RIGHT | PADDING_BOTTOM | PADDING_LEFT;

    // padding value to be added to each side
    private int padding = 0;

    // which sides specified
    private int paddingStyleFlags = 0;
    /**
     * Must be at least 1. getItemOffsets takes a remainder by this value, so 0 throws
     * ArithmeticException.
     */
    private int columns = 1;
    private boolean forceTopMarginInTopRow = false;
    private boolean forceBottomMarginInBottomRow = false;
    private boolean forceLeftMarginForLeftmost = false;
    private boolean forceRightMarginForRightmost = false;

    /**
     * Constructor. Padding will be applied as specified
     * by paddingflags.
     *
     * @param padding Padding value to be applied to each side,
     *                         obtain the value using DimensionUtils.convertDpToPx().
     * @param paddingStyleFlags The item view sides to get the padding,
     *                          use bitwise OR to indicate which side(s) you want padding on,
     *                          e.g. OffsetItemDecorator.PADDING_LEFT | OffsetItemDecorator.PADDING_RIGHT
     */
    public OffsetItemDecorator(int padding, int paddingStyleFlags) {
        this(padding, paddingStyleFlags, 1);
    }

    /**
     * Constructor. Padding will be applied as specified
     * by paddingflags. This constructor is used if there is more than 1
     * column in the RecyclerView.
     *
     * @param padding Padding value to be applied to each side,
     *                         obtain the value using DimensionUtils.convertDpToPx().
     * @param paddingStyleFlags The item view sides to get the padding,
     *                          use bitwise OR to indicate which side(s) you want padding on,
     *                          e.g. OffsetItemDecorator.PADDING_LEFT | OffsetItemDecorator.PADDING_RIGHT
     * @param columns Number of columns in the RecyclerView
     */
    public OffsetItemDecorator(int padding, int paddingStyleFlags, int columns) {
        // No validation is done here. Padding is in pixels and is applied unchanged to every
        // flagged side.
        this.padding = padding;
        this.paddingStyleFlags = paddingStyleFlags;
        this.columns = columns;
    }

    /**
     * Constructor. Padding will be applied as specified
     * by paddingflags. Use the boolean parameters if you wish to force
     * margins on the top/bottom, left/right sides respectively.
     *
     * @param padding Padding value to be applied to each side,
     *                         obtain the value using DimensionUtils.convertDpToPx()
     * @param paddingStyleFlags The item view sides to get the padding,
     *                          use bitwise OR to indicate which side(s) you want padding on,
     *                          e.g. OffsetItemDecorator.PADDING_LEFT | OffsetItemDecorator.PADDING_RIGHT
     * @param forceTopMarginInTopRow True if you want a margin even in the 1st row
     * @param forceRightMarginForRightmost True if you want a margin even for the "last" column
     * @param forceBottomMarginInBottomRow True if you want a margin even in the "last" row
     * @param forceLeftMarginForLeftmost True if you want a margin even for the 1st column
     */
    public OffsetItemDecorator(int padding, int paddingStyleFlags,
                               boolean forceTopMarginInTopRow, boolean forceRightMarginForRightmost,
                               boolean forceBottomMarginInBottomRow,
                               boolean forceLeftMarginForLeftmost) {

        this(padding, paddingStyleFlags, 1, forceTopMarginInTopRow,
                forceRightMarginForRightmost, forceBottomMarginInBottomRow, forceLeftMarginForLeftmost);
    }

    /**
     * Constructor. Padding will be applied as specified
     * by paddingflags. Use the boolean parameters if you wish to force
     * margins on the top/bottom, left/right sides respectively.
     *
     * @param padding Padding value to be applied to each side,
     *                         obtain the value using DimensionUtils.convertDpToPx()
     * @param paddingStyleFlags The item view sides to get the padding,
     *                          use bitwise OR to indicate which side(s) you want padding on,
     *                          e.g. OffsetItemDecorator.PADDING_LEFT | OffsetItemDecorator.PADDING_RIGHT
     * @param columns The number of columns in the RecyclerView
     * @param forceTopMarginInTopRow True if you want a margin even in the 1st row
     * @param forceRightMarginForRightmost True if you want a margin even for the "last" column
     * @param forceBottomMarginInBottomRow True if you want a margin even in the "last" row
     * @param forceLeftMarginForLeftmost True if you want a margin even for the 1st column
     */
    public OffsetItemDecorator(int padding, int paddingStyleFlags, int columns,
                               boolean forceTopMarginInTopRow, boolean forceRightMarginForRightmost,
                               boolean forceBottomMarginInBottomRow, boolean forceLeftMarginForLeftmost) {

        // Chaining sets padding, flags and columns first. The force flags are then set after them.
        this(padding, paddingStyleFlags, columns);
        this.forceTopMarginInTopRow = forceTopMarginInTopRow;
        this.forceRightMarginForRightmost = forceRightMarginForRightmost;
        this.forceBottomMarginInBottomRow = forceBottomMarginInBottomRow;
        this.forceLeftMarginForLeftmost = forceLeftMarginForLeftmost;
    }

    /**
     * Specify whether we want a margin in the top row of items.
     * If false (default), margin will not be applied to top of top row.
     */
    public void setForceTopMarginInTopRow(boolean forceTopMarginInTopRow) {
        this.forceTopMarginInTopRow = forceTopMarginInTopRow;
    }

    /**
     * Specify whether we want a margin in the bottom row of items.
     * If false (default), margin will not be applied to bottom of bottom row.
     */
    public void setForceBottomMarginInBottomRow(boolean forceBottomMarginInBottomRow) {
        this.forceBottomMarginInBottomRow = forceBottomMarginInBottomRow;
    }

    /**
     * Specify whether we want a margin on the left side of items in the leftmost column.
     * If false (default), margin will not be applied to left side of leftmost column.
     */
    public void setForceLeftMarginForLeftmost(boolean forceLeftMarginForLeftmost) {
        this.forceLeftMarginForLeftmost = forceLeftMarginForLeftmost;
    }

    /**
     * Specify whether we want a margin on the right side of items in the rightmost column.
     * If false (default), margin will not be applied to right side of rightmost column.
     */
    public void setForceRightMarginForRightmost(boolean forceRightMarginForRightmost) {
        this.forceRightMarginForRightmost = forceRightMarginForRightmost;
    }

    /**
     * See documentation of ItemDecoration for more info.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // This requires the parent to have an adapter attached. Otherwise getAdapter() returns
        // null and this line throws.
        int itemcount = parent.getAdapter().getItemCount();
        int itemPosition = parent.getChildAdapterPosition(view);

        // get column number that the view belongs to (0-indexed)
        int columnPosition = itemPosition % columns;

        // get number of items in the last row
        int lastrowstart = itemcount % columns;
        if (lastrowstart == 0) {
            lastrowstart = columns;     // perfectly filled last row
        }

        // check if item is in top row and bottom row
        boolean isInTopRow = (itemPosition < columns);
        // Example: 7 items in 3 columns gives 1 item in the last row. Position 6 gives 7-6=1, so
        // it is in the bottom row. Position 5 gives 2, so it is not.
        boolean isInBottomRow = ((itemcount - itemPosition) <= lastrowstart);

        // check if item is in leftmost/rightmost column
        boolean isLeftmost = (columns == 1) || (columnPosition == 0);
        boolean isRightmost = (columns == 1) || (columnPosition == (columns - 1));

        // set padding to each side as specified
        if ((paddingStyleFlags & PADDING_TOP) > 0) {
            if (!isInTopRow || forceTopMarginInTopRow) {
                outRect.top = padding;
            }
        }
        if ((paddingStyleFlags & PADDING_RIGHT) > 0) {
            if (!isRightmost || forceRightMarginForRightmost) {
                outRect.right = padding;
            }
        }
        if ((paddingStyleFlags & PADDING_BOTTOM) > 0) {
            if (!isInBottomRow || forceBottomMarginInBottomRow) {
                outRect.bottom = padding;
            }
        }
        if ((paddingStyleFlags & PADDING_LEFT) > 0) {
            if (!isLeftmost || forceLeftMarginForLeftmost) {
                outRect.left = padding;
            }
        }
    }
}
