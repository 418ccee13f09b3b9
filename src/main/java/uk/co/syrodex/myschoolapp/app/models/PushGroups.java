/*
 * Carries one push-notification group's name, id, membership and privacy flags, password and sort
 * order between components as a Parcelable. Writing and reading follow the same field order, and
 * the two must stay matched.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PushGroups implements Parcelable {

    public String group_name;

    public String group_id;

    public Boolean group_member;

    public Boolean group_is_private;

    public String group_password;

    public Integer group_order;

    public PushGroups() {
    }

    public PushGroups(Parcel in) {
        this.group_name = in.readString();
        this.group_id = in.readString();
        // The Boolean flags go through writeSerializable and readSerializable, so a null flag
        // comes back as null rather than false.
        this.group_member = (Boolean) in.readSerializable();
        this.group_is_private = (Boolean) in.readSerializable();
        this.group_password = in.readString();
        // group_order travels as a primitive int, unlike the Boolean flags, so after reading it is
        // a boxed, non-null Integer.
        this.group_order = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group_name);
        dest.writeString(this.group_id);
        dest.writeSerializable(this.group_member);
        dest.writeSerializable(this.group_is_private);
        dest.writeString(this.group_password);
        dest.writeInt(this.group_order);
    }

    public static final Parcelable.Creator<PushGroups> CREATOR = new Parcelable.Creator<PushGroups>() {
        public PushGroups createFromParcel(Parcel source) {
            return new PushGroups(source);
        }

        public PushGroups[] newArray(int size) {
            return new PushGroups[size];
        }
    };
}
