/*
 * Carries one user type through a Parcel: writeToParcel writes the int id then the name, and the
 * Parcel constructor reads them back in that same order, with CREATOR rebuilding instances.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A kind of user a school registers (from School.user_types). The chosen id is sent as user_type
 * when registering.
 */
public class UserType implements Parcelable {

    public int id;

    public String name;

    public UserType() {
    }

    /**
     * readInt must come before readString to match writeToParcel, or the id and name would be read
     * from the wrong positions.
     */
    protected UserType(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<UserType> CREATOR = new Parcelable.Creator<UserType>() {
        @Override
        public UserType createFromParcel(Parcel source) {
            return new UserType(source);
        }

        @Override
        public UserType[] newArray(int size) {
            return new UserType[size];
        }
    };
}
