/*
 * Pairs a status string with one SchoolBrief for a user's link to a school and passes the pair
 * between components as a Parcelable.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserSchool implements Parcelable {

    private String status;

    private SchoolBrief school;

    public UserSchool() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public SchoolBrief getSchool() {
        return school;
    }

    public void setSchool(SchoolBrief school) {
        this.school = school;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Status goes first, then the school through writeParcelable, which also writes its class
        // name. The reader uses the SchoolBrief class loader to find its CREATOR, and a null
        // school reads back as null.
        dest.writeString(this.status);
        dest.writeParcelable(this.school, flags);
    }

    protected UserSchool(Parcel in) {
        this.status = in.readString();
        this.school = in.readParcelable(SchoolBrief.class.getClassLoader());
    }

    public static final Creator<UserSchool> CREATOR = new Creator<UserSchool>() {
        @Override
        public UserSchool createFromParcel(Parcel source) {
            return new UserSchool(source);
        }

        @Override
        public UserSchool[] newArray(int size) {
            return new UserSchool[size];
        }
    };
}
