/*
 * Room database stored in msa2.db, holding the listed entities at version 16 and reached through
 * one shared instance. get builds it on first use under the class lock. create allows queries on
 * the main thread and uses destructive fallback, so a version change with no registered migration
 * recreates the tables and loses their rows. msa2Store exposes the DAO that Room generates.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;
import uk.co.syrodex.myschoolapp.app.calendar.EventCategoryBind;
import uk.co.syrodex.myschoolapp.app.consent.Child;
import uk.co.syrodex.myschoolapp.app.consent.ConsentCategory;
import uk.co.syrodex.myschoolapp.app.consent.ConsentCategoryBind;
import uk.co.syrodex.myschoolapp.app.consent.ConsentChild;
import uk.co.syrodex.myschoolapp.app.consent.ConsentItem;
import uk.co.syrodex.myschoolapp.app.models.Event;
import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;
import uk.co.syrodex.myschoolapp.app.models.SchoolBrief;
import uk.co.syrodex.myschoolapp.app.news.NewCategoryBind;
import uk.co.syrodex.myschoolapp.app.news.News;

@Database(entities = {News.class,
        Category.class,
        NewCategoryBind.class,
        Config.class,
        CalendarEvent.class,
        EventCategoryBind.class,
        SchoolBrief.class,
        ConsentItem.class,
        ConsentChild.class,
        Child.class,
        ConsentCategoryBind.class,
        ConsentCategory.class,
        PushMessageExt.class,
        Event.class},
        version = 16,
        exportSchema = false)
public abstract class MSA2Database extends RoomDatabase{

    // Room generates the implementation of this accessor when it builds the database.
    public abstract MSAStore msa2Store();

    private static final String DB_NAME = "msa2.db";
    // volatile together with the synchronized get makes the built instance visible to every
    // thread.
    private static volatile MSA2Database INSTANCE;

    public static synchronized MSA2Database get(Context context) {
        if (INSTANCE == null) {
            INSTANCE = create(context, false);
        }
        return INSTANCE;
    }

    // Passes the application context to Room, so the long-lived singleton keeps no reference to an
    // Activity that was handed in.
    static MSA2Database create(Context context, boolean memoryOnly) {
        return Room.databaseBuilder(context.getApplicationContext(), MSA2Database.class, DB_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }
}
