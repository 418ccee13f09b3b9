/*
 * Row and parcel model for one news item. Room stores the scalar fields in the News table with
 * date indexed; categories is ignored by Room and travels only through Parcelable. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so a field added or
 * moved must change both methods together. Equality rests on the database id alone.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.Category;

@Entity(tableName = "News",
        indices = {@Index(value = "date")})

public class News implements Parcelable {
    // Boxed so an item not yet saved can have a null id; equals treats such an item as unequal to
    // everything, itself included.
    @PrimaryKey(autoGenerate = true)
    @NonNull
    public Long id;

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    public String type;

    public String date;

    public String dateReal;

    public String time;

    public String title;

    public String description;

    public String story;

    public String image;

    public String share_url;

    public String headline_pdf_file;

    public String headline_pdf;

    public String webpage_link;

    public String event_link;

    @Expose
    public int news_order;

    public News() {
    }

    // Kept out of the table. It starts empty so callers can add to it without a null check, but
    // the parcel constructor replaces it with the list read from the parcel.
    @Ignore
    public List<Category> categories = new ArrayList<>();

    protected News(Parcel in) {
        // readValue pairs with writeValue, which writes a type tag, so a null id survives the
        // round trip where readLong could not carry it.
        id = (Long) in.readValue(Long.class.getClassLoader());
        type = in.readString();
        date = in.readString();
        dateReal = in.readString();
        time = in.readString();
        title = in.readString();
        description = in.readString();
        story = in.readString();
        image = in.readString();
        share_url = in.readString();
        headline_pdf_file = in.readString();
        headline_pdf = in.readString();
        webpage_link = in.readString();
        event_link = in.readString();
        news_order = in.readInt();
        categories = in.createTypedArrayList(Category.CREATOR);
    }

    @Override
    public boolean equals(Object obj) {
        // Only non-null ids are compared, so an edited copy of an item still matches its stored
        // row; NewsDetailFragment relies on this when it uses indexOf to find the selected item in
        // a freshly loaded list.
        if(obj != null && obj instanceof News && id != null) {
            return id.equals(((News) obj).id);
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(type);
        dest.writeString(date);
        dest.writeString(dateReal);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(story);
        dest.writeString(image);
        dest.writeString(share_url);
        dest.writeString(headline_pdf_file);
        dest.writeString(headline_pdf);
        dest.writeString(webpage_link);
        dest.writeString(event_link);
        dest.writeInt(news_order);
        dest.writeTypedList(categories);
    }
}
