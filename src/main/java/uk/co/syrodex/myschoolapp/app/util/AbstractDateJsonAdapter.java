/*
 * Converts Date values to and from JSON strings for Gson, with each subclass supplying the one
 * SimpleDateFormat used for both writing and reading.
 */
package uk.co.syrodex.myschoolapp.app.util;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractDateJsonAdapter extends TypeAdapter<Date> {

    private static final String TAG = AbstractDateJsonAdapter.class.getSimpleName();

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        out.value(value == null ? null : getDateFormat().format(value));
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        // A JSON null has to be consumed with nextNull so the reader moves past it, and it maps to
        // a null Date.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String s = in.nextString();

        // The string is consumed before parsing, so the reader stays in step even when parsing
        // fails. In that case the failure is logged and the field gets null instead of an
        // exception.
        try {
            return getDateFormat().parse(s);
        } catch (ParseException e) {
            Log.e(TAG, "Cannot parse date " + s + " with date format: " + getDateFormat().toPattern());
        }

        return null;
    }

    @NonNull
    protected abstract SimpleDateFormat getDateFormat();

}
