/*
 * Holds one shop product: four strings, a category and a subcategory as Category, and an array of
 * ProductVariant. The whole tree moves through a Parcel. writeToParcel writes the strings, then
 * category, subcategory and variants, and the protected constructor reads them back in exactly
 * that order. Each nested object is written and read by its own class's parcel code.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop product from list_products. icon_url is a path for MSAApi.getResourceUrl; the list and
 * detail screens show the price of the first variant.
 */
public class Product implements Parcelable {

    public String product_name;

    public String short_name;

    public String description;

    public String icon_url;

    public Category category;

    public Category subcategory;

    public ProductVariant[] variants;

    public Product() {
    }

    protected Product(Parcel in) {
        this.product_name = in.readString();
        this.short_name = in.readString();
        this.description = in.readString();
        this.icon_url = in.readString();
        // readParcelable needs a class loader that can find Category. A null category written by
        // writeParcelable reads back as null.
        this.category = in.readParcelable(Category.class.getClassLoader());
        this.subcategory = in.readParcelable(Category.class.getClassLoader());
        // createTypedArray builds each element through ProductVariant.CREATOR, and an array
        // written as null reads back as null.
        this.variants = in.createTypedArray(ProductVariant.CREATOR);
    }

    public String getProductName() {
        return product_name;
    }

    public String getShortName() {
        return short_name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public Category getCategory() {
        return category;
    }

    public Category getSubcategory() {
        return subcategory;
    }

    public ProductVariant[] getVariants() {
        return variants;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.product_name);
        dest.writeString(this.short_name);
        dest.writeString(this.description);
        dest.writeString(this.icon_url);
        // The same flags are passed on, so nested objects are written in the same context as the
        // product.
        dest.writeParcelable(this.category, flags);
        dest.writeParcelable(this.subcategory, flags);
        dest.writeTypedArray(this.variants, flags);
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
