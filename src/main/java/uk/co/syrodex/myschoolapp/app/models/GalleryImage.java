/*
 * Carries one gallery picture through a Parcel: writeToParcel writes image then caption, and the
 * Parcel constructor reads them back in that same order, with CREATOR rebuilding single items or
 * arrays.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a GalleryAlbum: image is a path for MSAApi.getResourceUrl, caption may be empty.
 */
public class GalleryImage implements Parcelable {

    public String image;

    public String caption;

    public GalleryImage() {
    }

    /**
     * The order here must match writeToParcel; both fields are strings, so a swap would not throw
     * but would exchange the path and the caption.
     */
    protected GalleryImage(Parcel in) {
        this.image = in.readString();
        this.caption = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.caption);
    }

    public static final Parcelable.Creator<GalleryImage> CREATOR = new Parcelable.Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel source) {
            return new GalleryImage(source);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };
}
