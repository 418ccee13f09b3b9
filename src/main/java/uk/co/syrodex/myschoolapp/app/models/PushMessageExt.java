/*
 * Stores one received push message as a Room row in table PushMessage, keyed by an id the caller
 * sets, and passes it between components as a Parcelable. Text, target, creation time and the
 * optional ids of a linked calendar event, news item, document or consent come from JSON, while
 * read is a local flag. Room stores the Date column through TypeTransmogrifier, and the parcel
 * code encodes a missing date as -1.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;

import java.util.Date;

import uk.co.syrodex.myschoolapp.app.db.TypeTransmogrifier;
import uk.co.syrodex.myschoolapp.app.util.IsoDateTimeJsonAdapter;

@Entity(tableName = "PushMessage")
@TypeConverters(TypeTransmogrifier.class)
public class PushMessageExt implements Parcelable {

    /**
     * autoGenerate is false, so the id must be set before insert; it alone identifies the row.
     */
    @PrimaryKey(autoGenerate = false)
    @NonNull
    public Long id;

    @Expose
    public Integer calendar_event_id;

    @Expose
    public Integer news_item_id;

    @Expose
    public Integer document_id;

    @Expose
    public Integer consent_id;

    /**
     * created_at is converted to and from JSON by IsoDateTimeJsonAdapter instead of Gson's default
     * date handling.
     */
    @Expose
    @JsonAdapter(IsoDateTimeJsonAdapter.class)
    public Date created_at;

    @Expose
    public String text;

    @Expose
    public String target;

    /**
     * Starts false for each new message and is stored in the Room row alongside the JSON fields.
     */
    public boolean read = false;

    public PushMessageExt() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getCalendar_event_id() {
        return calendar_event_id;
    }

    public void setCalendar_event_id(Integer calendar_event_id) {
        this.calendar_event_id = calendar_event_id;
    }

    public Integer getNews_item_id() {
        return news_item_id;
    }

    public void setNews_item_id(Integer news_item_id) {
        this.news_item_id = news_item_id;
    }

    public Integer getDocument_id() {
        return document_id;
    }

    public void setDocument_id(Integer document_id) {
        this.document_id = document_id;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // writeValue tags each Integer with its type, so a null linked id survives the round trip
        // as null.
        dest.writeValue(this.calendar_event_id);
        dest.writeValue(this.news_item_id);
        dest.writeValue(this.document_id);
        dest.writeValue(this.consent_id);
        // -1 stands for a null created_at; the reader turns -1 back into null and any other value
        // into a Date with that many epoch milliseconds.
        dest.writeLong(this.created_at != null ? this.created_at.getTime() : -1);
        dest.writeString(this.text);
        dest.writeString(this.target);
        // read is packed as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
    }

    protected PushMessageExt(Parcel in) {
        this.id = in.readLong();
        this.calendar_event_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.news_item_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.document_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.consent_id = (Integer) in.readValue(Integer.class.getClassLoader());
        long tmpCreated_at = in.readLong();
        this.created_at = tmpCreated_at == -1 ? null : new Date(tmpCreated_at);
        this.text = in.readString();
        this.target = in.readString();
        this.read = in.readByte() != 0;
    }

    @Ignore
    public static final Creator<PushMessageExt> CREATOR = new Creator<PushMessageExt>() {
        @Override
        public PushMessageExt createFromParcel(Parcel source) {
            return new PushMessageExt(source);
        }

        @Override
        public PushMessageExt[] newArray(int size) {
            return new PushMessageExt[size];
        }
    };
}
