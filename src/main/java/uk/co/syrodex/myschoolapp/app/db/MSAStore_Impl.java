/*
 * Maps the app's entities to and from SQLite tables through a Room database: news, categories,
 * calendar events, school summaries, children, consent items with their links, push messages and
 * events. The constructor builds, once, an insertion adapter, a delete or update adapter, or a
 * shared statement for each write the interface offers, all bound to the same database handle.
 * Each write method opens a transaction, runs one adapter or statement, marks success and ends the
 * transaction in a finally block, so a thrown error rolls the write back. Each read acquires a
 * pooled query, binds its arguments and copies the cursor rows into new objects. It then closes
 * the cursor and releases the query.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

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

/**
 * The adapter fields are declared with raw types while the objects assigned to them are typed, so
 * calls such as insertAndReturnId(news) are unchecked; this annotation silences those warnings for
 * the whole class. Type safety therefore rests on each field being called only with the entity its
 * anonymous class was built for, which the methods below keep by pairing each method with the
 * adapter of its own parameter type.
 */
@SuppressWarnings("unchecked")
public class MSAStore_Impl implements MSAStore {
  /**
   * Single database handle shared by every adapter, shared statement and query in this class; it
   * also supplies the transactions that wrap each write. Each adapter receives this same handle in
   * the constructor, so all of them read and write one database.
   */
  private final RoomDatabase __db;

  /**
   * Each insertion adapter pairs an INSERT text with a bind method that fills its placeholders in
   * column order; there is one adapter per entity type that can be inserted. With OR ABORT, a
   * constraint conflict makes the insert throw instead of overwriting a row, and the calling
   * method's transaction then rolls back.
   */
  private final EntityInsertionAdapter __insertionAdapterOfNews;

  private final EntityInsertionAdapter __insertionAdapterOfCategory;

  private final EntityInsertionAdapter __insertionAdapterOfNewCategoryBind;

  private final EntityInsertionAdapter __insertionAdapterOfEventCategoryBind;

  private final EntityInsertionAdapter __insertionAdapterOfCalendarEvent;

  private final EntityInsertionAdapter __insertionAdapterOfSchoolBrief;

  private final EntityInsertionAdapter __insertionAdapterOfChild;

  private final EntityInsertionAdapter __insertionAdapterOfConsentItem;

  private final EntityInsertionAdapter __insertionAdapterOfConsentChild;

  private final EntityInsertionAdapter __insertionAdapterOfConsentCategoryBind;

  private final EntityInsertionAdapter __insertionAdapterOfConsentCategory;

  private final EntityInsertionAdapter __insertionAdapterOfPushMessageExt;

