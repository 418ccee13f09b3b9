package uk.co.syrodex.myschoolapp.app.util;

import android.content.Context;

/**
 * Conversion between density-independent pixels and screen pixels.
 */
public class DimensionUtils {

    public static int convertDpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
