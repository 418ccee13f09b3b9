/*
 * Carries one album's name, date and images between screens as a Parcelable. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them: name, then date,
 * then the image list. CREATOR rebuilds the object from that parcel, so a new field must be added
 * at the same place in both methods.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.models.GalleryImage;

/**
 * A photo album from school_gallery. dateReal is "yyyy-MM-dd"; image_array is an ArrayList at run
 * time, from Gson and from the parcel.
 */
public class GalleryAlbum implements Parcelable {

    public String gallery_name;

    public String dateReal;

    public List<GalleryImage> image_array;

    public GalleryAlbum() {
    }

    protected GalleryAlbum(Parcel in) {
        this.gallery_name = in.readString();
        this.dateReal = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.image_array = in.createTypedArrayList(GalleryImage.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gallery_name);
        dest.writeString(this.dateReal);
        // Each element is written by GalleryImage's own writeToParcel and read back through
        // GalleryImage.CREATOR above.
        dest.writeTypedList(this.image_array);
    }

    public static final Parcelable.Creator<GalleryAlbum> CREATOR = new Parcelable.Creator<GalleryAlbum>() {
        @Override
        public GalleryAlbum createFromParcel(Parcel source) {
            return new GalleryAlbum(source);
        }

        @Override
        public GalleryAlbum[] newArray(int size) {
            return new GalleryAlbum[size];
        }
    };
}
