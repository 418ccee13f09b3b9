/*
 * Carries the school contact reply that Gson fills, and makes it Parcelable so it can travel in a
 * Bundle. writeToParcel writes the twelve strings and then the location and staff lists. The
 * parcel constructor reads them back in exactly that order. A new field has to go in at the same
 * position on both sides, or every later value is read into the wrong field.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.models.Person;

/**
 * The school_contact reply: main contact details, about texts, the school's sites and its staff.
 * Both lists are ArrayLists at run time, from Gson and from the parcel.
 */
public class SchoolContacts implements Parcelable {

    public String school_name;

    public String main_phone;

    public String main_email_address;

    public String website;

    public String facebook_link;

    public String twitter_link;

    public String governor_email;

    public String contact_email_address;

    public String about_text;

    public String about_mail_subject;

    public String about_mail_text;

    public String about_twitter_text;

    public List<SchoolLocation> school_locations;

    public List<Person> school_contacts;

    /**
     * Gson creates the object through this empty constructor and then sets the fields.
     */
    public SchoolContacts() {
    }

    protected SchoolContacts(Parcel in) {
        this.school_name = in.readString();
        this.main_phone = in.readString();
        this.main_email_address = in.readString();
        this.website = in.readString();
        this.facebook_link = in.readString();
        this.twitter_link = in.readString();
        this.governor_email = in.readString();
        this.contact_email_address = in.readString();
        this.about_text = in.readString();
        this.about_mail_subject = in.readString();
        this.about_mail_text = in.readString();
        this.about_twitter_text = in.readString();
        // createTypedArrayList gives null when a null list was written, so a missing list stays
        // null instead of turning empty.
        this.school_locations = in.createTypedArrayList(SchoolLocation.CREATOR);
        this.school_contacts = in.createTypedArrayList(Person.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.school_name);
        dest.writeString(this.main_phone);
        dest.writeString(this.main_email_address);
        dest.writeString(this.website);
        dest.writeString(this.facebook_link);
        dest.writeString(this.twitter_link);
        dest.writeString(this.governor_email);
        dest.writeString(this.contact_email_address);
        dest.writeString(this.about_text);
        dest.writeString(this.about_mail_subject);
        dest.writeString(this.about_mail_text);
        dest.writeString(this.about_twitter_text);
        // writeTypedList writes no class names, so each element is read back only through
        // SchoolLocation.CREATOR or Person.CREATOR; those types' own writeToParcel and read order
        // decide what comes back.
        dest.writeTypedList(this.school_locations);
        dest.writeTypedList(this.school_contacts);
    }

    /**
     * Used by Parcel readers, for example a Bundle's getParcelable, to rebuild the object through
     * the parcel constructor.
     */
    public static final Parcelable.Creator<SchoolContacts> CREATOR = new Parcelable.Creator<SchoolContacts>() {
        @Override
        public SchoolContacts createFromParcel(Parcel source) {
            return new SchoolContacts(source);
        }

        @Override
        public SchoolContacts[] newArray(int size) {
            return new SchoolContacts[size];
        }
    };
}
