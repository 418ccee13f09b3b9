package com.robertlevonyan.views.chip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for MaterialChipView's {@code Chip} (1.x API), written from the app's calls in
 * ShopProductDetailFragment: a small rounded chip made of a text label and, when closable, a
 * close button ("×") that calls the {@link OnCloseClickListener}. Colours are set by the caller.
 */
public class Chip extends LinearLayout {

    private static final String TAG = "Chip";

    private static final String CLOSE_TEXT = "\u00D7";

    private final TextView textView;
    private final TextView closeView;
    private final GradientDrawable background;
    private OnCloseClickListener onCloseClickListener;

    public Chip(Context context) {
        this(context, null);
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int horizontal = dp(12);
        int vertical = dp(4);
        setPadding(horizontal, vertical, dp(8), vertical);

        background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(dp(16));
        background.setColor(Color.LTGRAY);
        setBackground(background);

        textView = new TextView(context);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        closeView = new TextView(context);
        closeView.setText(CLOSE_TEXT);
        closeView.setPadding(dp(8), 0, 0, 0);
        closeView.setClickable(true);
        closeView.setOnClickListener(v -> {
            if (onCloseClickListener != null) {
                onCloseClickListener.onCloseClick(v);
            }
        });
        closeView.setVisibility(GONE);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setMinimumHeight(dp(32));
    }

    /**
     * Fills the chip with the colour.
     */
    public void changeBackgroundColor(int color) {
        background.setColor(color);
        // The drawable is shared with the view; invalidate so the new colour is drawn.
        invalidate();
    }

    /**
     * Colour of the label.
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Colour of the close button.
     */
    public void setCloseColor(int color) {
        closeView.setTextColor(color);
    }

    public void setChipText(String text) {
        textView.setText(text);
    }

    public String getChipText() {
        CharSequence text = textView.getText();
        return text == null ? null : text.toString();
    }

    /**
     * Shows or hides the close button.
     */
    public void setClosable(boolean closable) {
        closeView.setVisibility(closable ? VISIBLE : GONE);
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.onCloseClickListener = listener;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
