/*
 * Stores consent categories as a Room table indexed on category_order and carries them between
 * Android components as a Parcelable. Equality and hashing depend only on category_name, so two
 * categories with different ids but the same name count as equal in sets and maps, while id,
 * is_year_group and category_order are ignored.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

@Entity(tableName = "ConsentCategory",
        indices = @Index("category_order")
)
public class ConsentCategory implements Parcelable {
    @PrimaryKey(autoGenerate = true)
    @NonNull
    public int id;
    public String category_name;
    public boolean is_year_group = false;
    public Integer category_order;

    public ConsentCategory(@NonNull int id, String category_name, boolean is_year_group, Integer category_order) {
        this.id = id;
        this.category_name = category_name;
        this.is_year_group = is_year_group;
        this.category_order = category_order;
    }

    /**
     * Leaves id at 0 so Room's autoGenerate assigns a key on insert.
     */
    @Ignore
    public ConsentCategory(String category_name, boolean is_year_group, Integer category_order) {
        this.category_name = category_name;
        this.is_year_group = is_year_group;
        this.category_order = category_order;
    }

    @Override
    public int hashCode() {
        if(category_name != null){
            return category_name.hashCode();
        }else{
            // With no name, hashing falls back to object identity, in line with equals, which
            // treats a nameless category as equal to nothing, not even itself.
            return super.hashCode();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof ConsentCategory)) return false;
        if(category_name != null && category_name.equals(((ConsentCategory) obj).category_name)){
            return true;
        }else{
            return false;
        }
    }

    protected ConsentCategory(Parcel in) {
        // Fields are read in the order writeToParcel writes them; readValue and writeValue let a
        // null category_order survive the round trip, and is_year_group travels as a byte 1 or 0.
        id = in.readInt();
        category_name = in.readString();
        is_year_group = in.readByte() != 0;
        category_order = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<ConsentCategory> CREATOR = new Creator<ConsentCategory>() {
        @Override
        public ConsentCategory createFromParcel(Parcel in) {
            return new ConsentCategory(in);
        }

        @Override
        public ConsentCategory[] newArray(int size) {
            return new ConsentCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(category_name);
        dest.writeByte((byte) (is_year_group ? 1 : 0));
        dest.writeValue(category_order);
    }
}
