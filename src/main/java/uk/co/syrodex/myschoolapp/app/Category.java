/*
 * Room entity for a category, also passed between components as a Parcelable. The parcel carries
 * the name, the year-group flag and the order, written and read in that same sequence. The id is
 * not part of the parcel. Equality and hashing depend only on the name.
 */
package uk.co.syrodex.myschoolapp.app;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * Category entity. Stores category name, year group flag and display order.
 */
@Entity(tableName = "Category", indices = {@Index(value = "category_order")})
public class Category implements Parcelable {

    @PrimaryKey(autoGenerate = true)
    @NonNull
    public int id;
    public String category_name;
    public boolean is_year_group = false;
    public Integer category_order;


    public Category(@NonNull int id, String category_name, boolean is_year_group, Integer category_order) {
        this.id = id;
        this.category_name = category_name;
        this.is_year_group = is_year_group;
        this.category_order = category_order;
    }

    // Marked @Ignore so Room builds rows with the four-argument constructor. This one leaves id at
    // 0, which Room treats as unset and generates on insert.
    @Ignore
    public Category(String category_name, boolean is_year_group,  Integer category_order) {
        this.category_name = category_name;
        this.is_year_group = is_year_group;
        this.category_order = category_order;
    }

    public Category(Parcel in) {
        category_name = in.readString();
        // readValue returns an Object that is cast and unboxed, matching the writeValue call in
        // writeToParcel.
        is_year_group = (boolean) in.readValue(Boolean.class.getClassLoader());
        category_order = in.readInt();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category_name);
        dest.writeValue(is_year_group);

        // A null order is written as 1000, and the field itself is set to 1000 as well, so
        // parcelling changes the object.
        if (category_order == null) {
            category_order = 1000;
        }

        dest.writeInt(category_order);
    }

    @Override
    public int hashCode() {
        // Two categories are equal only when both have the same non-null name, so a null-named
        // category equals nothing. Its hash then falls back to the identity hash.
        return category_name != null ? category_name.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Category)) {
            return false;
        }

        return category_name != null && category_name.equals(((Category) obj).category_name);
    }
}
