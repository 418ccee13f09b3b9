package uk.co.syrodex.myschoolapp.app.util;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;

public class yyyy_MM_dd_HH_mm_ss_DateJsonAdapter extends AbstractDateJsonAdapter {

    /**
     * Expects a literal T between date and time and a numeric zone offset such as +0100, using the
     * default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    @NonNull
    @Override
    protected SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

}
