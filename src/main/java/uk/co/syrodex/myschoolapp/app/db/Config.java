/*
 * Room entity for one row of the Config table. A row holds a named setting with an int id, a
 * string value, a Long value, a creation date and a valid flag, and the table is indexed on
 * value_name. It also implements Parcelable so a row can travel in Bundles. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "Config",
        indices =     @Index(value = "value_name"))
@TypeConverters(TypeTransmogrifier.class)
public class Config implements Parcelable {

    /**
     * With autoGenerate on a boxed Long, Room treats null as not set and assigns a new key on
     * insert.
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    public Long id;
    public int value_id;
    public String value_name;
    public String value_str;
    /**
     * Boxed so a missing number can be null, which is why it is parcelled with writeValue rather
     * than writeLong.
     */
    public Long value_int;
    public Date createDate;
    public boolean valid;

    /**
     * Parameter names match the fields, which lets Room build rows through this constructor.
     */
    public Config(@NonNull Long id, int value_id, String value_name, String value_str, Long value_int, Date createDate, boolean valid) {
        this.id = id;
        this.value_id = value_id;
        this.value_name = value_name;
        this.value_str = value_str;
        this.value_int = value_int;
        this.createDate = createDate;
        this.valid = valid;
    }

    public int getValue_id() {
        return value_id;
    }

    public void setValue_id(int value_id) {
        this.value_id = value_id;
    }

    public String getValue_name() {
        return value_name;
    }

    public void setValue_name(String value_name) {
        this.value_name = value_name;
    }

    public String getValue_str() {
        return value_str;
    }

    public void setValue_str(String value_str) {
        this.value_str = value_str;
    }

    public Long getValue_int() {
        return value_int;
    }

    public void setValue_int(Long value_int) {
        this.value_int = value_int;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag along with the value, so a null id survives the round trip;
        // value_int is written the same way.
        dest.writeValue(this.id);
        dest.writeInt(this.value_id);
        dest.writeString(this.value_name);
        dest.writeString(this.value_str);
        dest.writeValue(this.value_int);
        // A null date is written as -1 milliseconds, and the reader maps -1 back to null.
        dest.writeLong(this.createDate != null ? this.createDate.getTime() : -1);
        // Written as one byte, 1 for true and 0 for false; on reading, any nonzero byte counts as
        // true.
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
    }

    protected Config(Parcel in) {
        // Reads in exactly the order writeToParcel wrote. Changing one side without the other
        // shifts every later field.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.value_id = in.readInt();
        this.value_name = in.readString();
        this.value_str = in.readString();
        this.value_int = (Long) in.readValue(Long.class.getClassLoader());
        long tmpCreateDate = in.readLong();
        this.createDate = tmpCreateDate == -1 ? null : new Date(tmpCreateDate);
        this.valid = in.readByte() != 0;
    }

    /**
     * Android calls this to rebuild a Config from a Parcel, for example when Bundle.getParcelable
     * reads one back.
     */
    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel source) {
            return new Config(source);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
}
