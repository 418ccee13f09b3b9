/*
 * Carries one child through a Parcel so it can travel in fragment arguments and saved state:
 * writeToParcel writes id, forename, surname and email in order, and the Parcel constructor reads
 * them back in that order via CREATOR.
 */
package uk.co.syrodex.myschoolapp.app.mychild;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A child linked to the signed-in parent, from get_user_children.
 */
public class MyChild implements Parcelable {

    public int id;

    public String forename;

    public String surname;

    public String email;

    public MyChild() {
    }

    /**
     * The reads must stay in the write order; MyChildrenFragment saves lists of these and passes
     * one to MyChildFragment under BUNDLE_CHILD.
     */
    protected MyChild(Parcel in) {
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

    public static final Parcelable.Creator<MyChild> CREATOR = new Parcelable.Creator<MyChild>() {
        @Override
        public MyChild createFromParcel(Parcel source) {
            return new MyChild(source);
        }

        @Override
        public MyChild[] newArray(int size) {
            return new MyChild[size];
        }
    };
}
