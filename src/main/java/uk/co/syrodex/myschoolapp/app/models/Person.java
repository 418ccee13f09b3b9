/*
 * Carries one staff member through a Parcel as five strings: writeToParcel writes name, position,
 * email_address, bio and staff_image, and the Parcel constructor reads them back in that order
 * through CREATOR.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of staff from the school_contacts list of SchoolContacts. staff_image is a path that
 * MSAApi.getResourceUrl turns into a URL.
 */
public class Person implements Parcelable {

    public String name;

    public String position;

    public String email_address;

    public String bio;

    public String staff_image;

    public Person() {
    }

    /**
     * Because all five fields are strings, a mismatch with the write order would not throw; values
     * would land in the wrong fields, for example bio showing as the email address.
     */
    protected Person(Parcel in) {
        this.name = in.readString();
        this.position = in.readString();
        this.email_address = in.readString();
        this.bio = in.readString();
        this.staff_image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.position);
        dest.writeString(this.email_address);
        dest.writeString(this.bio);
        dest.writeString(this.staff_image);
    }

    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel source) {
            return new Person(source);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };
}
