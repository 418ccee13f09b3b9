/*
 * Wraps one price as a BigDecimal and parcels it with Java serialization, because Parcel has no
 * BigDecimal writer. The Creator rebuilds the object through the protected constructor.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * One variant of a Product. Gson reads price from a JSON number or a numeric string.
 */
public class ProductVariant implements Parcelable {

    public BigDecimal price;

    public ProductVariant() {
    }

    protected ProductVariant(Parcel in) {
        // readSerializable returns Object, so the cast relies on the slot holding what
        // writeToParcel wrote. A null price round-trips as null.
        this.price = (BigDecimal) in.readSerializable();
    }

    public BigDecimal getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.price);
    }

    public static final Parcelable.Creator<ProductVariant> CREATOR = new Parcelable.Creator<ProductVariant>() {
        @Override
        public ProductVariant createFromParcel(Parcel source) {
            return new ProductVariant(source);
        }

        @Override
        public ProductVariant[] newArray(int size) {
            return new ProductVariant[size];
        }
    };
}
