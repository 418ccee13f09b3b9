package uk.co.syrodex.myschoolapp.app.db;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

/**
 * Room converters that store a Date as its milliseconds since the epoch. Null stays null both
 * ways.
 */
public class TypeTransmogrifier {

    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long millis) {
        return millis == null ? null : new Date(millis);
    }
}
