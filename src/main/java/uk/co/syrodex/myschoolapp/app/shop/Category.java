/*
 * Holds a shop category as a name and a description and carries it between Android components
 * through a Parcel. Equality and hashing look only at the name, so two instances with the same
 * name but different descriptions count as the same category.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop category or subcategory of a Product. Two categories are equal when their names are, so
 * List.contains removes duplicates by name.
 */
public class Category implements Parcelable {

    public String name;

    public String description;

    public Category() {
    }

    /**
     * Reads name, then description, in the same order writeToParcel writes them; changing one
     * order without the other would swap the two values.
     */
    protected Category(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Category)) {
            return false;
        }
        Category other = (Category) o;
        // Two null names are equal, which agrees with hashCode returning 0 for a null name.
        return name == null ? other.name == null : name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
