/*
 * Defines a Room join table that links calendar events to categories. Each row pairs one event id
 * with one category id. Foreign keys tie those ids to the CalendarEvent and Category tables, and
 * both columns are indexed for lookups in either direction.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import uk.co.syrodex.myschoolapp.app.Category;

@Entity(tableName = "EventCategoryBind",
        foreignKeys = {
        @ForeignKey(entity = CalendarEvent.class,
                parentColumns = "id",
                childColumns = "fk_Event"),
        @ForeignKey(entity = Category.class,
                parentColumns = "id",
                childColumns = "fk_Category")},
        indices = {@Index("fk_Category"), @Index("fk_Event")})
public class EventCategoryBind {
    @PrimaryKey(autoGenerate = true)
    @NonNull
    public int id;
    public int fk_Category;
    public int fk_Event;

    public EventCategoryBind(@NonNull int id, int fk_Category, int fk_Event) {
        this.id = id;
        this.fk_Category = fk_Category;
        this.fk_Event = fk_Event;
    }
}
