/*
 * Holds one recorded usage event as a Room row in table Event, indexed on date_add, and passes it
 * between Android components as a Parcelable. An event built with the no-arg constructor starts
 * unsent and stamped with the current time. The parcel constructor must read fields in exactly the
 * order writeToParcel writes them, which differs from the declaration order.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "Event", indices = @Index({"date_add"}) )
public class Event implements Parcelable {

    // Codes stored in type; nothing in this class checks type against them, so any int is
    // accepted.
    public static final int EVENT_TYPE_VIEW = 1;
    public static final int EVENT_TYPE_APP_VISITS = 3;
    public static final int EVENT_TYPE_NOTIFICATION_READ = 100;

    @NonNull
    @PrimaryKey(autoGenerate = true)
    public Long event_id;

    public int id;

    public int user_id;

    public int school_id;

    public int type;

    public long date_add;

    public int sent;

    // sent starts at 0 and date_add at the current epoch time in milliseconds, so an event built
    // here is timestamped when it is created, not when it is saved.
    public Event() {
        sent = 0;
        date_add = new Date().getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.event_id);
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeInt(this.user_id);
        dest.writeInt(this.school_id);
        dest.writeLong(this.date_add);
        dest.writeInt(this.sent);
    }

    protected Event(Parcel in) {
        this.event_id = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readInt();
        this.type = in.readInt();
        this.user_id = in.readInt();
        this.school_id = in.readInt();
        this.date_add = in.readLong();
        this.sent = in.readInt();
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
