/*
 * Room entity for one consent request, stored in the "Consent" table with an index on
 * consent_order, which can also pass between Android components as a Parcelable. Room neither
 * stores nor loads the two lists, categories and consent_children, because they are marked
 * @Ignore. They are filled from a server reply or from a parcel, and callers persist them through
 * separate tables. writeToParcel and the Parcel constructor form a pair that must stay in step
 * field by field.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.List;

@Entity(indices = {@Index(value = "consent_order")}, tableName = "Consent")
public class ConsentItem implements Parcelable {
    // Not a column: the link between an item and its categories is kept in separate category and
    // bind rows.
    @Ignore
    public List<ConsentCategory> categories;
    // autoGenerate is off, so the primary key is the value set on the object, and callers must
    // supply a unique id per item.
    @PrimaryKey(autoGenerate = false)
    @NonNull
    public int consent_id;
    public int consent_order;
    public String consent_title;
    public String consent_description;
    public int consent_granted;
    public int consent_published;
    // Per-child consent entries; also not a column, since their rows live in a separate table.
    @Ignore
    public List<ConsentChild> consent_children;
    public String consent_final_terms;
    public boolean apply_default_terms;
    public boolean is_valid;

    // Leaves every field at its Java default: zero, false, or null for the strings and lists.
    public ConsentItem() {
    }

    // Copies each argument as given; both list references are stored, not copied.
    public ConsentItem(@NonNull int consent_id, int consent_order, String consent_title, String consent_description, int consent_granted, int consent_published, List<ConsentChild> consent_children, List<ConsentCategory> categories, String consent_final_terms, boolean apply_default_terms, boolean is_valid) {
        this.consent_id = consent_id;
        this.consent_order = consent_order;
        this.consent_title = consent_title;
        this.consent_description = consent_description;
        this.consent_granted = consent_granted;
        this.consent_published = consent_published;
        this.consent_children = consent_children;
        this.categories = categories;
        this.consent_final_terms = consent_final_terms;
        this.apply_default_terms = apply_default_terms;
        this.is_valid = is_valid;
    }

    // Lets Parcel and Bundle rebuild items, as createTypedArrayList does for lists of ConsentItem;
    // newArray only allocates an empty array of the requested size.
    public static final Creator<ConsentItem> CREATOR = new Creator<ConsentItem>() {
        @Override
        public ConsentItem createFromParcel(Parcel in) {
            return new ConsentItem(in);
        }

        @Override
        public ConsentItem[] newArray(int size) {
            return new ConsentItem[size];
        }
    };

    @NonNull
    public int getConsent_id() {
        return consent_id;
    }

    public void setConsent_id(@NonNull int consent_id) {
        this.consent_id = consent_id;
    }

    public int getConsent_order() {
        return consent_order;
    }

    public void setConsent_order(int consent_order) {
        this.consent_order = consent_order;
    }

    public String getConsent_title() {
        return consent_title;
    }

    public void setConsent_title(String consent_title) {
        this.consent_title = consent_title;
    }

    public String getConsent_description() {
        return consent_description;
    }

    public void setConsent_description(String consent_description) {
        this.consent_description = consent_description;
    }

    public int getConsent_granted() {
        return consent_granted;
    }

    public void setConsent_granted(int consent_granted) {
        this.consent_granted = consent_granted;
    }

    public int getConsent_published() {
        return consent_published;
    }

    public void setConsent_published(int consent_published) {
        this.consent_published = consent_published;
    }

    public List<ConsentChild> getConsent_children() {
        return consent_children;
    }

    public void setConsent_children(List<ConsentChild> consent_children) {
        this.consent_children = consent_children;
    }

    public List<ConsentCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<ConsentCategory> categories) {
        this.categories = categories;
    }

    public String getConsent_final_terms() {
        return consent_final_terms;
    }

    public void setConsent_final_terms(String consent_final_terms) {
        this.consent_final_terms = consent_final_terms;
    }

    public boolean isApply_default_terms() {
        return apply_default_terms;
    }

    public void setApply_default_terms(boolean apply_default_terms) {
        this.apply_default_terms = apply_default_terms;
    }

    public boolean isIs_valid() {
        return is_valid;
    }

    public void setIs_valid(boolean is_valid) {
        this.is_valid = is_valid;
    }

    // Zero means the parcel carries no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    // Writes the fields in a fixed order that the Parcel constructor reads back in the same order.
    // Adding, removing or reordering a field here without the same change there shifts every later
    // read. Each list goes through writeTypedList, which records its size and elements, or a null
    // marker when the list is null.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.consent_id);
        parcel.writeInt(this.consent_order);
        parcel.writeString(this.consent_title);
        parcel.writeString(this.consent_description);
        parcel.writeInt(this.consent_granted);
        parcel.writeInt(this.consent_published);
        parcel.writeTypedList(this.consent_children);
        parcel.writeTypedList(this.categories);
        parcel.writeString(this.consent_final_terms);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (this.apply_default_terms ? 1 : 0));
        parcel.writeByte((byte) (this.is_valid ?  1 : 0));
    }

    // Reads in the same order writeToParcel writes. A list written as null comes back as null from
    // createTypedArrayList, and any non-zero byte counts as true.
    protected ConsentItem(Parcel in) {

        this.consent_id = in.readInt();
        this.consent_order = in.readInt();
        this.consent_title = in.readString();
        this.consent_description = in.readString();
        this.consent_granted = in.readInt();
        this.consent_published = in.readInt();
        this.consent_children = in.createTypedArrayList(ConsentChild.CREATOR);
        this.categories = in.createTypedArrayList(ConsentCategory.CREATOR);
        this.consent_final_terms = in.readString();
        this.apply_default_terms = in.readByte() != 0;
        this.is_valid = in.readByte() != 0;
    }
}
