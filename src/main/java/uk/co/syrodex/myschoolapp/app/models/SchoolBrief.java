/*
 * Keeps a short summary of one school, namely id, name, translation and password flags, social and
 * web links, and a sort position, as a Room row in table SchoolBrief and as a Parcelable. Room
 * builds rows through the no-arg constructor and public fields, while the longer constructor is
 * for code that creates a summary by hand. toString returns the school name, so anything that
 * renders these objects by toString shows names.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

@Entity(tableName = "SchoolBrief", indices = @Index({"school_id"}))
public class SchoolBrief implements Parcelable {

    // Room generates this key on insert; with a primitive int, 0 counts as not set, so a new
    // instance gets a fresh id.
    @NonNull
    @PrimaryKey(autoGenerate = true)
    public int id;

    // Indexed in the entity annotation so lookups by school_id avoid a full table scan; the index
    // is not unique, so several rows may share one school_id.
    public Integer school_id;

    public String school_name;

    public Boolean translation_flag;

    public Boolean has_entry_password;

    public String facebook_link;

    public String website;

    public String twitter_link;

    // Sort position; no constructor sets it, so it stays 0 unless assigned.
    public int school_order;

    @Override
    public String toString() {
        return this.school_name;
    }

    public Integer getSchool_id() {
        return school_id;
    }

    public void setSchool_id(Integer school_id) {
        this.school_id = school_id;
    }
    
    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public Boolean getTranslation_flag() {
        return translation_flag;
    }

    public void setTranslation_flag(Boolean translation_flag) {
        this.translation_flag = translation_flag;
    }

    public Boolean getHas_entry_password() {
        return has_entry_password;
    }

    public void setHas_entry_password(Boolean has_entry_password) {
        this.has_entry_password = has_entry_password;
    }

    public String getFacebook_link() {
        return facebook_link;
    }

    public void setFacebook_link(String facebook_link) {
        this.facebook_link = facebook_link;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getTwitter_link() {
        return twitter_link;
    }

    public void setTwitter_link(String twitter_link) {
        this.twitter_link = twitter_link;
    }

    public SchoolBrief() {
    }

    // @Ignore tells Room not to use this constructor; it leaves id and school_order at 0, so an
    // insert still gets a generated id.
    @Ignore
    public SchoolBrief(Integer school_id, String school_name, Boolean translation_flag, Boolean has_entry_password, String facebook_link, String website, String twitter_link) {
        this.school_id = school_id;
        this.school_name = school_name;
        this.translation_flag = translation_flag;
        this.has_entry_password = has_entry_password;
        this.facebook_link = facebook_link;
        this.website = website;
        this.twitter_link = twitter_link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id and school_order are parceled as plain ints, and the boxed fields use writeValue so
        // null survives; the reader mirrors this order exactly.
        dest.writeInt(this.id);
        dest.writeValue(this.school_id);
        dest.writeString(this.school_name);
        dest.writeValue(this.translation_flag);
        dest.writeValue(this.has_entry_password);
        dest.writeString(this.facebook_link);
        dest.writeString(this.website);
        dest.writeString(this.twitter_link);
        dest.writeInt(this.school_order);
    }

    protected SchoolBrief(Parcel in) {
        this.id = in.readInt();
        this.school_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.school_name = in.readString();
        this.translation_flag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.has_entry_password = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.facebook_link = in.readString();
        this.website = in.readString();
        this.twitter_link = in.readString();
        this.school_order = in.readInt();
    }

    // @Ignore keeps Room from mapping the static CREATOR as a column.
    @Ignore
    public static final Creator<SchoolBrief> CREATOR = new Creator<SchoolBrief>() {
        @Override
        public SchoolBrief createFromParcel(Parcel source) {
            return new SchoolBrief(source);
        }

        @Override
        public SchoolBrief[] newArray(int size) {
            return new SchoolBrief[size];
        }
    };
}