  /**
   * Second PushMessage adapter: same columns and binding as the one above, but its query uses OR
   * REPLACE. Only updatePushMessage uses it; insertPushMessage and insertPushMessages use the OR
   * ABORT adapter.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPushMessageExt_1;

  private final EntityInsertionAdapter __insertionAdapterOfEvent;

  /**
   * Deletion adapters build a DELETE keyed on the entity's key column and bind only that key, so
   * the other fields of the passed object play no part. Five entity types have one: News,
   * Category, CalendarEvent, SchoolBrief and ConsentCategory.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNews;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCategory;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCalendarEvent;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSchoolBrief;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfConsentCategory;

  /**
   * Update adapters set every column, the key included, and pick the row with a WHERE on the same
   * key. The key value is therefore bound twice, first among the SET values and again as the last
   * parameter.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfNews;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCategory;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCalendarEvent;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSchoolBrief;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfChild;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfConsentItem;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfConsentChild;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfConsentCategoryBind;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfConsentCategory;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEvent;

  /**
   * Shared statements hold fixed SQL with no entity binding; Room reuses the compiled statement
   * between calls through acquire and release. The ById ones take a single integer bound at
   * position 1 on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNews;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCategories;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllJoins;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCalendarJoins;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCalendarEvents;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSchoolBrief;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllChild;

  private final SharedSQLiteStatement __preparedStmtOfDeleteChildById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllConsentItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConsentItemById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllConsentChild;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConsentChildById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllConsentCategoryBind;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConsentCategoryBindById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllConsentCategory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPushMessages;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEvents;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEventById;

  /**
   * Builds every adapter and shared statement up front; no SQL runs here, since each one supplies
   * its query text through createQuery only when a statement is first needed. All of them capture
   * the same __db passed in, so this object writes to whichever database it was constructed with.
   */
  public MSAStore_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNews = new EntityInsertionAdapter<News>(__db) {
      @Override
      public String createQuery() {
        // Fifteen columns with fifteen placeholders; bind below fills them in exactly this order,
        // so adding or moving a column here means renumbering every bind index after it. For
        // example news_order is the fifteenth column and is bound at index 15.
        return "INSERT OR ABORT INTO `News`(`id`,`type`,`date`,`dateReal`,`time`,`title`,`description`,`story`,`image`,`share_url`,`headline_pdf_file`,`headline_pdf`,`webpage_link`,`event_link`,`news_order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, News value) {
        // The id is an object type, so a missing id is written as SQL NULL rather than failing on
        // unboxing; the same null check guards each nullable field below.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        if (value.date == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.date);
        }
        if (value.dateReal == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.dateReal);
        }
        if (value.time == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.time);
        }
        if (value.title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.title);
        }
        if (value.description == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.description);
        }
        if (value.story == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.story);
        }
        if (value.image == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.image);
        }
        if (value.share_url == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.share_url);
        }
        if (value.headline_pdf_file == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.headline_pdf_file);
        }
        if (value.headline_pdf == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.headline_pdf);
        }
        if (value.webpage_link == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.webpage_link);
        }
        if (value.event_link == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.event_link);
        }
        // news_order is bound without a null check, so it must hold a value; selectNews sorts on
        // it, so an item with order 1 is listed before one with order 3.
        stmt.bindLong(15, value.news_order);
      }
    };
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL before it reaches the id column, so 0 marks a
        // row whose key the database should assign, while any other value, say 7, is stored
        // unchanged. insertCategory returns the row id that the insert reports.
        return "INSERT OR ABORT INTO `Category`(`id`,`category_name`,`is_year_group`,`category_order`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        // The id is bound without a null check; it is the nullif in the query, not this code, that
        // decides whether a 0 becomes NULL.
        stmt.bindLong(1, value.id);
        if (value.category_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.category_name);
        }
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0, which is exactly
        // what selectCategoryYearGroups and selectCategoryOthers test with == 1 and == 0.
        _tmp = value.is_year_group ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // category_order may be null and is kept as NULL rather than turned into 0, so the select
        // methods read it back as null; in SQLite's ascending ORDER BY such rows come before any
        // numbered category.
        if (value.category_order == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.category_order);
        }
      }
    };
    this.__insertionAdapterOfNewCategoryBind = new EntityInsertionAdapter<NewCategoryBind>(__db) {
      @Override
      public String createQuery() {
        // Link row between a category and a news item; both keys are bound as given and nothing
        // here checks that the referenced Category or News row exists. selectNewsByCategory
        // follows these links, and deleteAllJoins clears them.
        return "INSERT OR ABORT INTO `NewCategoryBind`(`id`,`fk_Category`,`fk_News`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewCategoryBind value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.fk_Category);
        stmt.bindLong(3, value.fk_News);
      }
    };
    this.__insertionAdapterOfEventCategoryBind = new EntityInsertionAdapter<EventCategoryBind>(__db) {
      @Override
      public String createQuery() {
        // Same link shape for calendar events: the category key and the event key are stored as
        // given, with nullif on the id. selectCalendarByCategory and existJoinCalendar read these
        // rows.
        return "INSERT OR ABORT INTO `EventCategoryBind`(`id`,`fk_Category`,`fk_Event`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventCategoryBind value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.fk_Category);
        stmt.bindLong(3, value.fk_Event);
      }
    };
    this.__insertionAdapterOfCalendarEvent = new EntityInsertionAdapter<CalendarEvent>(__db) {
      @Override
      public String createQuery() {
        // Twenty-one columns; the bind below fills positions 1 to 21 in this order, and the
        // CalendarEvent update adapter repeats the same numbering with the key added as position
        // 22. Any column change must be mirrored in both binds and in the select methods that read
        // them back.
        return "INSERT OR ABORT INTO `CalendarEvent`(`id`,`type`,`date`,`time`,`dateStart`,`dateEnd`,`web_link`,`dateStartReal`,`dateEndReal`,`isAllDay`,`description`,`detail`,`maplink`,`location_lat`,`location_long`,`key_date`,`archived`,`eventDate`,`eventStartDate`,`eventEndDate`,`event_order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEvent value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        if (value.date == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.date);
        }
        if (value.time == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.time);
        }
        if (value.dateStart == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.dateStart);
        }
        if (value.dateEnd == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.dateEnd);
        }
        if (value.web_link == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.web_link);
        }
        if (value.dateStartReal == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.dateStartReal);
        }
        if (value.dateEndReal == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.dateEndReal);
        }
        // isAllDay is bound without a null check and stored as 1 for true or 0 for false.
        final int _tmp;
        _tmp = value.isAllDay ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.description == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.description);
        }
        if (value.detail == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.detail);
        }
        final Integer _tmp_1;
        // maplink is a nullable Boolean kept in three states: null stays NULL, true becomes 1,
        // false becomes 0. The select methods reverse this, so a stored NULL comes back as null
        // rather than false.
        _tmp_1 = value.maplink == null ? null : (value.maplink ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_1);
        }
        // Coordinates are stored through bindDouble, with a missing coordinate kept as NULL; the
        // select methods read NULL back as null.
        if (value.location_lat == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.location_lat);
        }
        if (value.location_long == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.location_long);
        }
        final int _tmp_2;
        _tmp_2 = value.key_date ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.archived ? 1 : 0;
        stmt.bindLong(17, _tmp_3);
        final Long _tmp_4;
        // Each date passes through TypeTransmogrifier.fromDate to a Long, and a null result is
        // written as NULL. These stored longs are what selectCalendarEventInterval compares its
        // start and end arguments against, so callers of that method must pass values in the same
        // form.
        _tmp_4 = TypeTransmogrifier.fromDate(value.eventDate);
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = TypeTransmogrifier.fromDate(value.eventStartDate);
        if (_tmp_5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_5);
        }
        final Long _tmp_6;
        _tmp_6 = TypeTransmogrifier.fromDate(value.eventEndDate);
        if (_tmp_6 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_6);
        }
        // event_order is bound without a null check; selectCalendarEvent and the other calendar
        // reads sort on it, and selectMaxOrderCalendarEvent returns its highest value.
        stmt.bindLong(21, value.event_order);
      }
    };
    this.__insertionAdapterOfSchoolBrief = new EntityInsertionAdapter<SchoolBrief>(__db) {
      @Override
      public String createQuery() {
        // The id goes through nullif, so 0 marks a row for a database-assigned key, while
        // school_id is a separate nullable column. selectSchoolBriefById looks rows up by
        // school_id, not by this id.
        return "INSERT OR ABORT INTO `SchoolBrief`(`id`,`school_id`,`school_name`,`translation_flag`,`has_entry_password`,`facebook_link`,`website`,`twitter_link`,`school_order`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SchoolBrief value) {
        stmt.bindLong(1, value.id);
        if (value.school_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.school_id);
        }
        if (value.school_name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.school_name);
        }
        final Integer _tmp;
        // translation_flag keeps three states: null is NULL, true is 1, false is 0.
        // has_entry_password below follows the same rule, and the select methods map both back the
        // same way.
        _tmp = value.translation_flag == null ? null : (value.translation_flag ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.has_entry_password == null ? null : (value.has_entry_password ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        if (value.facebook_link == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.facebook_link);
        }
        if (value.website == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.website);
        }
        if (value.twitter_link == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.twitter_link);
        }
        // school_order is bound without a null check; selectAllSchoolBrief sorts on it and
        // selectMaxSchoolBrief returns its highest value.
        stmt.bindLong(9, value.school_order);
      }
    };
    this.__insertionAdapterOfChild = new EntityInsertionAdapter<Child>(__db) {
      @Override
      public String createQuery() {
        // Unlike Category, the Child insert has no nullif, so the id is stored exactly as given,
        // including 0. The caller must therefore supply the id that deleteChildById,
        // selectChildById and the Child update later match on.
        return "INSERT OR ABORT INTO `Child`(`id`,`forename`,`surname`,`email`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Child value) {
        stmt.bindLong(1, value.id);
        if (value.forename == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.forename);
        }
        if (value.surname == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.surname);
        }
        if (value.email == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.email);
        }
      }
    };
    this.__insertionAdapterOfConsentItem = new EntityInsertionAdapter<ConsentItem>(__db) {
      @Override
      public String createQuery() {
        // The ConsentItem entity is stored in a table named Consent and identified by consent_id.
        // There is no nullif, so the caller supplies that value, and the delete-by-id, update and
        // select-by-id paths all match on it.
        return "INSERT OR ABORT INTO `Consent`(`consent_id`,`consent_order`,`consent_title`,`consent_description`,`consent_granted`,`consent_published`,`consent_final_terms`,`apply_default_terms`,`is_valid`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConsentItem value) {
        stmt.bindLong(1, value.consent_id);
        stmt.bindLong(2, value.consent_order);
        if (value.consent_title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.consent_title);
        }
        if (value.consent_description == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.consent_description);
        }
        // consent_granted and consent_published are bound as plain integers, not converted from
        // booleans, so whatever number the object holds is stored and read back unchanged.
        // apply_default_terms and is_valid below are booleans stored as 1 or 0.
        stmt.bindLong(5, value.consent_granted);
        stmt.bindLong(6, value.consent_published);
        if (value.consent_final_terms == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.consent_final_terms);
        }
        final int _tmp;
        _tmp = value.apply_default_terms ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.is_valid ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    this.__insertionAdapterOfConsentChild = new EntityInsertionAdapter<ConsentChild>(__db) {
      @Override
      public String createQuery() {
        // Every ConsentChild field is nullable, including the id and both link columns. A null
        // link is stored as NULL, and such a row never matches the joins and filters in
        // selectChildsByConsent or selectConsentChildByChildAndConsent, because NULL equals
        // nothing in SQL.
        return "INSERT OR ABORT INTO `ConsentChild`(`id`,`status`,`fk_Child`,`fk_ConsentItem`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConsentChild value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.status == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.status);
        }
        if (value.fk_Child == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.fk_Child);
        }
        if (value.fk_ConsentItem == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.fk_ConsentItem);
        }
      }
    };
    this.__insertionAdapterOfConsentCategoryBind = new EntityInsertionAdapter<ConsentCategoryBind>(__db) {
      @Override
      public String createQuery() {
        // Link between a consent category and a consent item; an id of 0 becomes NULL through
        // nullif, and the two link keys are stored as given. selectConsentItemByCategory and
        // selectConsentItemByCategoryName join through these rows.
        return "INSERT OR ABORT INTO `ConsentCategoryBind`(`id`,`fk_Category`,`fk_Consent`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConsentCategoryBind value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.fk_Category);
        stmt.bindLong(3, value.fk_Consent);
      }
    };
    this.__insertionAdapterOfConsentCategory = new EntityInsertionAdapter<ConsentCategory>(__db) {
      @Override
      public String createQuery() {
        // Same columns and nullif rule as Category but a separate table, so consent categories and
        // news categories never share rows. selectConsentItemByCategoryName joins against this
        // table by category_name.
        return "INSERT OR ABORT INTO `ConsentCategory`(`id`,`category_name`,`is_year_group`,`category_order`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConsentCategory value) {
        stmt.bindLong(1, value.id);
        if (value.category_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.category_name);
        }
        final int _tmp;
        _tmp = value.is_year_group ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.category_order == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.category_order);
        }
      }
    };
    this.__insertionAdapterOfPushMessageExt = new EntityInsertionAdapter<PushMessageExt>(__db) {
      @Override
      public String createQuery() {
        // Nine columns; each reference id is nullable, so a message can carry any mix of calendar
        // event, news item, document and consent references, each stored as NULL when absent.
        return "INSERT OR ABORT INTO `PushMessage`(`id`,`calendar_event_id`,`news_item_id`,`document_id`,`consent_id`,`created_at`,`text`,`target`,`read`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushMessageExt value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.calendar_event_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.calendar_event_id);
        }
        if (value.news_item_id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.news_item_id);
        }
        if (value.document_id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.document_id);
        }
        if (value.consent_id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.consent_id);
        }
        final Long _tmp;
        // created_at is converted with TypeTransmogrifier.fromDate and stored as a long, or NULL
        // when the conversion gives null; selectPushMessages orders by this stored value.
        _tmp = TypeTransmogrifier.fromDate(value.created_at);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.text == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.text);
        }
        if (value.target == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.target);
        }
        final int _tmp_1;
        // The read flag is bound without a null check and stored as 1 or 0; selectPushMessages
        // turns any non-zero value back into true.
        _tmp_1 = value.read ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    this.__insertionAdapterOfPushMessageExt_1 = new EntityInsertionAdapter<PushMessageExt>(__db) {
      @Override
      public String createQuery() {
        // The update: a stored message with the same id is replaced.
        return "INSERT OR REPLACE INTO `PushMessage`(`id`,`calendar_event_id`,`news_item_id`,`document_id`,`consent_id`,`created_at`,`text`,`target`,`read`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // This binding is identical to the OR ABORT adapter's; the two bind methods must change
      // together whenever a PushMessage column is added, removed or moved, or one of them will
      // write values into the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, PushMessageExt value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.calendar_event_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.calendar_event_id);
        }
        if (value.news_item_id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.news_item_id);
        }
        if (value.document_id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.document_id);
        }
        if (value.consent_id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.consent_id);
        }
        final Long _tmp;
        _tmp = TypeTransmogrifier.fromDate(value.created_at);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.text == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.text);
        }
        if (value.target == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.target);
        }
        final int _tmp_1;
        _tmp_1 = value.read ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
      @Override
      public String createQuery() {
        // Event rows are identified by event_id, a nullable Long, while id is an ordinary integer
        // column. The update adapter, deleteEventById and selectEventById all match on event_id.
        return "INSERT OR ABORT INTO `Event`(`event_id`,`id`,`type`,`user_id`,`school_id`,`date_add`,`sent`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
        if (value.event_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.event_id);
        }
        stmt.bindLong(2, value.id);
        stmt.bindLong(3, value.type);
        stmt.bindLong(4, value.user_id);
        stmt.bindLong(5, value.school_id);
        // date_add is a long stored as given; selectAllEvents and selectAllEventsToSend both sort
        // on it, so it sets the order in which events are returned.
        stmt.bindLong(6, value.date_add);
        // sent is stored as an integer; selectAllEventsToSend returns only rows where it is 0, so
        // setting it to any other value and calling updateEvent drops the row from that result.
        stmt.bindLong(7, value.sent);
      }
    };
    // Only the key is bound; the rest of the News object is ignored. With a null id the WHERE
    // compares against NULL, which never matches, so nothing is deleted and no error is raised.
    this.__deletionAdapterOfNews = new EntityDeletionOrUpdateAdapter<News>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `News` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, News value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    // The Category id is bound without a null check; this statement removes only the Category row
    // itself and touches no link table.
    this.__deletionAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Category` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        stmt.bindLong(1, value.id);
      }
    };
    // As with News, a CalendarEvent whose id is null binds NULL here, matches no row and deletes
    // nothing.
    this.__deletionAdapterOfCalendarEvent = new EntityDeletionOrUpdateAdapter<CalendarEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CalendarEvent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEvent value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    // SchoolBrief deletion matches the id column, not school_id, so the object must carry the id
    // read back from the table.
    this.__deletionAdapterOfSchoolBrief = new EntityDeletionOrUpdateAdapter<SchoolBrief>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SchoolBrief` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SchoolBrief value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Deletes from ConsentCategory by id. deleteCategory has one overload per category type, and
    // the argument's static type picks this adapter or the Category one.
    this.__deletionAdapterOfConsentCategory = new EntityDeletionOrUpdateAdapter<ConsentCategory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ConsentCategory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConsentCategory value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Sixteen placeholders: the fifteen columns in the same order as the insert, then the id again
    // for the WHERE clause. For a News with id 12, positions 1 and 16 both receive 12, so the row
    // keeps its key while every other column is rewritten.
    this.__updateAdapterOfNews = new EntityDeletionOrUpdateAdapter<News>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `News` SET `id` = ?,`type` = ?,`date` = ?,`dateReal` = ?,`time` = ?,`title` = ?,`description` = ?,`story` = ?,`image` = ?,`share_url` = ?,`headline_pdf_file` = ?,`headline_pdf` = ?,`webpage_link` = ?,`event_link` = ?,`news_order` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, News value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        if (value.date == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.date);
        }
        if (value.dateReal == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.dateReal);
        }
        if (value.time == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.time);
        }
        if (value.title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.title);
        }
        if (value.description == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.description);
        }
        if (value.story == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.story);
        }
        if (value.image == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.image);
        }
        if (value.share_url == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.share_url);
        }
        if (value.headline_pdf_file == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.headline_pdf_file);
        }
        if (value.headline_pdf == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.headline_pdf);
        }
        if (value.webpage_link == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.webpage_link);
        }
        if (value.event_link == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.event_link);
        }
        stmt.bindLong(15, value.news_order);
        // The WHERE key is bound last. A null id binds NULL here, matches no row and leaves the
        // table unchanged without any error.
        if (value.id == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.id);
        }
      }
    };
    // Five parameters: the four columns in insert order, then the id again for the WHERE clause.
    this.__updateAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Category` SET `id` = ?,`category_name` = ?,`is_year_group` = ?,`category_order` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        stmt.bindLong(1, value.id);
        if (value.category_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.category_name);
        }
        final int _tmp;
        _tmp = value.is_year_group ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.category_order == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.category_order);
        }
        // Position 5 is the WHERE key and repeats the value bound at position 1.
        stmt.bindLong(5, value.id);
      }
    };
    // Twenty-two parameters: the twenty-one columns in insert order, then the id again as position
    // 22 for the WHERE clause.
    this.__updateAdapterOfCalendarEvent = new EntityDeletionOrUpdateAdapter<CalendarEvent>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `CalendarEvent` SET `id` = ?,`type` = ?,`date` = ?,`time` = ?,`dateStart` = ?,`dateEnd` = ?,`web_link` = ?,`dateStartReal` = ?,`dateEndReal` = ?,`isAllDay` = ?,`description` = ?,`detail` = ?,`maplink` = ?,`location_lat` = ?,`location_long` = ?,`key_date` = ?,`archived` = ?,`eventDate` = ?,`eventStartDate` = ?,`eventEndDate` = ?,`event_order` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEvent value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        if (value.date == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.date);
        }
        if (value.time == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.time);
        }
        if (value.dateStart == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.dateStart);
        }
        if (value.dateEnd == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.dateEnd);
        }
        if (value.web_link == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.web_link);
        }
        if (value.dateStartReal == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.dateStartReal);
        }
        if (value.dateEndReal == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.dateEndReal);
        }
        final int _tmp;
        _tmp = value.isAllDay ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.description == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.description);
        }
        if (value.detail == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.detail);
        }
        final Integer _tmp_1;
        _tmp_1 = value.maplink == null ? null : (value.maplink ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_1);
        }
        if (value.location_lat == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.location_lat);
        }
        if (value.location_long == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.location_long);
        }
        final int _tmp_2;
        _tmp_2 = value.key_date ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.archived ? 1 : 0;
        stmt.bindLong(17, _tmp_3);
        final Long _tmp_4;
        _tmp_4 = TypeTransmogrifier.fromDate(value.eventDate);
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = TypeTransmogrifier.fromDate(value.eventStartDate);
        if (_tmp_5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_5);
        }
        final Long _tmp_6;
        _tmp_6 = TypeTransmogrifier.fromDate(value.eventEndDate);
        if (_tmp_6 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_6);
        }
        stmt.bindLong(21, value.event_order);
        // A null id binds NULL to the WHERE key, so no CalendarEvent row is updated.
        if (value.id == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.id);
        }
      }
    };
    // Matches on id, not school_id, so the object must carry the id read from the table, as
    // selectAllSchoolBrief and selectSchoolBriefById return it.
    this.__updateAdapterOfSchoolBrief = new EntityDeletionOrUpdateAdapter<SchoolBrief>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `SchoolBrief` SET `id` = ?,`school_id` = ?,`school_name` = ?,`translation_flag` = ?,`has_entry_password` = ?,`facebook_link` = ?,`website` = ?,`twitter_link` = ?,`school_order` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SchoolBrief value) {
        stmt.bindLong(1, value.id);
        if (value.school_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.school_id);
        }
        if (value.school_name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.school_name);
        }
        final Integer _tmp;
        _tmp = value.translation_flag == null ? null : (value.translation_flag ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.has_entry_password == null ? null : (value.has_entry_password ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        if (value.facebook_link == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.facebook_link);
        }
        if (value.website == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.website);
        }
        if (value.twitter_link == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.twitter_link);
        }
        stmt.bindLong(9, value.school_order);
        stmt.bindLong(10, value.id);
      }
    };
    // The Child id is bound at position 1 and again at position 5 for the WHERE clause; the three
    // name and email fields may be null.
    this.__updateAdapterOfChild = new EntityDeletionOrUpdateAdapter<Child>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Child` SET `id` = ?,`forename` = ?,`surname` = ?,`email` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Child value) {
        stmt.bindLong(1, value.id);
        if (value.forename == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.forename);
        }
        if (value.surname == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.surname);
        }
        if (value.email == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.email);
        }
        stmt.bindLong(5, value.id);
      }
    };
    // Updates the Consent row whose consent_id equals the object's, rewriting all nine columns;
    // position 10 repeats consent_id for the WHERE clause.
    this.__updateAdapterOfConsentItem = new EntityDeletionOrUpdateAdapter<ConsentItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Consent` SET `consent_id` = ?,`consent_order` = ?,`consent_title` = ?,`consent_description` = ?,`consent_granted` = ?,`consent_published` = ?,`consent_final_terms` = ?,`apply_default_terms` = ?,`is_valid` = ? WHERE `consent_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConsentItem value) {
        stmt.bindLong(1, value.consent_id);
        stmt.bindLong(2, value.consent_order);
        if (value.consent_title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.consent_title);
        }
        if (value.consent_description == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.consent_description);
        }
        stmt.bindLong(5, value.consent_granted);
        stmt.bindLong(6, value.consent_published);
        if (value.consent_final_terms == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.consent_final_terms);
        }
        final int _tmp;
        _tmp = value.apply_default_terms ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.is_valid ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.consent_id);
      }
    };
    // ConsentChild ids are nullable, so an object with a null id binds NULL at position 5 and
    // updates nothing.
    this.__updateAdapterOfConsentChild = new EntityDeletionOrUpdateAdapter<ConsentChild>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ConsentChild` SET `id` = ?,`status` = ?,`fk_Child` = ?,`fk_ConsentItem` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConsentChild value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.status == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.status);
        }
        if (value.fk_Child == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.fk_Child);
        }
        if (value.fk_ConsentItem == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.fk_ConsentItem);
        }
        if (value.id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.id);
        }
      }
    };
    // Four parameters: the id, both link keys, then the id again for the WHERE clause.
    this.__updateAdapterOfConsentCategoryBind = new EntityDeletionOrUpdateAdapter<ConsentCategoryBind>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ConsentCategoryBind` SET `id` = ?,`fk_Category` = ?,`fk_Consent` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConsentCategoryBind value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.fk_Category);
        stmt.bindLong(3, value.fk_Consent);
        stmt.bindLong(4, value.id);
      }
    };
    // Same layout as the Category update, applied to the ConsentCategory table.
    this.__updateAdapterOfConsentCategory = new EntityDeletionOrUpdateAdapter<ConsentCategory>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ConsentCategory` SET `id` = ?,`category_name` = ?,`is_year_group` = ?,`category_order` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConsentCategory value) {
        stmt.bindLong(1, value.id);
        if (value.category_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.category_name);
        }
        final int _tmp;
        _tmp = value.is_year_group ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.category_order == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.category_order);
        }
        stmt.bindLong(5, value.id);
      }
    };
    // Keyed on event_id; changing an Event's id field rewrites that column but does not change
    // which row is matched.
    this.__updateAdapterOfEvent = new EntityDeletionOrUpdateAdapter<Event>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Event` SET `event_id` = ?,`id` = ?,`type` = ?,`user_id` = ?,`school_id` = ?,`date_add` = ?,`sent` = ? WHERE `event_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
        if (value.event_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.event_id);
        }
        stmt.bindLong(2, value.id);
        stmt.bindLong(3, value.type);
        stmt.bindLong(4, value.user_id);
        stmt.bindLong(5, value.school_id);
        stmt.bindLong(6, value.date_add);
        stmt.bindLong(7, value.sent);
        // A null event_id binds NULL here, so no Event row is updated.
        if (value.event_id == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.event_id);
        }
      }
    };
    // Removes every News row; this statement touches no other table, so the NewCategoryBind links
    // are cleared separately by deleteAllJoins.
    this.__preparedStmtOfDeleteAllNews = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM News";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Category";
        return _query;
      }
    };
    // This clears only NewCategoryBind, the news-to-category links; calendar links live in
    // EventCategoryBind and are cleared by the next statement.
    this.__preparedStmtOfDeleteAllJoins = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NewCategoryBind";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCalendarJoins = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EventCategoryBind";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCalendarEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CalendarEvent";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSchoolBrief = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SchoolBrief";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllChild = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Child";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChildById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes one parameter, the Child id, bound at position 1 by deleteChildById.
        final String _query = "DELETE FROM Child WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllConsentItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Consent";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteConsentItemById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Consent rows are matched on consent_id, the same key the Consent update adapter uses.
        final String _query = "DELETE FROM Consent WHERE consent_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllConsentChild = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ConsentChild";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteConsentChildById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // ConsentChild rows are removed by their own id, not by either link column.
        final String _query = "DELETE FROM ConsentChild WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllConsentCategoryBind = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ConsentCategoryBind";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteConsentCategoryBindById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // ConsentCategoryBind rows are removed by their id, the column that nullif fills on
        // insert.
        final String _query = "DELETE FROM ConsentCategoryBind WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllConsentCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ConsentCategory";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPushMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PushMessage";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Event";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEventById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches event_id, not the separate id column of Event.
        final String _query = "DELETE FROM Event WHERE event_id = ?";
        return _query;
      }
    };
  }

  /**
   * Wraps one insert in its own transaction and returns the row id that insertAndReturnId reports
   * for the new row. If OR ABORT hits a conflict the adapter throws, setTransactionSuccessful is
   * skipped, and endTransaction in the finally block rolls the transaction back.
   */
  @Override
  public long insertNews(final News news) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfNews.insertAndReturnId(news);
      // Success is marked only after the insert has returned, so a failed insert is never
      // committed.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs whether the insert succeeded or threw, so the transaction is always closed and the
      // exception, if any, still reaches the caller.
      __db.endTransaction();
    }
  }

  @Override
  public long insertCategory(final Category category) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCategory.insertAndReturnId(category);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single-link overload; returns the row id of the new NewCategoryBind row.
   */
  @Override
  public long insertJoin(final NewCategoryBind cb) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfNewCategoryBind.insertAndReturnId(cb);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All links are inserted inside one transaction, so if any row conflicts and throws, the whole
   * list is rolled back. An empty list writes nothing and commits an empty transaction; no ids are
   * returned.
   */
  @Override
  public void insertJoin(final List<NewCategoryBind> cb) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewCategoryBind.insert(cb);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts one calendar link and returns its row id; existJoinCalendar can be used beforehand to
   * count existing links for the same pair.
   */
  @Override
  public long insertJoinCalendar(final EventCategoryBind cb) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfEventCategoryBind.insertAndReturnId(cb);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same all-or-nothing list insert as the news links, writing to EventCategoryBind.
   */
  @Override
  public void insertJoinCalendar(final List<EventCategoryBind> cb) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventCategoryBind.insert(cb);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts one CalendarEvent with OR ABORT and returns its row id.
   */
  @Override
  public long insertCalendarEvent(final CalendarEvent event) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCalendarEvent.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts one SchoolBrief; an id of 0 becomes NULL through nullif, and the returned value is the
   * row id the insert reports.
   */
  @Override
  public long insertSchoolBrief(final SchoolBrief event) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSchoolBrief.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts every SchoolBrief in one transaction; one conflicting row rolls back the whole list.
   */
  @Override
  public void insertSchoolBriefs(final List<SchoolBrief> events) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSchoolBrief.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * insert has five overloads (Child, ConsentItem, a list of ConsentItem, ConsentChild and
   * ConsentCategoryBind), and Java picks one by the argument's static type; this one writes a
   * Child and returns its row id.
   */
  @Override
  public long insert(final Child child) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfChild.insertAndReturnId(child);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes one ConsentItem to the Consent table with the caller's consent_id and returns the row
   * id.
   */
  @Override
  public long insert(final ConsentItem consentItem) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfConsentItem.insertAndReturnId(consentItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes all consent items in one transaction; a conflict on any of them, such as a consent_id
   * already stored, rolls back every row in the list.
   */
  @Override
  public void insert(final List<ConsentItem> consentItems) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfConsentItem.insert(consentItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes one ConsentChild and returns its row id.
   */
  @Override
  public long insert(final ConsentChild child) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfConsentChild.insertAndReturnId(child);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List insert for ConsentChild rows, all in one transaction and rolled back together on any
   * failure.
   */
  @Override
  public void insertConsentChild(final List<ConsentChild> child) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfConsentChild.insert(child);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes one consent-category link and returns its row id.
   */
  @Override
  public long insert(final ConsentCategoryBind consentCategoryBind) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfConsentCategoryBind.insertAndReturnId(consentCategoryBind);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Despite the name, this overload takes links and writes them into ConsentCategoryBind; the
   * single-object overload below writes a ConsentCategory row instead.
   */
  @Override
  public void insertConsentCategory(final List<ConsentCategoryBind> consentCategoryBind) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfConsentCategoryBind.insert(consentCategoryBind);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes one ConsentCategory, with an id of 0 sent through nullif, and returns its row id.
   */
  @Override
  public long insertConsentCategory(final ConsentCategory consentCategory) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfConsentCategory.insertAndReturnId(consentCategory);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the OR ABORT adapter, so a constraint conflict throws and nothing is written.
   */
  @Override
  public long insertPushMessage(final PushMessageExt message) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPushMessageExt.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the OR REPLACE adapter; the returned value is the row id of the row written, whether it
   * was newly inserted or replaced one that conflicted.
   */
  @Override
  public long updatePushMessage(final PushMessageExt message) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPushMessageExt_1.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List insert with the OR ABORT adapter: one conflicting message rolls back the whole list,
   * unlike updatePushMessage, which replaces.
   */
  @Override
  public void insertPushMessages(final List<PushMessageExt> messages) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPushMessageExt.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts one Event with OR ABORT and returns its row id.
   */
  @Override
  public long insertEvent(final Event message) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfEvent.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts every Event in one transaction; a failure on any row rolls back the whole list.
   */
  @Override
  public void insertEvents(final List<Event> message) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfEvent.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle returns the number of rows removed, but the result is discarded, so callers cannot tell
   * whether a matching row existed.
   */
  @Override
  public void deleteNews(final News news) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfNews.handle(news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the Category with this id; the overload for ConsentCategory follows further down.
   */
  @Override
  public void deleteCategory(final Category category) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by CalendarEvent id; a null id deletes nothing.
   */
  @Override
  public void deleteCalendarEvent(final CalendarEvent event) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCalendarEvent.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by SchoolBrief id, not school_id.
   */
  @Override
  public void deleteSchoolBrief(final SchoolBrief event) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSchoolBrief.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overload selected when the argument is a ConsentCategory; it deletes from the ConsentCategory
   * table.
   */
  @Override
  public void deleteCategory(final ConsentCategory category) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfConsentCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites every column of the News row with the same id; the count of rows changed is
   * discarded, so an id with no row passes silently.
   */
  @Override
  public void updateNews(final News news) {
    __db.beginTransaction();
    try {
      __updateAdapterOfNews.handle(news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one Category row matched by id.
   */
  @Override
  public void updateCategory(final Category category) {
    __db.beginTransaction();
    try {
      __updateAdapterOfCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the update once for each element inside this one transaction, so an
   * exception on any element rolls back the earlier ones too.
   */
  @Override
  public void updateCategories(final List<Category> category) {
    __db.beginTransaction();
    try {
      __updateAdapterOfCategory.handleMultiple(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one CalendarEvent row matched by id.
   */
  @Override
  public void updateCalendarEvent(final CalendarEvent event) {
    __db.beginTransaction();
    try {
      __updateAdapterOfCalendarEvent.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one SchoolBrief row matched by id.
   */
  @Override
  public void updateSchoolBrief(final SchoolBrief event) {
    __db.beginTransaction();
    try {
      __updateAdapterOfSchoolBrief.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one Child row matched by id.
   */
  @Override
  public void update(final Child child) {
    __db.beginTransaction();
    try {
      __updateAdapterOfChild.handle(child);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one Consent row matched by consent_id.
   */
  @Override
  public void update(final ConsentItem consentItem) {
    __db.beginTransaction();
    try {
      __updateAdapterOfConsentItem.handle(consentItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one ConsentChild row matched by its nullable id.
   */
  @Override
  public void update(final ConsentChild child) {
    __db.beginTransaction();
    try {
      __updateAdapterOfConsentChild.handle(child);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one ConsentCategoryBind row matched by id.
   */
  @Override
  public void update(final ConsentCategoryBind consentCategoryBind) {
    __db.beginTransaction();
    try {
      __updateAdapterOfConsentCategoryBind.handle(consentCategoryBind);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single-object overload; the list overload below shares the name.
   */
  @Override
  public void updateConsentCategory(final ConsentCategory consentCategory) {
    __db.beginTransaction();
    try {
      __updateAdapterOfConsentCategory.handle(consentCategory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each ConsentCategory in the list within one transaction, all or none.
   */
  @Override
  public void updateConsentCategory(final List<ConsentCategory> consentCategory) {
    __db.beginTransaction();
    try {
      __updateAdapterOfConsentCategory.handleMultiple(consentCategory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the Event row matched by event_id, which is how the sent value is changed.
   */
  @Override
  public void updateEvent(final Event event) {
    __db.beginTransaction();
    try {
      __updateAdapterOfEvent.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The shared statement is acquired before the transaction starts and released only after it
   * ends, inside the finally block, so it is handed back even when the delete throws.
   */
  @Override
  public void deleteAllNews() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNews.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed; the count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement stays held for the whole transaction;
      // skipping it would leave the shared statement marked as in use.
      __preparedStmtOfDeleteAllNews.release(_stmt);
    }
  }

  /**
   * Clears the Category table in one transaction; links in NewCategoryBind and EventCategoryBind
   * are not touched.
   */
  @Override
  public void deleteAllCategories() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCategories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCategories.release(_stmt);
    }
  }

  /**
   * Clears the news-to-category links only.
   */
  @Override
  public void deleteAllJoins() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllJoins.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllJoins.release(_stmt);
    }
  }

  /**
   * Clears the calendar-event-to-category links only.
   */
  @Override
  public void deleteAllCalendarJoins() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCalendarJoins.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCalendarJoins.release(_stmt);
    }
  }

  /**
   * Clears every CalendarEvent; their links in EventCategoryBind stay until deleteAllCalendarJoins
   * runs.
   */
  @Override
  public void deleteAllCalendarEvents() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCalendarEvents.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCalendarEvents.release(_stmt);
    }
  }

  /**
   * Clears every SchoolBrief row.
   */
  @Override
  public void deleteAllSchoolBrief() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSchoolBrief.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSchoolBrief.release(_stmt);
    }
  }

  /**
   * Clears every Child row; ConsentChild rows that point at them are left as they are.
   */
  @Override
  public void deleteAllChild() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChild.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllChild.release(_stmt);
    }
  }

  /**
   * Deletes the Child with this id; if none exists, nothing changes and no error is raised.
   */
  @Override
  public void deleteChildById(final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChildById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The reused statement is rebound on every call, so an id from an earlier call never carries
      // over.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChildById.release(_stmt);
    }
  }

  /**
   * Clears the Consent table; links in ConsentCategoryBind and ConsentChild are handled by their
   * own methods.
   */
  @Override
  public void deleteAllConsentItem() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllConsentItem.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllConsentItem.release(_stmt);
    }
  }

  /**
   * Deletes the Consent row whose consent_id equals id.
   */
  @Override
  public void deleteConsentItemById(final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConsentItemById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteConsentItemById.release(_stmt);
    }
  }

  /**
   * Clears every ConsentChild row.
   */
  @Override
  public void deleteAllConsentChild() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllConsentChild.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllConsentChild.release(_stmt);
    }
  }

  /**
   * Deletes one ConsentChild by its id.
   */
  @Override
  public void deleteConsentChildById(final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConsentChildById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteConsentChildById.release(_stmt);
    }
  }

  /**
   * Clears every ConsentCategoryBind row.
   */
  @Override
  public void deleteAllConsentCategoryBind() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllConsentCategoryBind.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllConsentCategoryBind.release(_stmt);
    }
  }

  /**
   * Deletes one ConsentCategoryBind by its id.
   */
  @Override
  public void deleteConsentCategoryBindById(final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConsentCategoryBindById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteConsentCategoryBindById.release(_stmt);
    }
  }

  /**
   * Clears every ConsentCategory row.
   */
  @Override
  public void deleteAllConsentCategory() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllConsentCategory.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllConsentCategory.release(_stmt);
    }
  }

  /**
   * Clears every PushMessage row, whichever adapter wrote it.
   */
  @Override
  public void deleteAllPushMessages() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPushMessages.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPushMessages.release(_stmt);
    }
  }

  /**
   * Clears every Event row, sent or not.
   */
  @Override
  public void deleteAllEvents() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEvents.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllEvents.release(_stmt);
    }
  }

  /**
   * Deletes the Event whose event_id equals id.
   */
  @Override
  public void deleteEventById(final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEventById.release(_stmt);
    }
  }

  /**
   * Reads run outside any transaction and return a fresh list of new News objects, ordered by
   * news_order.
   */
  @Override
  public List<News> selectNews() {
    final String _sql = "SELECT * FROM News ORDER BY news_order";
    // The second argument is the number of bound parameters, zero here; the query object comes
    // from Room's pool and must be released afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column, for example after the table and
      // this code drift apart.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfDateReal = _cursor.getColumnIndexOrThrow("dateReal");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfStory = _cursor.getColumnIndexOrThrow("story");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfShareUrl = _cursor.getColumnIndexOrThrow("share_url");
      final int _cursorIndexOfHeadlinePdfFile = _cursor.getColumnIndexOrThrow("headline_pdf_file");
      final int _cursorIndexOfHeadlinePdf = _cursor.getColumnIndexOrThrow("headline_pdf");
      final int _cursorIndexOfWebpageLink = _cursor.getColumnIndexOrThrow("webpage_link");
      final int _cursorIndexOfEventLink = _cursor.getColumnIndexOrThrow("event_link");
      final int _cursorIndexOfNewsOrder = _cursor.getColumnIndexOrThrow("news_order");
      // The list is sized to the row count up front; an empty table gives an empty list, never
      // null.
      final List<News> _result = new ArrayList<News>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final News _item;
        _item = new News();
        // id is nullable, so NULL is checked first; reading it with getLong would give 0 instead
        // of null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        // String columns are read directly, since getString returns null for a NULL value.
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.dateReal = _cursor.getString(_cursorIndexOfDateReal);
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.story = _cursor.getString(_cursorIndexOfStory);
        _item.image = _cursor.getString(_cursorIndexOfImage);
        _item.share_url = _cursor.getString(_cursorIndexOfShareUrl);
        _item.headline_pdf_file = _cursor.getString(_cursorIndexOfHeadlinePdfFile);
        _item.headline_pdf = _cursor.getString(_cursorIndexOfHeadlinePdf);
        _item.webpage_link = _cursor.getString(_cursorIndexOfWebpageLink);
        _item.event_link = _cursor.getString(_cursorIndexOfEventLink);
        // news_order is read with getInt, which yields 0 for a NULL value.
        _item.news_order = _cursor.getInt(_cursorIndexOfNewsOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The LEFT JOIN is filtered by B.fk_Category, so news without a link to this category have NULL
   * there and drop out; only linked news return. DISTINCT keeps a news item once even when it is
   * linked to category 5 twice.
   */
  @Override
  public List<News> selectNewsByCategory(final int category) {
    final String _sql = "SELECT DISTINCT N.* FROM News AS N \n" +
    "LEFT JOIN NewCategoryBind AS B ON B.fk_News = N.id \n" +
    "WHERE B.fk_Category = ? \n" +
    "ORDER BY N.news_order ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The category key is bound at position 1, the only placeholder.
    _statement.bindLong(_argIndex, category);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfDateReal = _cursor.getColumnIndexOrThrow("dateReal");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfStory = _cursor.getColumnIndexOrThrow("story");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfShareUrl = _cursor.getColumnIndexOrThrow("share_url");
      final int _cursorIndexOfHeadlinePdfFile = _cursor.getColumnIndexOrThrow("headline_pdf_file");
      final int _cursorIndexOfHeadlinePdf = _cursor.getColumnIndexOrThrow("headline_pdf");
      final int _cursorIndexOfWebpageLink = _cursor.getColumnIndexOrThrow("webpage_link");
      final int _cursorIndexOfEventLink = _cursor.getColumnIndexOrThrow("event_link");
      final int _cursorIndexOfNewsOrder = _cursor.getColumnIndexOrThrow("news_order");
      final List<News> _result = new ArrayList<News>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final News _item;
        _item = new News();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.dateReal = _cursor.getString(_cursorIndexOfDateReal);
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.story = _cursor.getString(_cursorIndexOfStory);
        _item.image = _cursor.getString(_cursorIndexOfImage);
        _item.share_url = _cursor.getString(_cursorIndexOfShareUrl);
        _item.headline_pdf_file = _cursor.getString(_cursorIndexOfHeadlinePdfFile);
        _item.headline_pdf = _cursor.getString(_cursorIndexOfHeadlinePdf);
        _item.webpage_link = _cursor.getString(_cursorIndexOfWebpageLink);
        _item.event_link = _cursor.getString(_cursorIndexOfEventLink);
        _item.news_order = _cursor.getInt(_cursorIndexOfNewsOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * MAX over an empty table still returns one row holding NULL, so the result is null then; with
   * orders 1, 4 and 2 it returns 4. The else branch covers a cursor with no row at all.
   */
  @Override
  public Integer selectMaxNews() {
    final String _sql = "SELECT MAX(news_order) FROM News";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        // Column 0 is the MAX value; a NULL there means there is no order to report.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Category objects are built through their four-argument constructor rather than by setting
   * fields, so each value is read into a local first.
   */
  @Override
  public List<Category> selectCategories() {
    final String _sql = "SELECT * FROM Category ORDER BY category_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
      final int _cursorIndexOfIsYearGroup = _cursor.getColumnIndexOrThrow("is_year_group");
      final int _cursorIndexOfCategoryOrder = _cursor.getColumnIndexOrThrow("category_order");
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Category _item;
        final int _tmpId;
        // id is read as an int, matching how Category ids are bound without a null check.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCategory_name;
        _tmpCategory_name = _cursor.getString(_cursorIndexOfCategoryName);
        final boolean _tmpIs_year_group;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsYearGroup);
        _tmpIs_year_group = _tmp != 0;
        final Integer _tmpCategory_order;
        if (_cursor.isNull(_cursorIndexOfCategoryOrder)) {
          _tmpCategory_order = null;
        } else {
          _tmpCategory_order = _cursor.getInt(_cursorIndexOfCategoryOrder);
        }
        _item = new Category(_tmpId,_tmpCategory_name,_tmpIs_year_group,_tmpCategory_order);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first Category with this exact name, or null when none matches; LIMIT 1 hides any
   * duplicates.
   */
  @Override
  public Category selectCategoryByName(final String name) {
    final String _sql = "SELECT * FROM Category WHERE category_name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and category_name = NULL is never true in SQL, so a null name always
    // returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
      final int _cursorIndexOfIsYearGroup = _cursor.getColumnIndexOrThrow("is_year_group");
      final int _cursorIndexOfCategoryOrder = _cursor.getColumnIndexOrThrow("category_order");
      final Category _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCategory_name;
        _tmpCategory_name = _cursor.getString(_cursorIndexOfCategoryName);
        final boolean _tmpIs_year_group;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsYearGroup);
        _tmpIs_year_group = _tmp != 0;
        final Integer _tmpCategory_order;
        if (_cursor.isNull(_cursorIndexOfCategoryOrder)) {
          _tmpCategory_order = null;
        } else {
          _tmpCategory_order = _cursor.getInt(_cursorIndexOfCategoryOrder);
        }
        _result = new Category(_tmpId,_tmpCategory_name,_tmpIs_year_group,_tmpCategory_order);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Year groups are sorted by category_order, then by name to break ties; with (1, "Y8"), (1,
   * "Y7") and (2, "Y5") the order is Y7, Y8, Y5.
   */
  @Override
  public List<Category> selectCategoryYearGroups() {
    final String _sql = "SELECT * FROM Category WHERE is_year_group == 1 ORDER BY category_order, category_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
      final int _cursorIndexOfIsYearGroup = _cursor.getColumnIndexOrThrow("is_year_group");
      final int _cursorIndexOfCategoryOrder = _cursor.getColumnIndexOrThrow("category_order");
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Category _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCategory_name;
        _tmpCategory_name = _cursor.getString(_cursorIndexOfCategoryName);
        final boolean _tmpIs_year_group;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsYearGroup);
        _tmpIs_year_group = _tmp != 0;
        final Integer _tmpCategory_order;
        if (_cursor.isNull(_cursorIndexOfCategoryOrder)) {
          _tmpCategory_order = null;
        } else {
          _tmpCategory_order = _cursor.getInt(_cursorIndexOfCategoryOrder);
        }
        _item = new Category(_tmpId,_tmpCategory_name,_tmpIs_year_group,_tmpCategory_order);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Non-year-group categories, with the same order-then-name sort as the year groups.
   */
  @Override
  public List<Category> selectCategoryOthers() {
    final String _sql = "SELECT * FROM Category WHERE is_year_group == 0 ORDER BY category_order, category_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
      final int _cursorIndexOfIsYearGroup = _cursor.getColumnIndexOrThrow("is_year_group");
      final int _cursorIndexOfCategoryOrder = _cursor.getColumnIndexOrThrow("category_order");
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Category _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCategory_name;
        _tmpCategory_name = _cursor.getString(_cursorIndexOfCategoryName);
        final boolean _tmpIs_year_group;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsYearGroup);
        _tmpIs_year_group = _tmp != 0;
        final Integer _tmpCategory_order;
        if (_cursor.isNull(_cursorIndexOfCategoryOrder)) {
          _tmpCategory_order = null;
        } else {
          _tmpCategory_order = _cursor.getInt(_cursorIndexOfCategoryOrder);
        }
        _item = new Category(_tmpId,_tmpCategory_name,_tmpIs_year_group,_tmpCategory_order);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns how many links join this category to this event: 0 when none, and 2 if the same pair
   * was inserted twice, since inserts do not check for an existing pair.
   */
  @Override
  public int existJoinCalendar(final int category, final int event) {
    final String _sql = "SELECT COUNT(*) FROM EventCategoryBind WHERE fk_Category = ? AND fk_Event = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, category);
    _argIndex = 2;
    _statement.bindLong(_argIndex, event);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // COUNT(*) always yields one row, so the else branch returning 0 is only a fallback.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same LEFT JOIN and filter pattern as selectNewsByCategory: only events linked to the category
   * return, once each, ordered by event_order.
   */
  @Override
  public List<CalendarEvent> selectCalendarByCategory(final int category) {
    final String _sql = "SELECT DISTINCT N.* FROM CalendarEvent AS N \n" +
    "LEFT JOIN EventCategoryBind AS B ON B.fk_Event = N.id \n" +
    "WHERE B.fk_Category = ? \n" +
    "ORDER BY N.event_order ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, category);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfDateStart = _cursor.getColumnIndexOrThrow("dateStart");
      final int _cursorIndexOfDateEnd = _cursor.getColumnIndexOrThrow("dateEnd");
      final int _cursorIndexOfWebLink = _cursor.getColumnIndexOrThrow("web_link");
      final int _cursorIndexOfDateStartReal = _cursor.getColumnIndexOrThrow("dateStartReal");
      final int _cursorIndexOfDateEndReal = _cursor.getColumnIndexOrThrow("dateEndReal");
      final int _cursorIndexOfIsAllDay = _cursor.getColumnIndexOrThrow("isAllDay");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
      final int _cursorIndexOfMaplink = _cursor.getColumnIndexOrThrow("maplink");
      final int _cursorIndexOfLocationLat = _cursor.getColumnIndexOrThrow("location_lat");
      final int _cursorIndexOfLocationLong = _cursor.getColumnIndexOrThrow("location_long");
      final int _cursorIndexOfKeyDate = _cursor.getColumnIndexOrThrow("key_date");
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
      final int _cursorIndexOfEventDate = _cursor.getColumnIndexOrThrow("eventDate");
      final int _cursorIndexOfEventStartDate = _cursor.getColumnIndexOrThrow("eventStartDate");
      final int _cursorIndexOfEventEndDate = _cursor.getColumnIndexOrThrow("eventEndDate");
      final int _cursorIndexOfEventOrder = _cursor.getColumnIndexOrThrow("event_order");
      final List<CalendarEvent> _result = new ArrayList<CalendarEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CalendarEvent _item;
        _item = new CalendarEvent();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          // CalendarEvent ids are read with getInt, while News ids use getLong.
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.dateStart = _cursor.getString(_cursorIndexOfDateStart);
        _item.dateEnd = _cursor.getString(_cursorIndexOfDateEnd);
        _item.web_link = _cursor.getString(_cursorIndexOfWebLink);
        _item.dateStartReal = _cursor.getString(_cursorIndexOfDateStartReal);
        _item.dateEndReal = _cursor.getString(_cursorIndexOfDateEndReal);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAllDay);
        _item.isAllDay = _tmp != 0;
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.detail = _cursor.getString(_cursorIndexOfDetail);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMaplink)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfMaplink);
        }
        // Reverses the insert mapping: NULL becomes null, 0 becomes false, any other number true.
        _item.maplink = _tmp_1 == null ? null : _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLocationLat)) {
          _item.location_lat = null;
        } else {
          _item.location_lat = _cursor.getDouble(_cursorIndexOfLocationLat);
        }
        if (_cursor.isNull(_cursorIndexOfLocationLong)) {
          _item.location_long = null;
        } else {
          _item.location_long = _cursor.getDouble(_cursorIndexOfLocationLong);
        }
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfKeyDate) != 0;
        _item.key_date = _tmp_2;
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfArchived) != 0;
        _item.archived = _tmp_3;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfEventDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfEventDate);
        }
        // The stored long, or null for NULL, is handed to TypeTransmogrifier.toDate to rebuild the
        // Date field.
        _item.eventDate = TypeTransmogrifier.toDate(_tmp_4);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfEventStartDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfEventStartDate);
        }
        _item.eventStartDate = TypeTransmogrifier.toDate(_tmp_5);
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfEventEndDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfEventEndDate);
        }
        _item.eventEndDate = TypeTransmogrifier.toDate(_tmp_6);
        _item.event_order = _cursor.getInt(_cursorIndexOfEventOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns events lying wholly inside [start, end]: with start 100 and end 200, an event from 120
   * to 180 is included, one from 90 to 150 or from 150 to 250 is not. Rows with a NULL start or
   * end date never match.
   */
  @Override
  public List<CalendarEvent> selectCalendarEventInterval(final long start, final long end) {
    final String _sql = "SELECT DISTINCT * FROM CalendarEvent WHERE eventStartDate >= ? AND eventEndDate <= ?  \n" +
    "ORDER BY event_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // start and end are compared with the longs stored by TypeTransmogrifier.fromDate, so callers
    // must pass values in that form.
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfDateStart = _cursor.getColumnIndexOrThrow("dateStart");
      final int _cursorIndexOfDateEnd = _cursor.getColumnIndexOrThrow("dateEnd");
      final int _cursorIndexOfWebLink = _cursor.getColumnIndexOrThrow("web_link");
      final int _cursorIndexOfDateStartReal = _cursor.getColumnIndexOrThrow("dateStartReal");
      final int _cursorIndexOfDateEndReal = _cursor.getColumnIndexOrThrow("dateEndReal");
      final int _cursorIndexOfIsAllDay = _cursor.getColumnIndexOrThrow("isAllDay");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
      final int _cursorIndexOfMaplink = _cursor.getColumnIndexOrThrow("maplink");
      final int _cursorIndexOfLocationLat = _cursor.getColumnIndexOrThrow("location_lat");
      final int _cursorIndexOfLocationLong = _cursor.getColumnIndexOrThrow("location_long");
      final int _cursorIndexOfKeyDate = _cursor.getColumnIndexOrThrow("key_date");
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
      final int _cursorIndexOfEventDate = _cursor.getColumnIndexOrThrow("eventDate");
      final int _cursorIndexOfEventStartDate = _cursor.getColumnIndexOrThrow("eventStartDate");
      final int _cursorIndexOfEventEndDate = _cursor.getColumnIndexOrThrow("eventEndDate");
      final int _cursorIndexOfEventOrder = _cursor.getColumnIndexOrThrow("event_order");
      final List<CalendarEvent> _result = new ArrayList<CalendarEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CalendarEvent _item;
        _item = new CalendarEvent();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.dateStart = _cursor.getString(_cursorIndexOfDateStart);
        _item.dateEnd = _cursor.getString(_cursorIndexOfDateEnd);
        _item.web_link = _cursor.getString(_cursorIndexOfWebLink);
        _item.dateStartReal = _cursor.getString(_cursorIndexOfDateStartReal);
        _item.dateEndReal = _cursor.getString(_cursorIndexOfDateEndReal);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAllDay);
        _item.isAllDay = _tmp != 0;
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.detail = _cursor.getString(_cursorIndexOfDetail);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMaplink)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfMaplink);
        }
        _item.maplink = _tmp_1 == null ? null : _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLocationLat)) {
          _item.location_lat = null;
        } else {
          _item.location_lat = _cursor.getDouble(_cursorIndexOfLocationLat);
        }
        if (_cursor.isNull(_cursorIndexOfLocationLong)) {
          _item.location_long = null;
        } else {
          _item.location_long = _cursor.getDouble(_cursorIndexOfLocationLong);
        }
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfKeyDate) != 0;
        _item.key_date = _tmp_2;
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfArchived) != 0;
        _item.archived = _tmp_3;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfEventDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfEventDate);
        }
        _item.eventDate = TypeTransmogrifier.toDate(_tmp_4);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfEventStartDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfEventStartDate);
        }
        _item.eventStartDate = TypeTransmogrifier.toDate(_tmp_5);
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfEventEndDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfEventEndDate);
        }
        _item.eventEndDate = TypeTransmogrifier.toDate(_tmp_6);
        _item.event_order = _cursor.getInt(_cursorIndexOfEventOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every CalendarEvent ordered by event_order, mapped column by column as in the other
   * calendar reads.
   */
  @Override
  public List<CalendarEvent> selectCalendarEvent() {
    final String _sql = "SELECT * FROM CalendarEvent ORDER BY event_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfDateStart = _cursor.getColumnIndexOrThrow("dateStart");
      final int _cursorIndexOfDateEnd = _cursor.getColumnIndexOrThrow("dateEnd");
      final int _cursorIndexOfWebLink = _cursor.getColumnIndexOrThrow("web_link");
      final int _cursorIndexOfDateStartReal = _cursor.getColumnIndexOrThrow("dateStartReal");
      final int _cursorIndexOfDateEndReal = _cursor.getColumnIndexOrThrow("dateEndReal");
      final int _cursorIndexOfIsAllDay = _cursor.getColumnIndexOrThrow("isAllDay");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
      final int _cursorIndexOfMaplink = _cursor.getColumnIndexOrThrow("maplink");
      final int _cursorIndexOfLocationLat = _cursor.getColumnIndexOrThrow("location_lat");
      final int _cursorIndexOfLocationLong = _cursor.getColumnIndexOrThrow("location_long");
      final int _cursorIndexOfKeyDate = _cursor.getColumnIndexOrThrow("key_date");
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
      final int _cursorIndexOfEventDate = _cursor.getColumnIndexOrThrow("eventDate");
      final int _cursorIndexOfEventStartDate = _cursor.getColumnIndexOrThrow("eventStartDate");
      final int _cursorIndexOfEventEndDate = _cursor.getColumnIndexOrThrow("eventEndDate");
      final int _cursorIndexOfEventOrder = _cursor.getColumnIndexOrThrow("event_order");
      final List<CalendarEvent> _result = new ArrayList<CalendarEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CalendarEvent _item;
        _item = new CalendarEvent();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.dateStart = _cursor.getString(_cursorIndexOfDateStart);
        _item.dateEnd = _cursor.getString(_cursorIndexOfDateEnd);
        _item.web_link = _cursor.getString(_cursorIndexOfWebLink);
        _item.dateStartReal = _cursor.getString(_cursorIndexOfDateStartReal);
        _item.dateEndReal = _cursor.getString(_cursorIndexOfDateEndReal);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAllDay);
        _item.isAllDay = _tmp != 0;
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.detail = _cursor.getString(_cursorIndexOfDetail);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMaplink)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfMaplink);
        }
        _item.maplink = _tmp_1 == null ? null : _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLocationLat)) {
          _item.location_lat = null;
        } else {
          _item.location_lat = _cursor.getDouble(_cursorIndexOfLocationLat);
        }
        if (_cursor.isNull(_cursorIndexOfLocationLong)) {
          _item.location_long = null;
        } else {
          _item.location_long = _cursor.getDouble(_cursorIndexOfLocationLong);
        }
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfKeyDate) != 0;
        _item.key_date = _tmp_2;
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfArchived) != 0;
        _item.archived = _tmp_3;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfEventDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfEventDate);
        }
        _item.eventDate = TypeTransmogrifier.toDate(_tmp_4);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfEventStartDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfEventStartDate);
        }
        _item.eventStartDate = TypeTransmogrifier.toDate(_tmp_5);
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfEventEndDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfEventEndDate);
        }
        _item.eventEndDate = TypeTransmogrifier.toDate(_tmp_6);
        _item.event_order = _cursor.getInt(_cursorIndexOfEventOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Only rows whose key_date was stored as 1, that is true, are returned.
   */
  @Override
  public List<CalendarEvent> selectCalendarEventKeyDate() {
    final String _sql = "SELECT * FROM CalendarEvent WHERE key_date = 1 ORDER BY event_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfDateStart = _cursor.getColumnIndexOrThrow("dateStart");
      final int _cursorIndexOfDateEnd = _cursor.getColumnIndexOrThrow("dateEnd");
      final int _cursorIndexOfWebLink = _cursor.getColumnIndexOrThrow("web_link");
      final int _cursorIndexOfDateStartReal = _cursor.getColumnIndexOrThrow("dateStartReal");
      final int _cursorIndexOfDateEndReal = _cursor.getColumnIndexOrThrow("dateEndReal");
      final int _cursorIndexOfIsAllDay = _cursor.getColumnIndexOrThrow("isAllDay");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
      final int _cursorIndexOfMaplink = _cursor.getColumnIndexOrThrow("maplink");
      final int _cursorIndexOfLocationLat = _cursor.getColumnIndexOrThrow("location_lat");
      final int _cursorIndexOfLocationLong = _cursor.getColumnIndexOrThrow("location_long");
      final int _cursorIndexOfKeyDate = _cursor.getColumnIndexOrThrow("key_date");
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
      final int _cursorIndexOfEventDate = _cursor.getColumnIndexOrThrow("eventDate");
      final int _cursorIndexOfEventStartDate = _cursor.getColumnIndexOrThrow("eventStartDate");
      final int _cursorIndexOfEventEndDate = _cursor.getColumnIndexOrThrow("eventEndDate");
      final int _cursorIndexOfEventOrder = _cursor.getColumnIndexOrThrow("event_order");
      final List<CalendarEvent> _result = new ArrayList<CalendarEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CalendarEvent _item;
        _item = new CalendarEvent();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.dateStart = _cursor.getString(_cursorIndexOfDateStart);
        _item.dateEnd = _cursor.getString(_cursorIndexOfDateEnd);
        _item.web_link = _cursor.getString(_cursorIndexOfWebLink);
        _item.dateStartReal = _cursor.getString(_cursorIndexOfDateStartReal);
        _item.dateEndReal = _cursor.getString(_cursorIndexOfDateEndReal);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAllDay);
        _item.isAllDay = _tmp != 0;
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.detail = _cursor.getString(_cursorIndexOfDetail);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMaplink)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfMaplink);
        }
        _item.maplink = _tmp_1 == null ? null : _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLocationLat)) {
          _item.location_lat = null;
        } else {
          _item.location_lat = _cursor.getDouble(_cursorIndexOfLocationLat);
        }
        if (_cursor.isNull(_cursorIndexOfLocationLong)) {
          _item.location_long = null;
        } else {
          _item.location_long = _cursor.getDouble(_cursorIndexOfLocationLong);
        }
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfKeyDate) != 0;
        _item.key_date = _tmp_2;
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfArchived) != 0;
        _item.archived = _tmp_3;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfEventDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfEventDate);
        }
        _item.eventDate = TypeTransmogrifier.toDate(_tmp_4);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfEventStartDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfEventStartDate);
        }
        _item.eventStartDate = TypeTransmogrifier.toDate(_tmp_5);
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfEventEndDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfEventEndDate);
        }
        _item.eventEndDate = TypeTransmogrifier.toDate(_tmp_6);
        _item.event_order = _cursor.getInt(_cursorIndexOfEventOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the CalendarEvent with this id, or null when there is none; only the first cursor row
   * is read.
   */
  @Override
  public CalendarEvent selectCalendarEventById(final int id) {
    final String _sql = "SELECT * FROM CalendarEvent WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfDateStart = _cursor.getColumnIndexOrThrow("dateStart");
      final int _cursorIndexOfDateEnd = _cursor.getColumnIndexOrThrow("dateEnd");
      final int _cursorIndexOfWebLink = _cursor.getColumnIndexOrThrow("web_link");
      final int _cursorIndexOfDateStartReal = _cursor.getColumnIndexOrThrow("dateStartReal");
      final int _cursorIndexOfDateEndReal = _cursor.getColumnIndexOrThrow("dateEndReal");
      final int _cursorIndexOfIsAllDay = _cursor.getColumnIndexOrThrow("isAllDay");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
      final int _cursorIndexOfMaplink = _cursor.getColumnIndexOrThrow("maplink");
      final int _cursorIndexOfLocationLat = _cursor.getColumnIndexOrThrow("location_lat");
      final int _cursorIndexOfLocationLong = _cursor.getColumnIndexOrThrow("location_long");
      final int _cursorIndexOfKeyDate = _cursor.getColumnIndexOrThrow("key_date");
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
      final int _cursorIndexOfEventDate = _cursor.getColumnIndexOrThrow("eventDate");
      final int _cursorIndexOfEventStartDate = _cursor.getColumnIndexOrThrow("eventStartDate");
      final int _cursorIndexOfEventEndDate = _cursor.getColumnIndexOrThrow("eventEndDate");
      final int _cursorIndexOfEventOrder = _cursor.getColumnIndexOrThrow("event_order");
      final CalendarEvent _result;
      if(_cursor.moveToFirst()) {
        _result = new CalendarEvent();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getInt(_cursorIndexOfId);
        }
        _result.type = _cursor.getString(_cursorIndexOfType);
        _result.date = _cursor.getString(_cursorIndexOfDate);
        _result.time = _cursor.getString(_cursorIndexOfTime);
        _result.dateStart = _cursor.getString(_cursorIndexOfDateStart);
        _result.dateEnd = _cursor.getString(_cursorIndexOfDateEnd);
        _result.web_link = _cursor.getString(_cursorIndexOfWebLink);
        _result.dateStartReal = _cursor.getString(_cursorIndexOfDateStartReal);
        _result.dateEndReal = _cursor.getString(_cursorIndexOfDateEndReal);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAllDay);
        _result.isAllDay = _tmp != 0;
        _result.description = _cursor.getString(_cursorIndexOfDescription);
        _result.detail = _cursor.getString(_cursorIndexOfDetail);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMaplink)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfMaplink);
        }
        _result.maplink = _tmp_1 == null ? null : _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLocationLat)) {
          _result.location_lat = null;
        } else {
          _result.location_lat = _cursor.getDouble(_cursorIndexOfLocationLat);
        }
        if (_cursor.isNull(_cursorIndexOfLocationLong)) {
          _result.location_long = null;
        } else {
          _result.location_long = _cursor.getDouble(_cursorIndexOfLocationLong);
        }
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfKeyDate) != 0;
        _result.key_date = _tmp_2;
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfArchived) != 0;
        _result.archived = _tmp_3;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfEventDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfEventDate);
        }
        _result.eventDate = TypeTransmogrifier.toDate(_tmp_4);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfEventStartDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfEventStartDate);
        }
        _result.eventStartDate = TypeTransmogrifier.toDate(_tmp_5);
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfEventEndDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfEventEndDate);
        }
        _result.eventEndDate = TypeTransmogrifier.toDate(_tmp_6);
        _result.event_order = _cursor.getInt(_cursorIndexOfEventOrder);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Highest event_order, or null when the table is empty, since MAX of no rows is NULL.
   */
  @Override
  public Integer selectMaxOrderCalendarEvent() {
    final String _sql = "SELECT MAX(event_order) FROM CalendarEvent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all SchoolBrief rows ordered by school_order.
   */
  @Override
  public List<SchoolBrief> selectAllSchoolBrief() {
    final String _sql = "SELECT * FROM SchoolBrief ORDER BY school_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("school_id");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("school_name");
      final int _cursorIndexOfTranslationFlag = _cursor.getColumnIndexOrThrow("translation_flag");
      final int _cursorIndexOfHasEntryPassword = _cursor.getColumnIndexOrThrow("has_entry_password");
      final int _cursorIndexOfFacebookLink = _cursor.getColumnIndexOrThrow("facebook_link");
      final int _cursorIndexOfWebsite = _cursor.getColumnIndexOrThrow("website");
      final int _cursorIndexOfTwitterLink = _cursor.getColumnIndexOrThrow("twitter_link");
      final int _cursorIndexOfSchoolOrder = _cursor.getColumnIndexOrThrow("school_order");
      final List<SchoolBrief> _result = new ArrayList<SchoolBrief>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SchoolBrief _item;
        _item = new SchoolBrief();
        // id is read as an int, so a NULL would come back as 0.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSchoolId)) {
          _item.school_id = null;
        } else {
          _item.school_id = _cursor.getInt(_cursorIndexOfSchoolId);
        }
        _item.school_name = _cursor.getString(_cursorIndexOfSchoolName);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfTranslationFlag)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfTranslationFlag);
        }
        // NULL stays null, 0 becomes false and any other number true; has_entry_password below
        // follows the same rule.
        _item.translation_flag = _tmp == null ? null : _tmp != 0;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHasEntryPassword)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfHasEntryPassword);
        }
        _item.has_entry_password = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.facebook_link = _cursor.getString(_cursorIndexOfFacebookLink);
        _item.website = _cursor.getString(_cursorIndexOfWebsite);
        _item.twitter_link = _cursor.getString(_cursorIndexOfTwitterLink);
        _item.school_order = _cursor.getInt(_cursorIndexOfSchoolOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up by school_id, not by the id column, and returns the first match or null.
   */
  @Override
  public SchoolBrief selectSchoolBriefById(final int id) {
    final String _sql = "SELECT * FROM SchoolBrief WHERE school_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("school_id");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("school_name");
      final int _cursorIndexOfTranslationFlag = _cursor.getColumnIndexOrThrow("translation_flag");
      final int _cursorIndexOfHasEntryPassword = _cursor.getColumnIndexOrThrow("has_entry_password");
      final int _cursorIndexOfFacebookLink = _cursor.getColumnIndexOrThrow("facebook_link");
      final int _cursorIndexOfWebsite = _cursor.getColumnIndexOrThrow("website");
      final int _cursorIndexOfTwitterLink = _cursor.getColumnIndexOrThrow("twitter_link");
      final int _cursorIndexOfSchoolOrder = _cursor.getColumnIndexOrThrow("school_order");
      final SchoolBrief _result;
      if(_cursor.moveToFirst()) {
        _result = new SchoolBrief();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSchoolId)) {
          _result.school_id = null;
        } else {
          _result.school_id = _cursor.getInt(_cursorIndexOfSchoolId);
        }
        _result.school_name = _cursor.getString(_cursorIndexOfSchoolName);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfTranslationFlag)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfTranslationFlag);
        }
        _result.translation_flag = _tmp == null ? null : _tmp != 0;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHasEntryPassword)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfHasEntryPassword);
        }
        _result.has_entry_password = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.facebook_link = _cursor.getString(_cursorIndexOfFacebookLink);
        _result.website = _cursor.getString(_cursorIndexOfWebsite);
        _result.twitter_link = _cursor.getString(_cursorIndexOfTwitterLink);
        _result.school_order = _cursor.getInt(_cursorIndexOfSchoolOrder);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Highest school_order, or null for an empty table.
   */
  @Override
  public Integer selectMaxSchoolBrief() {
    final String _sql = "SELECT MAX(school_order) FROM SchoolBrief";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the Child with this id, or null when none exists.
   */
  @Override
  public Child selectChildById(final int id) {
    final String _sql = "SELECT * FROM Child WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfForename = _cursor.getColumnIndexOrThrow("forename");
      final int _cursorIndexOfSurname = _cursor.getColumnIndexOrThrow("surname");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final Child _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpForename;
        _tmpForename = _cursor.getString(_cursorIndexOfForename);
        final String _tmpSurname;
        _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        // Child is built through its four-argument constructor from the values just read.
        _result = new Child(_tmpId,_tmpForename,_tmpSurname,_tmpEmail);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sorted by forename, then surname.
   */
  @Override
  public List<Child> selectAllChilds() {
    final String _sql = "SELECT * FROM Child ORDER BY forename,surname";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfForename = _cursor.getColumnIndexOrThrow("forename");
      final int _cursorIndexOfSurname = _cursor.getColumnIndexOrThrow("surname");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final List<Child> _result = new ArrayList<Child>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Child _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpForename;
        _tmpForename = _cursor.getString(_cursorIndexOfForename);
        final String _tmpSurname;
        _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item = new Child(_tmpId,_tmpForename,_tmpSurname,_tmpEmail);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inner join, so only children with a ConsentChild row for this consent return; without
   * DISTINCT, a child linked twice appears twice. Sorted by surname, then forename.
   */
  @Override
  public List<Child> selectChildsByConsent(final int consentId) {
    final String _sql = "SELECT CH.* FROM ConsentChild AS CC JOIN Child AS CH ON CC.fk_Child = CH.id WHERE CC.fk_ConsentItem = ? ORDER BY surname, forename ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, consentId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfForename = _cursor.getColumnIndexOrThrow("forename");
      final int _cursorIndexOfSurname = _cursor.getColumnIndexOrThrow("surname");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final List<Child> _result = new ArrayList<Child>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Child _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpForename;
        _tmpForename = _cursor.getString(_cursorIndexOfForename);
        final String _tmpSurname;
        _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item = new Child(_tmpId,_tmpForename,_tmpSurname,_tmpEmail);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Narrows the same join to one child, so the list is empty or holds that child once for each
   * matching link.
   */
  @Override
  public List<Child> selectChildsByConsentAndChildId(final int consentId, final int childId) {
    final String _sql = "SELECT CH.* FROM ConsentChild AS CC JOIN Child AS CH ON CC.fk_Child = CH.id WHERE CC.fk_ConsentItem = ? AND CC.fk_Child = ? ORDER BY surname, forename ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, consentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, childId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfForename = _cursor.getColumnIndexOrThrow("forename");
      final int _cursorIndexOfSurname = _cursor.getColumnIndexOrThrow("surname");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final List<Child> _result = new ArrayList<Child>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Child _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpForename;
        _tmpForename = _cursor.getString(_cursorIndexOfForename);
        final String _tmpSurname;
        _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item = new Child(_tmpId,_tmpForename,_tmpSurname,_tmpEmail);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every ConsentChild row for this consent item, in the order the table yields them.
   */
  @Override
  public List<ConsentChild> selectConsentChildsByConsentId(final int id) {
    final String _sql = "SELECT CC.* FROM ConsentChild AS CC\n" +
    "WHERE CC.fk_ConsentItem = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfFkChild = _cursor.getColumnIndexOrThrow("fk_Child");
      final int _cursorIndexOfFkConsentItem = _cursor.getColumnIndexOrThrow("fk_ConsentItem");
      final List<ConsentChild> _result = new ArrayList<ConsentChild>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConsentChild _item;
        _item = new ConsentChild();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.status = _cursor.getString(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfFkChild)) {
          _item.fk_Child = null;
        } else {
          _item.fk_Child = _cursor.getInt(_cursorIndexOfFkChild);
        }
        if (_cursor.isNull(_cursorIndexOfFkConsentItem)) {
          _item.fk_ConsentItem = null;
        } else {
          _item.fk_ConsentItem = _cursor.getInt(_cursorIndexOfFkConsentItem);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the Consent row with this consent_id as a ConsentItem, or null.
   */
  @Override
  public ConsentItem selectConsentItemById(final int id) {
    final String _sql = "SELECT * FROM Consent WHERE consent_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfConsentId = _cursor.getColumnIndexOrThrow("consent_id");
      final int _cursorIndexOfConsentOrder = _cursor.getColumnIndexOrThrow("consent_order");
      final int _cursorIndexOfConsentTitle = _cursor.getColumnIndexOrThrow("consent_title");
      final int _cursorIndexOfConsentDescription = _cursor.getColumnIndexOrThrow("consent_description");
      final int _cursorIndexOfConsentGranted = _cursor.getColumnIndexOrThrow("consent_granted");
      final int _cursorIndexOfConsentPublished = _cursor.getColumnIndexOrThrow("consent_published");
      final int _cursorIndexOfConsentFinalTerms = _cursor.getColumnIndexOrThrow("consent_final_terms");
      final int _cursorIndexOfApplyDefaultTerms = _cursor.getColumnIndexOrThrow("apply_default_terms");
      final int _cursorIndexOfIsValid = _cursor.getColumnIndexOrThrow("is_valid");
      final ConsentItem _result;
      if(_cursor.moveToFirst()) {
        _result = new ConsentItem();
        _result.consent_id = _cursor.getInt(_cursorIndexOfConsentId);
        _result.consent_order = _cursor.getInt(_cursorIndexOfConsentOrder);
        _result.consent_title = _cursor.getString(_cursorIndexOfConsentTitle);
        _result.consent_description = _cursor.getString(_cursorIndexOfConsentDescription);
        // consent_granted and consent_published are read as plain integers, mirroring how they are
        // stored.
        _result.consent_granted = _cursor.getInt(_cursorIndexOfConsentGranted);
        _result.consent_published = _cursor.getInt(_cursorIndexOfConsentPublished);
        _result.consent_final_terms = _cursor.getString(_cursorIndexOfConsentFinalTerms);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfApplyDefaultTerms);
        _result.apply_default_terms = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsValid);
        _result.is_valid = _tmp_1 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sorted by consent_order, then by title.
   */
  @Override
  public List<ConsentItem> selectAllConsentItem() {
    final String _sql = "SELECT * FROM Consent ORDER BY consent_order, consent_title";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfConsentId = _cursor.getColumnIndexOrThrow("consent_id");
      final int _cursorIndexOfConsentOrder = _cursor.getColumnIndexOrThrow("consent_order");
      final int _cursorIndexOfConsentTitle = _cursor.getColumnIndexOrThrow("consent_title");
      final int _cursorIndexOfConsentDescription = _cursor.getColumnIndexOrThrow("consent_description");
      final int _cursorIndexOfConsentGranted = _cursor.getColumnIndexOrThrow("consent_granted");
      final int _cursorIndexOfConsentPublished = _cursor.getColumnIndexOrThrow("consent_published");
      final int _cursorIndexOfConsentFinalTerms = _cursor.getColumnIndexOrThrow("consent_final_terms");
      final int _cursorIndexOfApplyDefaultTerms = _cursor.getColumnIndexOrThrow("apply_default_terms");
      final int _cursorIndexOfIsValid = _cursor.getColumnIndexOrThrow("is_valid");
      final List<ConsentItem> _result = new ArrayList<ConsentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConsentItem _item;
        _item = new ConsentItem();
        _item.consent_id = _cursor.getInt(_cursorIndexOfConsentId);
        _item.consent_order = _cursor.getInt(_cursorIndexOfConsentOrder);
        _item.consent_title = _cursor.getString(_cursorIndexOfConsentTitle);
        _item.consent_description = _cursor.getString(_cursorIndexOfConsentDescription);
        _item.consent_granted = _cursor.getInt(_cursorIndexOfConsentGranted);
        _item.consent_published = _cursor.getInt(_cursorIndexOfConsentPublished);
        _item.consent_final_terms = _cursor.getString(_cursorIndexOfConsentFinalTerms);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfApplyDefaultTerms);
        _item.apply_default_terms = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsValid);
        _item.is_valid = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Joins links to consents; the unqualified fk_Category refers to ConsentCategoryBind, the only
   * joined table with that column.
   */
  @Override
  public List<ConsentItem> selectConsentItemByCategory(final int catid) {
    final String _sql = "SELECT C.* FROM ConsentCategoryBind AS B JOIN Consent AS C On C.consent_id = B.fk_Consent WHERE fk_Category = ? ORDER BY C.consent_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, catid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfConsentId = _cursor.getColumnIndexOrThrow("consent_id");
      final int _cursorIndexOfConsentOrder = _cursor.getColumnIndexOrThrow("consent_order");
      final int _cursorIndexOfConsentTitle = _cursor.getColumnIndexOrThrow("consent_title");
      final int _cursorIndexOfConsentDescription = _cursor.getColumnIndexOrThrow("consent_description");
      final int _cursorIndexOfConsentGranted = _cursor.getColumnIndexOrThrow("consent_granted");
      final int _cursorIndexOfConsentPublished = _cursor.getColumnIndexOrThrow("consent_published");
      final int _cursorIndexOfConsentFinalTerms = _cursor.getColumnIndexOrThrow("consent_final_terms");
      final int _cursorIndexOfApplyDefaultTerms = _cursor.getColumnIndexOrThrow("apply_default_terms");
      final int _cursorIndexOfIsValid = _cursor.getColumnIndexOrThrow("is_valid");
      final List<ConsentItem> _result = new ArrayList<ConsentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConsentItem _item;
        _item = new ConsentItem();
        _item.consent_id = _cursor.getInt(_cursorIndexOfConsentId);
        _item.consent_order = _cursor.getInt(_cursorIndexOfConsentOrder);
        _item.consent_title = _cursor.getString(_cursorIndexOfConsentTitle);
        _item.consent_description = _cursor.getString(_cursorIndexOfConsentDescription);
        _item.consent_granted = _cursor.getInt(_cursorIndexOfConsentGranted);
        _item.consent_published = _cursor.getInt(_cursorIndexOfConsentPublished);
        _item.consent_final_terms = _cursor.getString(_cursorIndexOfConsentFinalTerms);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfApplyDefaultTerms);
        _item.apply_default_terms = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsValid);
        _item.is_valid = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Three-way join from category name through the links to consents; a null name binds NULL and
   * returns an empty list.
   */
  @Override
  public List<ConsentItem> selectConsentItemByCategoryName(final String catName) {
    final String _sql = "SELECT C.* FROM ConsentCategoryBind AS B JOIN Consent AS C On C.consent_id = B.fk_Consent JOIN ConsentCategory AS CC ON CC.id = B.fk_Category WHERE CC.category_name = ? ORDER BY C.consent_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (catName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, catName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfConsentId = _cursor.getColumnIndexOrThrow("consent_id");
      final int _cursorIndexOfConsentOrder = _cursor.getColumnIndexOrThrow("consent_order");
      final int _cursorIndexOfConsentTitle = _cursor.getColumnIndexOrThrow("consent_title");
      final int _cursorIndexOfConsentDescription = _cursor.getColumnIndexOrThrow("consent_description");
      final int _cursorIndexOfConsentGranted = _cursor.getColumnIndexOrThrow("consent_granted");
      final int _cursorIndexOfConsentPublished = _cursor.getColumnIndexOrThrow("consent_published");
      final int _cursorIndexOfConsentFinalTerms = _cursor.getColumnIndexOrThrow("consent_final_terms");
      final int _cursorIndexOfApplyDefaultTerms = _cursor.getColumnIndexOrThrow("apply_default_terms");
      final int _cursorIndexOfIsValid = _cursor.getColumnIndexOrThrow("is_valid");
      final List<ConsentItem> _result = new ArrayList<ConsentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConsentItem _item;
        _item = new ConsentItem();
        _item.consent_id = _cursor.getInt(_cursorIndexOfConsentId);
        _item.consent_order = _cursor.getInt(_cursorIndexOfConsentOrder);
        _item.consent_title = _cursor.getString(_cursorIndexOfConsentTitle);
        _item.consent_description = _cursor.getString(_cursorIndexOfConsentDescription);
        _item.consent_granted = _cursor.getInt(_cursorIndexOfConsentGranted);
        _item.consent_published = _cursor.getInt(_cursorIndexOfConsentPublished);
        _item.consent_final_terms = _cursor.getString(_cursorIndexOfConsentFinalTerms);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfApplyDefaultTerms);
        _item.apply_default_terms = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsValid);
        _item.is_valid = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the ConsentChild with this id, or null.
   */
  @Override
  public ConsentChild selectConsentChildById(final int id) {
    final String _sql = "SELECT * FROM ConsentChild WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfFkChild = _cursor.getColumnIndexOrThrow("fk_Child");
      final int _cursorIndexOfFkConsentItem = _cursor.getColumnIndexOrThrow("fk_ConsentItem");
      final ConsentChild _result;
      if(_cursor.moveToFirst()) {
        _result = new ConsentChild();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.status = _cursor.getString(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfFkChild)) {
          _result.fk_Child = null;
        } else {
          _result.fk_Child = _cursor.getInt(_cursorIndexOfFkChild);
        }
        if (_cursor.isNull(_cursorIndexOfFkConsentItem)) {
          _result.fk_ConsentItem = null;
        } else {
          _result.fk_ConsentItem = _cursor.getInt(_cursorIndexOfFkConsentItem);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first link between this child and this consent, or null; LIMIT 1 hides any
   * duplicates.
   */
  @Override
  public ConsentChild selectConsentChildByChildAndConsent(final int childId, final int consentId) {
    final String _sql = "SELECT * FROM ConsentChild WHERE fk_Child = ? AND fk_ConsentItem = ?  LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, childId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, consentId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfFkChild = _cursor.getColumnIndexOrThrow("fk_Child");
      final int _cursorIndexOfFkConsentItem = _cursor.getColumnIndexOrThrow("fk_ConsentItem");
      final ConsentChild _result;
      if(_cursor.moveToFirst()) {
        _result = new ConsentChild();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.status = _cursor.getString(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfFkChild)) {
          _result.fk_Child = null;
        } else {
          _result.fk_Child = _cursor.getInt(_cursorIndexOfFkChild);
        }
        if (_cursor.isNull(_cursorIndexOfFkConsentItem)) {
          _result.fk_ConsentItem = null;
        } else {
          _result.fk_ConsentItem = _cursor.getInt(_cursorIndexOfFkConsentItem);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same filter on fk_ConsentItem as selectConsentChildsByConsentId, written without a table
   * alias.
   */
  @Override
  public List<ConsentChild> selectConsentChildByConsentId(final int consentId) {
    final String _sql = "SELECT * FROM ConsentChild WHERE fk_ConsentItem = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, consentId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfFkChild = _cursor.getColumnIndexOrThrow("fk_Child");
      final int _cursorIndexOfFkConsentItem = _cursor.getColumnIndexOrThrow("fk_ConsentItem");
      final List<ConsentChild> _result = new ArrayList<ConsentChild>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConsentChild _item;
        _item = new ConsentChild();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.status = _cursor.getString(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfFkChild)) {
          _item.fk_Child = null;
        } else {
          _item.fk_Child = _cursor.getInt(_cursorIndexOfFkChild);
        }
        if (_cursor.isNull(_cursorIndexOfFkConsentItem)) {
          _item.fk_ConsentItem = null;
        } else {
          _item.fk_ConsentItem = _cursor.getInt(_cursorIndexOfFkConsentItem);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the link with this id, or null.
   */
  @Override
  public ConsentCategoryBind selectConsentCategoryBindById(final int id) {
    final String _sql = "SELECT * FROM ConsentCategoryBind WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFkCategory = _cursor.getColumnIndexOrThrow("fk_Category");
      final int _cursorIndexOfFkConsent = _cursor.getColumnIndexOrThrow("fk_Consent");
      final ConsentCategoryBind _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpFk_Category;
        _tmpFk_Category = _cursor.getInt(_cursorIndexOfFkCategory);
        final int _tmpFk_Consent;
        _tmpFk_Consent = _cursor.getInt(_cursorIndexOfFkConsent);
        _result = new ConsentCategoryBind(_tmpId,_tmpFk_Category,_tmpFk_Consent);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Consent categories ordered by category_order, with NULL orders first.
   */
  @Override
  public List<ConsentCategory> selectConsentCategory() {
    final String _sql = "SELECT * FROM ConsentCategory ORDER BY category_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
      final int _cursorIndexOfIsYearGroup = _cursor.getColumnIndexOrThrow("is_year_group");
      final int _cursorIndexOfCategoryOrder = _cursor.getColumnIndexOrThrow("category_order");
      final List<ConsentCategory> _result = new ArrayList<ConsentCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConsentCategory _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCategory_name;
        _tmpCategory_name = _cursor.getString(_cursorIndexOfCategoryName);
        final boolean _tmpIs_year_group;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsYearGroup);
        _tmpIs_year_group = _tmp != 0;
        final Integer _tmpCategory_order;
        if (_cursor.isNull(_cursorIndexOfCategoryOrder)) {
          _tmpCategory_order = null;
        } else {
          _tmpCategory_order = _cursor.getInt(_cursorIndexOfCategoryOrder);
        }
        _item = new ConsentCategory(_tmpId,_tmpCategory_name,_tmpIs_year_group,_tmpCategory_order);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same exact-name lookup as selectCategoryByName, against ConsentCategory.
   */
  @Override
  public ConsentCategory selectConsentCategoryByName(final String name) {
    final String _sql = "SELECT * FROM ConsentCategory WHERE category_name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
      final int _cursorIndexOfIsYearGroup = _cursor.getColumnIndexOrThrow("is_year_group");
      final int _cursorIndexOfCategoryOrder = _cursor.getColumnIndexOrThrow("category_order");
      final ConsentCategory _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCategory_name;
        _tmpCategory_name = _cursor.getString(_cursorIndexOfCategoryName);
        final boolean _tmpIs_year_group;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsYearGroup);
        _tmpIs_year_group = _tmp != 0;
        final Integer _tmpCategory_order;
        if (_cursor.isNull(_cursorIndexOfCategoryOrder)) {
          _tmpCategory_order = null;
        } else {
          _tmpCategory_order = _cursor.getInt(_cursorIndexOfCategoryOrder);
        }
        _result = new ConsentCategory(_tmpId,_tmpCategory_name,_tmpIs_year_group,_tmpCategory_order);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sorted by name first, then order, unlike selectCategoryYearGroups, which sorts by order first.
   */
  @Override
  public List<ConsentCategory> selectConsentCategoryYearGroups() {
    final String _sql = "SELECT * FROM ConsentCategory WHERE is_year_group == 1 ORDER BY category_name, category_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
      final int _cursorIndexOfIsYearGroup = _cursor.getColumnIndexOrThrow("is_year_group");
      final int _cursorIndexOfCategoryOrder = _cursor.getColumnIndexOrThrow("category_order");
      final List<ConsentCategory> _result = new ArrayList<ConsentCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConsentCategory _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCategory_name;
        _tmpCategory_name = _cursor.getString(_cursorIndexOfCategoryName);
        final boolean _tmpIs_year_group;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsYearGroup);
        _tmpIs_year_group = _tmp != 0;
        final Integer _tmpCategory_order;
        if (_cursor.isNull(_cursorIndexOfCategoryOrder)) {
          _tmpCategory_order = null;
        } else {
          _tmpCategory_order = _cursor.getInt(_cursorIndexOfCategoryOrder);
        }
        _item = new ConsentCategory(_tmpId,_tmpCategory_name,_tmpIs_year_group,_tmpCategory_order);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Non-year-group consent categories, also sorted by name, then order.
   */
  @Override
  public List<ConsentCategory> selectConsentCategoryOthers() {
    final String _sql = "SELECT * FROM ConsentCategory WHERE is_year_group == 0 ORDER BY category_name, category_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
      final int _cursorIndexOfIsYearGroup = _cursor.getColumnIndexOrThrow("is_year_group");
      final int _cursorIndexOfCategoryOrder = _cursor.getColumnIndexOrThrow("category_order");
      final List<ConsentCategory> _result = new ArrayList<ConsentCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConsentCategory _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCategory_name;
        _tmpCategory_name = _cursor.getString(_cursorIndexOfCategoryName);
        final boolean _tmpIs_year_group;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsYearGroup);
        _tmpIs_year_group = _tmp != 0;
        final Integer _tmpCategory_order;
        if (_cursor.isNull(_cursorIndexOfCategoryOrder)) {
          _tmpCategory_order = null;
        } else {
          _tmpCategory_order = _cursor.getInt(_cursorIndexOfCategoryOrder);
        }
        _item = new ConsentCategory(_tmpId,_tmpCategory_name,_tmpIs_year_group,_tmpCategory_order);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Ordered by the stored created_at value; SQLite sorts NULLs first in ascending order.
   */
  @Override
  public List<PushMessageExt> selectPushMessages() {
    final String _sql = "SELECT * FROM PushMessage ORDER BY created_at";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCalendarEventId = _cursor.getColumnIndexOrThrow("calendar_event_id");
      final int _cursorIndexOfNewsItemId = _cursor.getColumnIndexOrThrow("news_item_id");
      final int _cursorIndexOfDocumentId = _cursor.getColumnIndexOrThrow("document_id");
      final int _cursorIndexOfConsentId = _cursor.getColumnIndexOrThrow("consent_id");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfTarget = _cursor.getColumnIndexOrThrow("target");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
      final List<PushMessageExt> _result = new ArrayList<PushMessageExt>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PushMessageExt _item;
        _item = new PushMessageExt();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfCalendarEventId)) {
          _item.calendar_event_id = null;
        } else {
          _item.calendar_event_id = _cursor.getInt(_cursorIndexOfCalendarEventId);
        }
        if (_cursor.isNull(_cursorIndexOfNewsItemId)) {
          _item.news_item_id = null;
        } else {
          _item.news_item_id = _cursor.getInt(_cursorIndexOfNewsItemId);
        }
        if (_cursor.isNull(_cursorIndexOfDocumentId)) {
          _item.document_id = null;
        } else {
          _item.document_id = _cursor.getInt(_cursorIndexOfDocumentId);
        }
        if (_cursor.isNull(_cursorIndexOfConsentId)) {
          _item.consent_id = null;
        } else {
          _item.consent_id = _cursor.getInt(_cursorIndexOfConsentId);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _item.created_at = TypeTransmogrifier.toDate(_tmp);
        _item.text = _cursor.getString(_cursorIndexOfText);
        _item.target = _cursor.getString(_cursorIndexOfTarget);
        final boolean _tmp_1;
        // Any non-zero read value becomes true.
        _tmp_1 = _cursor.getInt(_cursorIndexOfRead) != 0;
        _item.read = _tmp_1;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every Event, oldest date_add first.
   */
  @Override
  public List<Event> selectAllEvents() {
    final String _sql = "SELECT * FROM Event ORDER BY date_add";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("event_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("school_id");
      final int _cursorIndexOfDateAdd = _cursor.getColumnIndexOrThrow("date_add");
      final int _cursorIndexOfSent = _cursor.getColumnIndexOrThrow("sent");
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Event _item;
        _item = new Event();
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _item.event_id = null;
        } else {
          _item.event_id = _cursor.getLong(_cursorIndexOfEventId);
        }
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.user_id = _cursor.getInt(_cursorIndexOfUserId);
        _item.school_id = _cursor.getInt(_cursorIndexOfSchoolId);
        _item.date_add = _cursor.getLong(_cursorIndexOfDateAdd);
        _item.sent = _cursor.getInt(_cursorIndexOfSent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Only events whose sent value is 0, oldest date_add first.
   */
  @Override
  public List<Event> selectAllEventsToSend() {
    final String _sql = "SELECT * FROM Event WHERE sent = 0 ORDER BY date_add";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("event_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("school_id");
      final int _cursorIndexOfDateAdd = _cursor.getColumnIndexOrThrow("date_add");
      final int _cursorIndexOfSent = _cursor.getColumnIndexOrThrow("sent");
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Event _item;
        _item = new Event();
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _item.event_id = null;
        } else {
          _item.event_id = _cursor.getLong(_cursorIndexOfEventId);
        }
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.user_id = _cursor.getInt(_cursorIndexOfUserId);
        _item.school_id = _cursor.getInt(_cursorIndexOfSchoolId);
        _item.date_add = _cursor.getLong(_cursorIndexOfDateAdd);
        _item.sent = _cursor.getInt(_cursorIndexOfSent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up by event_id and returns the first match or null.
   */
  @Override
  public Event selectEventById(final int id) {
    final String _sql = "SELECT * FROM Event WHERE event_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("event_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("school_id");
      final int _cursorIndexOfDateAdd = _cursor.getColumnIndexOrThrow("date_add");
      final int _cursorIndexOfSent = _cursor.getColumnIndexOrThrow("sent");
      final Event _result;
      if(_cursor.moveToFirst()) {
        _result = new Event();
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _result.event_id = null;
        } else {
          _result.event_id = _cursor.getLong(_cursorIndexOfEventId);
        }
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.user_id = _cursor.getInt(_cursorIndexOfUserId);
        _result.school_id = _cursor.getInt(_cursorIndexOfSchoolId);
        _result.date_add = _cursor.getLong(_cursorIndexOfDateAdd);
        _result.sent = _cursor.getInt(_cursorIndexOfSent);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
