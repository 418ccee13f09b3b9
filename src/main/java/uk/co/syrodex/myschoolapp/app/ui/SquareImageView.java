/*
 * Image view that keeps a square shape: it lets the normal image measurement run, then overrides
 * the measured height with the measured width.
 */
package uk.co.syrodex.myschoolapp.app.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Subclass of ImageView so that the height and width are always the same.
 */
@SuppressWarnings("unused")
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The super call must run first so that getMeasuredWidth holds this pass's width; a view
        // measured at 120 x 80 px becomes 120 x 120 px, whatever height spec it was given.
        setMeasuredDimension(width, width); //Snap to width
    }
}
