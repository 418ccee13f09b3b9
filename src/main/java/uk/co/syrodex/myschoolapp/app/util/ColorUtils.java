package uk.co.syrodex.myschoolapp.app.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

public class ColorUtils {

    public ColorUtils() {
    }

    /**
     * Updates a given string containing html color (length 3, 6 or 8) to a full html color string starting with #
     *
     * @return new updated html color string or given color string
     */
    public static final String updateToHtmlColor(@NonNull String color) {
        int len = color.length();
        boolean startsWithHtml = color.startsWith("#");
        // Already complete, as "#RRGGBB" or "#AARRGGBB", so it is returned unchanged.
        if (startsWithHtml && (len == 7 || len == 9)) {
            return color;
        }
        // Other lengths, such as "12345", skip every branch below and come back as given.
        StringBuilder sb = new StringBuilder();
        sb.append("#");
        // Check length
        // !! do not count # if it is the first char of String
        if (len == (startsWithHtml ? 4 : 3)) {
            // We need to duplicate all chars
            for (int ix = 0; ix < len; ix++) {
                // The short form expands by doubling each digit, so "F0A" or "#F0A" becomes
                // "#FF00AA". A leading # is skipped so that it is not doubled.
                char c = color.charAt(ix);
                if (c != '#') {
                    sb.append(c);
                    sb.append(c);
                }
            }
        }
        else if (len == 6 || len == 8) {
            // Nothing to do here just concat
            sb.append(color);
        }
        else {
            // Return original
            return color;
        }
        return sb.toString();
    }

    /**
     * From Lollipop the support tint is used. Older versions fall back to an SRC_IN colour filter,
     * which replaces the colour but keeps the drawable's alpha. mutate() keeps the change from
     * reaching other views that share the same drawable state.
     */
    public static void tint(ImageView iv, boolean tintImage, int imageTint, boolean tintBackground, int backgroundTint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (tintImage) {
                DrawableCompat.setTint(iv.getDrawable().mutate(), imageTint);
            }
            if (tintBackground) {
                DrawableCompat.setTint(iv.getBackground().mutate(), backgroundTint);
            }
        }
        else {
            if (tintImage) {
                iv.getDrawable().mutate().setColorFilter(imageTint, PorterDuff.Mode.SRC_IN);
            }
            if (tintBackground) {
                iv.getBackground().mutate().setColorFilter(backgroundTint, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Same API-level split as the ImageView overload, applied to the mutated drawable.
     */
    public static void tint(Drawable drawable, int tint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(drawable.mutate(), tint);
        } else {
            drawable.mutate().setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
    }

}
