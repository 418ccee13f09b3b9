package com.robertlevonyan.views.chip;

import android.view.View;

/**
 * Stand-in for MaterialChipView's {@code OnCloseClickListener}: told when the close action of a
 * closable {@link Chip} is tapped.
 */
public interface OnCloseClickListener {

    /**
     * @param v the close button that was tapped
     */
    void onCloseClick(View v);
}
