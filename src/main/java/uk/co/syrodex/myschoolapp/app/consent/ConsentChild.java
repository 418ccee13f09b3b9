/*
 * Room join row recording one child's answer to one consent item, with status holding the answer
 * text. Deleting the referenced Child or ConsentItem cascades to delete these rows. The child
 * object is not a column; it exists only in memory and in the Parcel, while fk_Child and
 * fk_ConsentItem are the stored links.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

@Entity(tableName = "ConsentChild",
        indices = { @Index("fk_Child"), @Index("fk_ConsentItem") },
        foreignKeys = {@ForeignKey(entity = Child.class, parentColumns = "id", childColumns = "fk_Child",
                onDelete = ForeignKey.CASCADE),
                       @ForeignKey(entity = ConsentItem.class, parentColumns = "consent_id", childColumns = "fk_ConsentItem", onDelete = ForeignKey.CASCADE)}
)

public class ConsentChild implements Parcelable {
    @NonNull
    public Long getId() {
        return id;
    }

    public void setId(@NonNull Long id) {
        this.id = id;
    }

    // Boxed Long, so it stays null until Room assigns the generated key on insert.
    @PrimaryKey(autoGenerate = true)
    @NonNull
    public Long id;
    public String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    // Not a column, so rows read by Room have it null unless something sets it afterwards.
    @Ignore
    public Child child;

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }

    // @Expose marks the two foreign keys for Gson serializers that include only annotated fields;
    // id and status carry no such mark.
    @Expose
    public Integer fk_Child;
    public Integer getFk_Child() {
        return fk_Child;
    }

    public void setFk_Child(Integer fk_Child) {
        this.fk_Child = fk_Child;
    }

    @Expose
    public Integer fk_ConsentItem;
    public ConsentChild (){

    }
    // Leaves fk_ConsentItem null; it has to be set separately to link the row to a consent item.
    public ConsentChild (@NonNull Long id, String status, Child child, Integer fk_Child){
        this.id = id;
        this.status = status;
        this.child = child;
        this.fk_Child = fk_Child;
    }
    // Reads id, status, child, fk_Child, fk_ConsentItem in the order writeToParcel writes them;
    // both sides must change together.
    @Ignore
    protected ConsentChild(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        status = in.readString();
        child = (Child) in.readParcelable(Child.class.getClassLoader());
        fk_Child = (Integer) in.readValue(Integer.class.getClassLoader());
        fk_ConsentItem = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Ignore
    public static final Creator<ConsentChild> CREATOR = new Creator<ConsentChild>() {
        @Override
        public ConsentChild createFromParcel(Parcel in) {
            return new ConsentChild(in);
        }

        @Override
        public ConsentChild[] newArray(int size) {
            return new ConsentChild[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps null ids and keys as null, so an unsaved row with a null id comes back
        // with a null id rather than 0.
        dest.writeValue(id);
        dest.writeString(status);
        dest.writeParcelable(child, flags);
        dest.writeValue(fk_Child);
        dest.writeValue(fk_ConsentItem);
    }
}
