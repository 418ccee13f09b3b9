/*
 * Join table linking consent items to categories: each row pairs one ConsentCategory id with one
 * ConsentItem consent_id, so an item can sit in several categories and a category can hold several
 * items. Both foreign-key columns are indexed, and neither key declares an onDelete action.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "ConsentCategoryBind", indices = { @Index("fk_Category"),
                                                     @Index("fk_Consent")},
        foreignKeys = {@ForeignKey(entity = ConsentItem.class,
                parentColumns = "consent_id",
                childColumns = "fk_Consent"),
                       @ForeignKey(entity = ConsentCategory.class,
                parentColumns = "id",
                childColumns = "fk_Category")
        }
)
public class ConsentCategoryBind {

    public ConsentCategoryBind(@NonNull int id, int fk_Category, int fk_Consent){
        this.id = id;
        this.fk_Category = fk_Category;
        this.fk_Consent = fk_Consent;
    }

    @PrimaryKey(autoGenerate = true)
    @NonNull
    public int id;
    public int fk_Category;
    public int fk_Consent;
}
