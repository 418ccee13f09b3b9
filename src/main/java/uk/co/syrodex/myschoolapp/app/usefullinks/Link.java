/*
 * Holds one contact-style list entry as six strings and moves it between Android components
 * through a Parcel. The protected constructor reads the fields in exactly the order writeToParcel
 * writes them: name, description, address, phone, email, website.
 */
package uk.co.syrodex.myschoolapp.app.usefullinks;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the useful links or local childcare list.
 */
public class Link implements Parcelable {

    public String name;

    public String description;

    public String address;

    public String phone;

    public String email;

    public String website;

    public Link() {
    }

    /**
     * Parcel strings carry no keys. Any field added or reordered must change identically here and
     * in writeToParcel, or values shift into the wrong fields.
     */
    protected Link(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.website = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.website);
    }

    public static final Parcelable.Creator<Link> CREATOR = new Parcelable.Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel source) {
            return new Link(source);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };
}
