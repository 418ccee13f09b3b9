/*
 * Room entity for a join table that links news rows to categories. Each row pairs one category id
 * with one news id, and both foreign-key columns are indexed so lookups from either side avoid
 * full scans.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import uk.co.syrodex.myschoolapp.app.Category;

@Entity(tableName = "NewCategoryBind",
        foreignKeys = {
                @ForeignKey(entity = News.class, parentColumns = "id", childColumns = "fk_News"),
                @ForeignKey(entity = Category.class, parentColumns = "id", childColumns = "fk_Category")
        },
        indices = {@Index(value = "fk_Category"), @Index("fk_News")})

public class NewCategoryBind {
    // With autoGenerate, an id of 0 passed to the constructor counts as unset, so Room assigns a
    // new key on insert.
    @PrimaryKey(autoGenerate=true)
    @NonNull
    public int id;
    public int fk_Category;
    public int fk_News;

    public NewCategoryBind(@NonNull int id, int fk_Category, int fk_News) {
        this.id = id;
        this.fk_Category = fk_Category;
        this.fk_News = fk_News;
    }
}
