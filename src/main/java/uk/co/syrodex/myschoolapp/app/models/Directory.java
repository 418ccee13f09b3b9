package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A documents folder from the files endpoint. files is an ArrayList at run time, both from Gson
 * and from the parcel.
 */
public class Directory implements Parcelable {

    public String name;

    public List<File> files;

    public Directory() {
    }

    protected Directory(Parcel in) {
        this.name = in.readString();
        this.files = in.createTypedArrayList(File.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeTypedList(this.files);
    }

    public static final Parcelable.Creator<Directory> CREATOR = new Parcelable.Creator<Directory>() {
        @Override
        public Directory createFromParcel(Parcel source) {
            return new Directory(source);
        }

        @Override
        public Directory[] newArray(int size) {
            return new Directory[size];
        }
    };
}
