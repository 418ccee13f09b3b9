/*
 * Holds one calendar event as both a Room row and a Parcelable. The server's values arrive as
 * strings. getEventDate, getStartDate and getEndDate parse them on demand into the three Date
 * fields and cache the result there, and those cached fields are what Room indexes and what the
 * parcel carries as epoch milliseconds. writeToParcel and the Parcel constructor must keep the
 * same field order, because a parcel is read back position by position.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.annotations.Expose;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.db.TypeTransmogrifier;

/**
 * The indexed columns are the cached Date fields. They stay null until a getter has parsed them or
 * a parcel has supplied them, so a row inserted before that stores null there.
 */
@Entity(tableName = "CalendarEvent", indices = {
        @Index(value = "eventDate"),
        @Index(value = "eventStartDate"),
        @Index(value = "eventEndDate")
})
@TypeConverters(TypeTransmogrifier.class)
public class CalendarEvent implements Parcelable {

    @Ignore
    private static final String TAG = CalendarEvent.class.getSimpleName();

    // Room does not generate this value, so the caller must set it before insert; equals compares
    // only this field.
    @PrimaryKey(autoGenerate = false)
    @NonNull
    public Integer id;

    public String type;

    public String date;

    public String description;

    public String detail;

    public String web_link;

    // dateStart and dateEnd hold yyyy-MM-dd HH:mm:ss text, parsed by getStartDate and getEndDate;
    // date holds dd/MM/yyyy text, parsed by getEventDate.
    public String dateStart;

    public String dateEnd;

    public String time;

    public String dateStartReal;
    public String dateEndReal;

    // When true, the detail fragment inserts the event as an all-day calendar entry moved to UTC
    // midnights.
    public boolean isAllDay;

    /** whether the event location is shown on a map */
    public Boolean maplink;

    public Double location_lat;

    public Double location_long;

    public boolean key_date;

    public boolean archived;

    /** categories of the event, may be empty */
    @Ignore
    public List<Category> categories = new ArrayList<>();

    // @Expose matters only to a Gson instance built to exclude fields that lack it.
    @Expose
    public int event_order;

    public CalendarEvent() {

    }

    public Date eventDate;
    public Date eventStartDate;
    public Date eventEndDate;

    // Parses date as dd/MM/yyyy in the device time zone and caches the result. Once it is set,
    // later changes to date are not reparsed. On failure it returns null, and the next call tries
    // again. The server's dates are Gregorian with Latin digits, so all three parse in Locale.UK
    // whatever the device's locale.
    public Date getEventDate() {
        if (eventDate == null && date != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
            try {
                eventDate = formatter.parse(date);
            } catch (ParseException exc) {
                Log.e(TAG, "Cannot parse event date: " + date);
            }
        }
        return eventDate;
    }

    // Caches the same way as getEventDate. SimpleDateFormat.parse reads from the start of the
    // string and ignores trailing text, and lenient parsing rolls out-of-range fields over. So
    // text without the seconds part fails and returns null, while a month of 13 moves into the
    // next year.
    public Date getStartDate() {
        if (eventStartDate == null && dateStart != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
            try {
                eventStartDate = formatter.parse(dateStart);
            } catch (ParseException exc) {
                Log.e(TAG, "Cannot parse start event date: " + dateStart);
            }
        }
        return eventStartDate;
    }

    public Date getEndDate() {
        if (eventEndDate == null && dateEnd != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
            try {
                eventEndDate = formatter.parse(dateEnd);
            } catch (ParseException exc) {
                Log.e(TAG, "Cannot parse end event date: " + dateEnd);
            }
        }
        return eventEndDate;
    }

    protected CalendarEvent(Parcel parcel) {
        id = (Integer) parcel.readValue(Integer.class.getClassLoader());
        type = parcel.readString();
        date = parcel.readString();
        time = parcel.readString();
        dateStart = parcel.readString();
        dateEnd = parcel.readString();
        web_link = parcel.readString();
        categories = parcel.createTypedArrayList(Category.CREATOR);
        dateStartReal = parcel.readString();
        dateEndReal = parcel.readString();
        isAllDay = parcel.readByte() != 0x00;
        description = parcel.readString();
        detail = parcel.readString();
        maplink = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        location_lat = (Double) parcel.readValue(Double.class.getClassLoader());
        location_long = (Double) parcel.readValue(Double.class.getClassLoader());
        key_date = parcel.readByte() != 0x00;
        archived = parcel.readByte() != 0x00;
        // -1 marks a null Date, matching what writeToParcel writes for a missing date.
        long tmpEventDate = parcel.readLong();
        eventDate = tmpEventDate == -1 ? null : new Date(tmpEventDate);
        long tmpEventStartDate = parcel.readLong();
        eventStartDate = tmpEventStartDate == -1 ? null : new Date(tmpEventStartDate);
        long tmpEventEndDate = parcel.readLong();
        eventEndDate = tmpEventEndDate == -1 ? null : new Date(tmpEventEndDate);
        event_order = parcel.readInt();
    }

    // Two events are equal only when they share the same non-null id; an event whose id is null
    // equals nothing, not even itself.
    @Override
    public boolean equals(Object obj) {
        return (obj!= null &&
                (obj instanceof CalendarEvent) &&
                id != null &&
                id.equals(((CalendarEvent) obj).id));
    }

    // The order must match the Parcel constructor exactly. Boolean and Double go through
    // writeValue so that null survives, while primitive booleans are written as single bytes.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(type);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(dateStart);
        dest.writeString(dateEnd);
        dest.writeString(web_link);
        dest.writeTypedList(categories);
        dest.writeString(dateStartReal);
        dest.writeString(dateEndReal);
        dest.writeByte((byte) (isAllDay ? 0x01 : 0x00) );
        dest.writeString(description);
        dest.writeString(detail);
        dest.writeValue(maplink);
        dest.writeValue(location_lat);
        dest.writeValue(location_long);
        dest.writeByte((byte) (key_date ? 0x01 : 0x00));
        dest.writeByte((byte) (archived ? 0x01 : 0x00));
        dest.writeLong(eventDate != null? eventDate.getTime() : -1L);
        dest.writeLong(eventStartDate != null ? eventStartDate.getTime() : -1L);
        dest.writeLong(eventEndDate != null ? eventEndDate.getTime() : -1L);
        dest.writeInt(event_order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Parcelable requires this static field; Bundle.getParcelable in the detail fragment rebuilds
    // events through it.
    public static final Parcelable.Creator<CalendarEvent> CREATOR = new Parcelable.Creator<CalendarEvent>() {
        @Override
        public CalendarEvent createFromParcel(Parcel in) {
            return new CalendarEvent(in);
        }

        @Override
        public CalendarEvent[] newArray(int size) {
            return new CalendarEvent[size];
        }
    };
}
