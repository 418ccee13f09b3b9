/*
 * Holds one child both as a Room row and as a Parcelable for bundles. Room builds rows through the
 * four-argument constructor. The parcel constructor is marked @Ignore so Room does not consider
 * it. writeToParcel and the parcel constructor must keep the same field order: id, forename,
 * surname, email.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A child of the signed-in parent, stored in the Room table Child and referenced by ConsentChild.
 * The id is the server's child id, not generated locally.
 */
@Entity(tableName = "Child")
public class Child implements Parcelable {

    @PrimaryKey(autoGenerate = false)
    public int id;

    public String forename;

    public String surname;

    public String email;

    public Child(int id, String forename, String surname, String email) {
        this.id = id;
        this.forename = forename;
        this.surname = surname;
        this.email = email;
    }

    @Ignore
    protected Child(Parcel in) {
        this.id = in.readInt();
        this.forename = in.readString();
        this.surname = in.readString();
        this.email = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.forename);
        dest.writeString(this.surname);
        dest.writeString(this.email);
    }

    @Ignore
    public static final Creator<Child> CREATOR = new Creator<Child>() {
        @Override
        public Child createFromParcel(Parcel in) {
            return new Child(in);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };
}
