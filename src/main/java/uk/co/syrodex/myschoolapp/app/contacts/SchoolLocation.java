/*
 * Gson fills one of these for each entry of SchoolContacts.school_locations, and the class is
 * Parcelable so the list can go into a Bundle. It writes the six strings and then the two
 * coordinates, and reads them back in the same order.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One site of the school: its address lines, phone and map position.
 */
public class SchoolLocation implements Parcelable {

    public String address_line_1;

    public String address_line_2;

    public String address_line_3;

    public String county;

    public String postcode;

    public String phone_number;

    /**
     * Both coordinates are primitive doubles, so a coordinate missing from the reply stays 0.0 and
     * cannot be told apart from a real zero.
     */
    public double location_lat;

    public double location_long;

    /**
     * Empty constructor that Gson uses before it sets the fields.
     */
    public SchoolLocation() {
    }

    protected SchoolLocation(Parcel in) {
        this.address_line_1 = in.readString();
        this.address_line_2 = in.readString();
        this.address_line_3 = in.readString();
        this.county = in.readString();
        this.postcode = in.readString();
        this.phone_number = in.readString();
        // The doubles are read after all six strings, as writeToParcel wrote them. Reading them
        // earlier would put string data into the coordinates.
        this.location_lat = in.readDouble();
        this.location_long = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address_line_1);
        dest.writeString(this.address_line_2);
        dest.writeString(this.address_line_3);
        dest.writeString(this.county);
        dest.writeString(this.postcode);
        dest.writeString(this.phone_number);
        dest.writeDouble(this.location_lat);
        dest.writeDouble(this.location_long);
    }

    public static final Parcelable.Creator<SchoolLocation> CREATOR = new Parcelable.Creator<SchoolLocation>() {
        @Override
        public SchoolLocation createFromParcel(Parcel source) {
            return new SchoolLocation(source);
        }

        @Override
        public SchoolLocation[] newArray(int size) {
            return new SchoolLocation[size];
        }
    };
}
