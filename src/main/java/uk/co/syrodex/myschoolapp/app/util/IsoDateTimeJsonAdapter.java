package uk.co.syrodex.myschoolapp.app.util;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class IsoDateTimeJsonAdapter extends AbstractDateJsonAdapter {

    /**
     * Expects a literal T between date and time and a numeric zone offset such as +0100, in the
     * Gregorian calendar with Latin digits (Locale.UK, as Utils parses) whatever the device's locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);

    @NonNull
    @Override
    protected SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

}
