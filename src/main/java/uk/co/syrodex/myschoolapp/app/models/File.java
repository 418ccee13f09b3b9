/*
 * Holds one document entry and carries it across a Parcel. writeToParcel writes id, name, link and
 * file in that order, and the Parcel constructor reads them back in the same order. CREATOR is
 * what Directory uses to rebuild its files list.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document in a Directory. file and link are absolute URLs; the list prefers link, a push
 * prefers file.
 */
public class File implements Parcelable {

    public int id;

    public String name;

    public String link;

    public String file;

    public File() {
    }

    /**
     * Reads must match the write order in writeToParcel; since link and file are both strings,
     * swapping them would not fail, it would silently exchange the two URLs.
     */
    protected File(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.link = in.readString();
        this.file = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.link);
        dest.writeString(this.file);
    }

    public static final Parcelable.Creator<File> CREATOR = new Parcelable.Creator<File>() {
        @Override
        public File createFromParcel(Parcel source) {
            return new File(source);
        }

        @Override
        public File[] newArray(int size) {
            return new File[size];
        }
    };
}
