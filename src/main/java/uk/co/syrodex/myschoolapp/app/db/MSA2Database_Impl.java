/*
 * Defines the concrete Room database behind the app's local SQLite store. It creates fourteen
 * tables with their indexes and foreign keys, checks after an upgrade that each table has the
 * expected shape, and hands out one lazily built MSAStore. createOpenHelper wires a RoomOpenHelper
 * delegate whose hooks Room calls on create, open, upgrade and destructive reset. onOpen turns on
 * foreign-key enforcement and starts change tracking over the same fourteen tables named in
 * createInvalidationTracker, and clearAllTables empties them all in one transaction before
 * compacting the file. The table names are listed separately in createAllTables, dropAllTables,
 * validateMigration, createInvalidationTracker and clearAllTables, so all five lists must stay in
 * step.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete subclass that supplies the open helper, change tracker and store accessor declared by
 * MSA2Database; the transaction and helper methods called through super are inherited.
 */
public class MSA2Database_Impl extends MSA2Database {
  /**
   * Cached store instance; volatile so the unlocked read in msa2Store sees a fully built object
   * that another thread published inside the lock.
   */
  private volatile MSAStore _mSAStore;

  /**
   * Called by Room during database initialisation; the helper returned opens the file and routes
   * create, upgrade, validation and open events through the callback built here. The configuration
   * supplies the context, file name and helper factory.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 16, which RoomOpenHelper compares with the version on
    // disk to choose between create, upgrade or nothing. It also compares the hash stored in
    // room_master_table with the first string passed at the end of this call. That string must
    // equal the one inserted in createAllTables, so a schema edit that updates only one of them
    // makes opening fail.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(16) {
      // Builds the whole schema on a fresh file. Ten tables use an AUTOINCREMENT id, so their keys
      // come from a sequence that never reuses values. CalendarEvent, Consent, Child and
      // PushMessage declare a plain INTEGER primary key with no AUTOINCREMENT.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // News: every column except id and news_order is nullable TEXT, so a row needs only its
        // order value to be stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `News` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `date` TEXT, `dateReal` TEXT, `time` TEXT, `title` TEXT, `description` TEXT, `story` TEXT, `image` TEXT, `share_url` TEXT, `headline_pdf_file` TEXT, `headline_pdf` TEXT, `webpage_link` TEXT, `event_link` TEXT, `news_order` INTEGER NOT NULL)");
        // Non-unique index, so several News rows may share the same date text.
        _db.execSQL("CREATE  INDEX `index_News_date` ON `News` (`date`)");
        // category_order is nullable while is_year_group is NOT NULL; rows with a NULL order are
        // still stored and indexed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_name` TEXT, `is_year_group` INTEGER NOT NULL, `category_order` INTEGER)");
        _db.execSQL("CREATE  INDEX `index_Category_category_order` ON `Category` (`category_order`)");
        // Join table linking News and Category many-to-many, with one fk_News and one fk_Category
        // per row. Both keys use NO ACTION, so with enforcement on, deleting a News or Category
        // row that a bind row still references fails instead of cascading.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewCategoryBind` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fk_Category` INTEGER NOT NULL, `fk_News` INTEGER NOT NULL, FOREIGN KEY(`fk_News`) REFERENCES `News`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`fk_Category`) REFERENCES `Category`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Each foreign-key column gets its own index, which serves lookups from either side and
        // the parent-side checks SQLite runs on deletes.
        _db.execSQL("CREATE  INDEX `index_NewCategoryBind_fk_Category` ON `NewCategoryBind` (`fk_Category`)");
        _db.execSQL("CREATE  INDEX `index_NewCategoryBind_fk_News` ON `NewCategoryBind` (`fk_News`)");
        // Config holds a name with either a text or an integer payload, plus a NOT NULL valid flag
        // and a value_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Config` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value_id` INTEGER NOT NULL, `value_name` TEXT, `value_str` TEXT, `value_int` INTEGER, `createDate` INTEGER, `valid` INTEGER NOT NULL)");
        // The value_name index is not unique, so the schema allows duplicate names.
        _db.execSQL("CREATE  INDEX `index_Config_value_name` ON `Config` (`value_name`)");
        // CalendarEvent declares its key as a table constraint on id. Dates appear both as TEXT
        // columns and as nullable INTEGER columns, and only the three INTEGER ones get indexes
        // below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CalendarEvent` (`id` INTEGER NOT NULL, `type` TEXT, `date` TEXT, `time` TEXT, `dateStart` TEXT, `dateEnd` TEXT, `web_link` TEXT, `dateStartReal` TEXT, `dateEndReal` TEXT, `isAllDay` INTEGER NOT NULL, `description` TEXT, `detail` TEXT, `maplink` INTEGER, `location_lat` REAL, `location_long` REAL, `key_date` INTEGER NOT NULL, `archived` INTEGER NOT NULL, `eventDate` INTEGER, `eventStartDate` INTEGER, `eventEndDate` INTEGER, `event_order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_CalendarEvent_eventDate` ON `CalendarEvent` (`eventDate`)");
        _db.execSQL("CREATE  INDEX `index_CalendarEvent_eventStartDate` ON `CalendarEvent` (`eventStartDate`)");
        _db.execSQL("CREATE  INDEX `index_CalendarEvent_eventEndDate` ON `CalendarEvent` (`eventEndDate`)");
        // Same join pattern as NewCategoryBind, but pairing CalendarEvent ids with Category ids,
        // so one Category table is shared by news and calendar bindings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventCategoryBind` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fk_Category` INTEGER NOT NULL, `fk_Event` INTEGER NOT NULL, FOREIGN KEY(`fk_Event`) REFERENCES `CalendarEvent`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`fk_Category`) REFERENCES `Category`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_EventCategoryBind_fk_Category` ON `EventCategoryBind` (`fk_Category`)");
        _db.execSQL("CREATE  INDEX `index_EventCategoryBind_fk_Event` ON `EventCategoryBind` (`fk_Event`)");
        // school_id is nullable and its index is non-unique, so the schema itself does not stop
        // two rows from carrying the same school id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SchoolBrief` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `school_id` INTEGER, `school_name` TEXT, `translation_flag` INTEGER, `has_entry_password` INTEGER, `facebook_link` TEXT, `website` TEXT, `twitter_link` TEXT, `school_order` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_SchoolBrief_school_id` ON `SchoolBrief` (`school_id`)");
        // Consent is keyed by consent_id rather than id; ConsentChild and ConsentCategoryBind both
        // reference that column by name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Consent` (`consent_id` INTEGER NOT NULL, `consent_order` INTEGER NOT NULL, `consent_title` TEXT, `consent_description` TEXT, `consent_granted` INTEGER NOT NULL, `consent_published` INTEGER NOT NULL, `consent_final_terms` TEXT, `apply_default_terms` INTEGER NOT NULL, `is_valid` INTEGER NOT NULL, PRIMARY KEY(`consent_id`))");
        _db.execSQL("CREATE  INDEX `index_Consent_consent_order` ON `Consent` (`consent_order`)");
        // Unlike the other bind tables, both keys here are nullable and use ON DELETE CASCADE.
        // Deleting a Child or Consent row removes its ConsentChild rows, and a row with a NULL key
        // is not checked against any parent. Child is created three statements later, which SQLite
        // allows because foreign-key targets are resolved when rows change, not when the table is
        // created.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConsentChild` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `status` TEXT, `fk_Child` INTEGER, `fk_ConsentItem` INTEGER, FOREIGN KEY(`fk_Child`) REFERENCES `Child`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`fk_ConsentItem`) REFERENCES `Consent`(`consent_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_ConsentChild_fk_Child` ON `ConsentChild` (`fk_Child`)");
        _db.execSQL("CREATE  INDEX `index_ConsentChild_fk_ConsentItem` ON `ConsentChild` (`fk_ConsentItem`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Child` (`id` INTEGER NOT NULL, `forename` TEXT, `surname` TEXT, `email` TEXT, PRIMARY KEY(`id`))");
        // fk_Category here points at ConsentCategory, not Category, so consent groupings are kept
        // apart from news and calendar categories. ConsentCategory, created below, has the same
        // columns as Category.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConsentCategoryBind` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fk_Category` INTEGER NOT NULL, `fk_Consent` INTEGER NOT NULL, FOREIGN KEY(`fk_Consent`) REFERENCES `Consent`(`consent_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`fk_Category`) REFERENCES `ConsentCategory`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_ConsentCategoryBind_fk_Category` ON `ConsentCategoryBind` (`fk_Category`)");
        _db.execSQL("CREATE  INDEX `index_ConsentCategoryBind_fk_Consent` ON `ConsentCategoryBind` (`fk_Consent`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConsentCategory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_name` TEXT, `is_year_group` INTEGER NOT NULL, `category_order` INTEGER)");
        _db.execSQL("CREATE  INDEX `index_ConsentCategory_category_order` ON `ConsentCategory` (`category_order`)");
        // PushMessage holds ids of related rows as plain nullable INTEGER columns with no foreign
        // keys, so they are never checked or cascaded; only id and read are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PushMessage` (`id` INTEGER NOT NULL, `calendar_event_id` INTEGER, `news_item_id` INTEGER, `document_id` INTEGER, `consent_id` INTEGER, `created_at` INTEGER, `text` TEXT, `target` TEXT, `read` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Event is keyed by its own AUTOINCREMENT event_id, while id is an ordinary NOT NULL
        // column, so several rows may carry the same id value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`event_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `school_id` INTEGER NOT NULL, `date_add` INTEGER NOT NULL, `sent` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_Event_date_add` ON `Event` (`date_add`)");
        // Room's bookkeeping table; its single row with id 42 holds the schema identity hash that
        // is checked on every open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row even if a row with id 42 already exists; the
        // hash text must match the identity argument given to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2eb4bead88016754ca380eb2c49b0324\")");
      }

      // Drops the fourteen app tables but leaves room_master_table in place; Room calls this
      // during destructive fallback and then calls createAllTables again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `News`");
        _db.execSQL("DROP TABLE IF EXISTS `Category`");
        _db.execSQL("DROP TABLE IF EXISTS `NewCategoryBind`");
        _db.execSQL("DROP TABLE IF EXISTS `Config`");
        _db.execSQL("DROP TABLE IF EXISTS `CalendarEvent`");
        _db.execSQL("DROP TABLE IF EXISTS `EventCategoryBind`");
        _db.execSQL("DROP TABLE IF EXISTS `SchoolBrief`");
        _db.execSQL("DROP TABLE IF EXISTS `Consent`");
        _db.execSQL("DROP TABLE IF EXISTS `ConsentChild`");
        _db.execSQL("DROP TABLE IF EXISTS `Child`");
        _db.execSQL("DROP TABLE IF EXISTS `ConsentCategoryBind`");
        _db.execSQL("DROP TABLE IF EXISTS `ConsentCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `PushMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `Event`");
      }

      // Runs once on a newly created file. It only forwards to any callbacks registered on the
      // database builder, in list order; mCallbacks is null when none were added, hence the check.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or upgrade step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the live connection in the inherited field first, so the tracker and callbacks
        // below work against an open database.
        mDatabase = _db;
        // SQLite leaves foreign-key enforcement off for each new connection by default. Without
        // this line, the REFERENCES and CASCADE clauses in createAllTables would not be applied.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection so that changes to the fourteen
        // listed tables can be reported to observers; it relies on mDatabase having been set
        // above.
        internalInitInvalidationTracker(_db);
        // User callbacks run last, when enforcement and tracking are already active.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called after migrations bring an older file up to version 16. For each table it builds the
      // expected columns, foreign keys and indexes, reads the real ones from the file with
      // TableInfo.read and compares the two. The first mismatch throws IllegalStateException
      // naming the table, showing both descriptions, and stopping the open. The expectations here
      // must match the DDL in createAllTables exactly.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsNews = new HashMap<String, TableInfo.Column>(15);
        // TableInfo.Column takes name, declared type, NOT NULL flag and primary-key position; 1
        // marks the only key column and 0 a non-key column.
        _columnsNews.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNews.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsNews.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsNews.put("dateReal", new TableInfo.Column("dateReal", "TEXT", false, 0));
        _columnsNews.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsNews.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNews.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsNews.put("story", new TableInfo.Column("story", "TEXT", false, 0));
        _columnsNews.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsNews.put("share_url", new TableInfo.Column("share_url", "TEXT", false, 0));
        _columnsNews.put("headline_pdf_file", new TableInfo.Column("headline_pdf_file", "TEXT", false, 0));
        _columnsNews.put("headline_pdf", new TableInfo.Column("headline_pdf", "TEXT", false, 0));
        _columnsNews.put("webpage_link", new TableInfo.Column("webpage_link", "TEXT", false, 0));
        _columnsNews.put("event_link", new TableInfo.Column("event_link", "TEXT", false, 0));
        // news_order is the only non-key column expected as NOT NULL, matching the DDL; a
        // migration that added it as nullable would fail the comparison.
        _columnsNews.put("news_order", new TableInfo.Column("news_order", "INTEGER", true, 0));
        // An empty set means the migrated table must have no foreign keys at all.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNews = new HashSet<TableInfo.Index>(1);
        // Index takes a name, a unique flag and the indexed columns; false matches the plain
        // non-unique CREATE INDEX in the DDL.
        _indicesNews.add(new TableInfo.Index("index_News_date", false, Arrays.asList("date")));
        final TableInfo _infoNews = new TableInfo("News", _columnsNews, _foreignKeysNews, _indicesNews);
        // Reads the live schema of News from the migrated file for comparison.
        final TableInfo _existingNews = TableInfo.read(_db, "News");
        if (! _infoNews.equals(_existingNews)) {
          throw new IllegalStateException("Migration didn't properly handle News(uk.co.syrodex.myschoolapp.app.news.News).\n"
                  + " Expected:\n" + _infoNews + "\n"
                  + " Found:\n" + _existingNews);
        }
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCategory.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0));
        _columnsCategory.put("is_year_group", new TableInfo.Column("is_year_group", "INTEGER", true, 0));
        // category_order is expected to be nullable and is_year_group NOT NULL; swapping either
        // flag in a migration throws here.
        _columnsCategory.put("category_order", new TableInfo.Column("category_order", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(1);
        _indicesCategory.add(new TableInfo.Index("index_Category_category_order", false, Arrays.asList("category_order")));
        final TableInfo _infoCategory = new TableInfo("Category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "Category");
        if (! _infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle Category(uk.co.syrodex.myschoolapp.app.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsNewCategoryBind = new HashMap<String, TableInfo.Column>(3);
        _columnsNewCategoryBind.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNewCategoryBind.put("fk_Category", new TableInfo.Column("fk_Category", "INTEGER", true, 0));
        _columnsNewCategoryBind.put("fk_News", new TableInfo.Column("fk_News", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewCategoryBind = new HashSet<TableInfo.ForeignKey>(2);
        // ForeignKey takes the parent table, the ON DELETE action, the ON UPDATE action, the child
        // columns and the parent columns, in that order.
        _foreignKeysNewCategoryBind.add(new TableInfo.ForeignKey("News", "NO ACTION", "NO ACTION", Arrays.asList("fk_News"), Arrays.asList("id")));
        _foreignKeysNewCategoryBind.add(new TableInfo.ForeignKey("Category", "NO ACTION", "NO ACTION", Arrays.asList("fk_Category"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesNewCategoryBind = new HashSet<TableInfo.Index>(2);
        _indicesNewCategoryBind.add(new TableInfo.Index("index_NewCategoryBind_fk_Category", false, Arrays.asList("fk_Category")));
        _indicesNewCategoryBind.add(new TableInfo.Index("index_NewCategoryBind_fk_News", false, Arrays.asList("fk_News")));
        final TableInfo _infoNewCategoryBind = new TableInfo("NewCategoryBind", _columnsNewCategoryBind, _foreignKeysNewCategoryBind, _indicesNewCategoryBind);
        final TableInfo _existingNewCategoryBind = TableInfo.read(_db, "NewCategoryBind");
        if (! _infoNewCategoryBind.equals(_existingNewCategoryBind)) {
          throw new IllegalStateException("Migration didn't properly handle NewCategoryBind(uk.co.syrodex.myschoolapp.app.news.NewCategoryBind).\n"
                  + " Expected:\n" + _infoNewCategoryBind + "\n"
                  + " Found:\n" + _existingNewCategoryBind);
        }
        final HashMap<String, TableInfo.Column> _columnsConfig = new HashMap<String, TableInfo.Column>(7);
        _columnsConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConfig.put("value_id", new TableInfo.Column("value_id", "INTEGER", true, 0));
        _columnsConfig.put("value_name", new TableInfo.Column("value_name", "TEXT", false, 0));
        _columnsConfig.put("value_str", new TableInfo.Column("value_str", "TEXT", false, 0));
        _columnsConfig.put("value_int", new TableInfo.Column("value_int", "INTEGER", false, 0));
        _columnsConfig.put("createDate", new TableInfo.Column("createDate", "INTEGER", false, 0));
        // valid is expected NOT NULL, matching the DDL; the other payload columns are nullable.
        _columnsConfig.put("valid", new TableInfo.Column("valid", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfig = new HashSet<TableInfo.Index>(1);
        _indicesConfig.add(new TableInfo.Index("index_Config_value_name", false, Arrays.asList("value_name")));
        final TableInfo _infoConfig = new TableInfo("Config", _columnsConfig, _foreignKeysConfig, _indicesConfig);
        final TableInfo _existingConfig = TableInfo.read(_db, "Config");
        if (! _infoConfig.equals(_existingConfig)) {
          throw new IllegalStateException("Migration didn't properly handle Config(uk.co.syrodex.myschoolapp.app.db.Config).\n"
                  + " Expected:\n" + _infoConfig + "\n"
                  + " Found:\n" + _existingConfig);
        }
        // Expected shape of CalendarEvent: twenty-one columns, id as the only key, no foreign keys
        // and three indexes.
        final HashMap<String, TableInfo.Column> _columnsCalendarEvent = new HashMap<String, TableInfo.Column>(21);
        _columnsCalendarEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCalendarEvent.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsCalendarEvent.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsCalendarEvent.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsCalendarEvent.put("dateStart", new TableInfo.Column("dateStart", "TEXT", false, 0));
        _columnsCalendarEvent.put("dateEnd", new TableInfo.Column("dateEnd", "TEXT", false, 0));
        _columnsCalendarEvent.put("web_link", new TableInfo.Column("web_link", "TEXT", false, 0));
        _columnsCalendarEvent.put("dateStartReal", new TableInfo.Column("dateStartReal", "TEXT", false, 0));
        _columnsCalendarEvent.put("dateEndReal", new TableInfo.Column("dateEndReal", "TEXT", false, 0));
        _columnsCalendarEvent.put("isAllDay", new TableInfo.Column("isAllDay", "INTEGER", true, 0));
        _columnsCalendarEvent.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsCalendarEvent.put("detail", new TableInfo.Column("detail", "TEXT", false, 0));
        _columnsCalendarEvent.put("maplink", new TableInfo.Column("maplink", "INTEGER", false, 0));
        // The coordinates must have REAL affinity; a migration that stored them as TEXT or INTEGER
        // fails here.
        _columnsCalendarEvent.put("location_lat", new TableInfo.Column("location_lat", "REAL", false, 0));
        _columnsCalendarEvent.put("location_long", new TableInfo.Column("location_long", "REAL", false, 0));
        _columnsCalendarEvent.put("key_date", new TableInfo.Column("key_date", "INTEGER", true, 0));
        _columnsCalendarEvent.put("archived", new TableInfo.Column("archived", "INTEGER", true, 0));
        _columnsCalendarEvent.put("eventDate", new TableInfo.Column("eventDate", "INTEGER", false, 0));
        _columnsCalendarEvent.put("eventStartDate", new TableInfo.Column("eventStartDate", "INTEGER", false, 0));
        _columnsCalendarEvent.put("eventEndDate", new TableInfo.Column("eventEndDate", "INTEGER", false, 0));
        _columnsCalendarEvent.put("event_order", new TableInfo.Column("event_order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalendarEvent = new HashSet<TableInfo.Index>(3);
        _indicesCalendarEvent.add(new TableInfo.Index("index_CalendarEvent_eventDate", false, Arrays.asList("eventDate")));
        _indicesCalendarEvent.add(new TableInfo.Index("index_CalendarEvent_eventStartDate", false, Arrays.asList("eventStartDate")));
        _indicesCalendarEvent.add(new TableInfo.Index("index_CalendarEvent_eventEndDate", false, Arrays.asList("eventEndDate")));
        final TableInfo _infoCalendarEvent = new TableInfo("CalendarEvent", _columnsCalendarEvent, _foreignKeysCalendarEvent, _indicesCalendarEvent);
        final TableInfo _existingCalendarEvent = TableInfo.read(_db, "CalendarEvent");
        if (! _infoCalendarEvent.equals(_existingCalendarEvent)) {
          throw new IllegalStateException("Migration didn't properly handle CalendarEvent(uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent).\n"
                  + " Expected:\n" + _infoCalendarEvent + "\n"
                  + " Found:\n" + _existingCalendarEvent);
        }
        final HashMap<String, TableInfo.Column> _columnsEventCategoryBind = new HashMap<String, TableInfo.Column>(3);
        _columnsEventCategoryBind.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventCategoryBind.put("fk_Category", new TableInfo.Column("fk_Category", "INTEGER", true, 0));
        _columnsEventCategoryBind.put("fk_Event", new TableInfo.Column("fk_Event", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventCategoryBind = new HashSet<TableInfo.ForeignKey>(2);
        // The event side of this bind is checked against CalendarEvent.id, not against the Event
        // table.
        _foreignKeysEventCategoryBind.add(new TableInfo.ForeignKey("CalendarEvent", "NO ACTION", "NO ACTION", Arrays.asList("fk_Event"), Arrays.asList("id")));
        _foreignKeysEventCategoryBind.add(new TableInfo.ForeignKey("Category", "NO ACTION", "NO ACTION", Arrays.asList("fk_Category"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEventCategoryBind = new HashSet<TableInfo.Index>(2);
        _indicesEventCategoryBind.add(new TableInfo.Index("index_EventCategoryBind_fk_Category", false, Arrays.asList("fk_Category")));
        _indicesEventCategoryBind.add(new TableInfo.Index("index_EventCategoryBind_fk_Event", false, Arrays.asList("fk_Event")));
        final TableInfo _infoEventCategoryBind = new TableInfo("EventCategoryBind", _columnsEventCategoryBind, _foreignKeysEventCategoryBind, _indicesEventCategoryBind);
        final TableInfo _existingEventCategoryBind = TableInfo.read(_db, "EventCategoryBind");
        if (! _infoEventCategoryBind.equals(_existingEventCategoryBind)) {
          throw new IllegalStateException("Migration didn't properly handle EventCategoryBind(uk.co.syrodex.myschoolapp.app.calendar.EventCategoryBind).\n"
                  + " Expected:\n" + _infoEventCategoryBind + "\n"
                  + " Found:\n" + _existingEventCategoryBind);
        }
        final HashMap<String, TableInfo.Column> _columnsSchoolBrief = new HashMap<String, TableInfo.Column>(9);
        _columnsSchoolBrief.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // school_id is expected to be nullable even though it is indexed.
        _columnsSchoolBrief.put("school_id", new TableInfo.Column("school_id", "INTEGER", false, 0));
        _columnsSchoolBrief.put("school_name", new TableInfo.Column("school_name", "TEXT", false, 0));
        _columnsSchoolBrief.put("translation_flag", new TableInfo.Column("translation_flag", "INTEGER", false, 0));
        _columnsSchoolBrief.put("has_entry_password", new TableInfo.Column("has_entry_password", "INTEGER", false, 0));
        _columnsSchoolBrief.put("facebook_link", new TableInfo.Column("facebook_link", "TEXT", false, 0));
        _columnsSchoolBrief.put("website", new TableInfo.Column("website", "TEXT", false, 0));
        _columnsSchoolBrief.put("twitter_link", new TableInfo.Column("twitter_link", "TEXT", false, 0));
        _columnsSchoolBrief.put("school_order", new TableInfo.Column("school_order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchoolBrief = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchoolBrief = new HashSet<TableInfo.Index>(1);
        _indicesSchoolBrief.add(new TableInfo.Index("index_SchoolBrief_school_id", false, Arrays.asList("school_id")));
        final TableInfo _infoSchoolBrief = new TableInfo("SchoolBrief", _columnsSchoolBrief, _foreignKeysSchoolBrief, _indicesSchoolBrief);
        final TableInfo _existingSchoolBrief = TableInfo.read(_db, "SchoolBrief");
        if (! _infoSchoolBrief.equals(_existingSchoolBrief)) {
          throw new IllegalStateException("Migration didn't properly handle SchoolBrief(uk.co.syrodex.myschoolapp.app.models.SchoolBrief).\n"
                  + " Expected:\n" + _infoSchoolBrief + "\n"
                  + " Found:\n" + _existingSchoolBrief);
        }
        final HashMap<String, TableInfo.Column> _columnsConsent = new HashMap<String, TableInfo.Column>(9);
        // The key is consent_id, at position 1, so the table has no column named id.
        _columnsConsent.put("consent_id", new TableInfo.Column("consent_id", "INTEGER", true, 1));
        _columnsConsent.put("consent_order", new TableInfo.Column("consent_order", "INTEGER", true, 0));
        _columnsConsent.put("consent_title", new TableInfo.Column("consent_title", "TEXT", false, 0));
        _columnsConsent.put("consent_description", new TableInfo.Column("consent_description", "TEXT", false, 0));
        _columnsConsent.put("consent_granted", new TableInfo.Column("consent_granted", "INTEGER", true, 0));
        _columnsConsent.put("consent_published", new TableInfo.Column("consent_published", "INTEGER", true, 0));
        _columnsConsent.put("consent_final_terms", new TableInfo.Column("consent_final_terms", "TEXT", false, 0));
        _columnsConsent.put("apply_default_terms", new TableInfo.Column("apply_default_terms", "INTEGER", true, 0));
        _columnsConsent.put("is_valid", new TableInfo.Column("is_valid", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConsent = new HashSet<TableInfo.Index>(1);
        _indicesConsent.add(new TableInfo.Index("index_Consent_consent_order", false, Arrays.asList("consent_order")));
        final TableInfo _infoConsent = new TableInfo("Consent", _columnsConsent, _foreignKeysConsent, _indicesConsent);
        final TableInfo _existingConsent = TableInfo.read(_db, "Consent");
        if (! _infoConsent.equals(_existingConsent)) {
          throw new IllegalStateException("Migration didn't properly handle Consent(uk.co.syrodex.myschoolapp.app.consent.ConsentItem).\n"
                  + " Expected:\n" + _infoConsent + "\n"
                  + " Found:\n" + _existingConsent);
        }
        final HashMap<String, TableInfo.Column> _columnsConsentChild = new HashMap<String, TableInfo.Column>(4);
        _columnsConsentChild.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConsentChild.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsConsentChild.put("fk_Child", new TableInfo.Column("fk_Child", "INTEGER", false, 0));
        _columnsConsentChild.put("fk_ConsentItem", new TableInfo.Column("fk_ConsentItem", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsentChild = new HashSet<TableInfo.ForeignKey>(2);
        // CASCADE is passed as the ON DELETE argument and NO ACTION as the ON UPDATE one. This
        // matches ON UPDATE NO ACTION ON DELETE CASCADE in the DDL, even though the text lists
        // them the other way round.
        _foreignKeysConsentChild.add(new TableInfo.ForeignKey("Child", "CASCADE", "NO ACTION", Arrays.asList("fk_Child"), Arrays.asList("id")));
        _foreignKeysConsentChild.add(new TableInfo.ForeignKey("Consent", "CASCADE", "NO ACTION", Arrays.asList("fk_ConsentItem"), Arrays.asList("consent_id")));
        final HashSet<TableInfo.Index> _indicesConsentChild = new HashSet<TableInfo.Index>(2);
        _indicesConsentChild.add(new TableInfo.Index("index_ConsentChild_fk_Child", false, Arrays.asList("fk_Child")));
        _indicesConsentChild.add(new TableInfo.Index("index_ConsentChild_fk_ConsentItem", false, Arrays.asList("fk_ConsentItem")));
        final TableInfo _infoConsentChild = new TableInfo("ConsentChild", _columnsConsentChild, _foreignKeysConsentChild, _indicesConsentChild);
        final TableInfo _existingConsentChild = TableInfo.read(_db, "ConsentChild");
        if (! _infoConsentChild.equals(_existingConsentChild)) {
          throw new IllegalStateException("Migration didn't properly handle ConsentChild(uk.co.syrodex.myschoolapp.app.consent.ConsentChild).\n"
                  + " Expected:\n" + _infoConsentChild + "\n"
                  + " Found:\n" + _existingConsentChild);
        }
        final HashMap<String, TableInfo.Column> _columnsChild = new HashMap<String, TableInfo.Column>(4);
        _columnsChild.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsChild.put("forename", new TableInfo.Column("forename", "TEXT", false, 0));
        _columnsChild.put("surname", new TableInfo.Column("surname", "TEXT", false, 0));
        _columnsChild.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChild = new HashSet<TableInfo.ForeignKey>(0);
        // Child has no indexes apart from its key, so the expected index set is empty.
        final HashSet<TableInfo.Index> _indicesChild = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChild = new TableInfo("Child", _columnsChild, _foreignKeysChild, _indicesChild);
        final TableInfo _existingChild = TableInfo.read(_db, "Child");
        if (! _infoChild.equals(_existingChild)) {
          throw new IllegalStateException("Migration didn't properly handle Child(uk.co.syrodex.myschoolapp.app.consent.Child).\n"
                  + " Expected:\n" + _infoChild + "\n"
                  + " Found:\n" + _existingChild);
        }
        final HashMap<String, TableInfo.Column> _columnsConsentCategoryBind = new HashMap<String, TableInfo.Column>(3);
        _columnsConsentCategoryBind.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConsentCategoryBind.put("fk_Category", new TableInfo.Column("fk_Category", "INTEGER", true, 0));
        _columnsConsentCategoryBind.put("fk_Consent", new TableInfo.Column("fk_Consent", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsentCategoryBind = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysConsentCategoryBind.add(new TableInfo.ForeignKey("Consent", "NO ACTION", "NO ACTION", Arrays.asList("fk_Consent"), Arrays.asList("consent_id")));
        // The category side of this bind is checked against ConsentCategory, so a migration that
        // pointed it at Category fails.
        _foreignKeysConsentCategoryBind.add(new TableInfo.ForeignKey("ConsentCategory", "NO ACTION", "NO ACTION", Arrays.asList("fk_Category"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesConsentCategoryBind = new HashSet<TableInfo.Index>(2);
        _indicesConsentCategoryBind.add(new TableInfo.Index("index_ConsentCategoryBind_fk_Category", false, Arrays.asList("fk_Category")));
        _indicesConsentCategoryBind.add(new TableInfo.Index("index_ConsentCategoryBind_fk_Consent", false, Arrays.asList("fk_Consent")));
        final TableInfo _infoConsentCategoryBind = new TableInfo("ConsentCategoryBind", _columnsConsentCategoryBind, _foreignKeysConsentCategoryBind, _indicesConsentCategoryBind);
        final TableInfo _existingConsentCategoryBind = TableInfo.read(_db, "ConsentCategoryBind");
        if (! _infoConsentCategoryBind.equals(_existingConsentCategoryBind)) {
          throw new IllegalStateException("Migration didn't properly handle ConsentCategoryBind(uk.co.syrodex.myschoolapp.app.consent.ConsentCategoryBind).\n"
                  + " Expected:\n" + _infoConsentCategoryBind + "\n"
                  + " Found:\n" + _existingConsentCategoryBind);
        }
        final HashMap<String, TableInfo.Column> _columnsConsentCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsConsentCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConsentCategory.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0));
        _columnsConsentCategory.put("is_year_group", new TableInfo.Column("is_year_group", "INTEGER", true, 0));
        _columnsConsentCategory.put("category_order", new TableInfo.Column("category_order", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsentCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConsentCategory = new HashSet<TableInfo.Index>(1);
        _indicesConsentCategory.add(new TableInfo.Index("index_ConsentCategory_category_order", false, Arrays.asList("category_order")));
        final TableInfo _infoConsentCategory = new TableInfo("ConsentCategory", _columnsConsentCategory, _foreignKeysConsentCategory, _indicesConsentCategory);
        final TableInfo _existingConsentCategory = TableInfo.read(_db, "ConsentCategory");
        if (! _infoConsentCategory.equals(_existingConsentCategory)) {
          throw new IllegalStateException("Migration didn't properly handle ConsentCategory(uk.co.syrodex.myschoolapp.app.consent.ConsentCategory).\n"
                  + " Expected:\n" + _infoConsentCategory + "\n"
                  + " Found:\n" + _existingConsentCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsPushMessage = new HashMap<String, TableInfo.Column>(9);
        // id is the key, and every reference column below is expected to be nullable.
        _columnsPushMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPushMessage.put("calendar_event_id", new TableInfo.Column("calendar_event_id", "INTEGER", false, 0));
        _columnsPushMessage.put("news_item_id", new TableInfo.Column("news_item_id", "INTEGER", false, 0));
        _columnsPushMessage.put("document_id", new TableInfo.Column("document_id", "INTEGER", false, 0));
        _columnsPushMessage.put("consent_id", new TableInfo.Column("consent_id", "INTEGER", false, 0));
        _columnsPushMessage.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0));
        _columnsPushMessage.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsPushMessage.put("target", new TableInfo.Column("target", "TEXT", false, 0));
        _columnsPushMessage.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMessage = new HashSet<TableInfo.ForeignKey>(0);
        // PushMessage is expected to have no indexes at all.
        final HashSet<TableInfo.Index> _indicesPushMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMessage = new TableInfo("PushMessage", _columnsPushMessage, _foreignKeysPushMessage, _indicesPushMessage);
        final TableInfo _existingPushMessage = TableInfo.read(_db, "PushMessage");
        if (! _infoPushMessage.equals(_existingPushMessage)) {
          throw new IllegalStateException("Migration didn't properly handle PushMessage(uk.co.syrodex.myschoolapp.app.models.PushMessageExt).\n"
                  + " Expected:\n" + _infoPushMessage + "\n"
                  + " Found:\n" + _existingPushMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(7);
        // event_id, not id, is the key column here.
        _columnsEvent.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 1));
        // id is expected NOT NULL but with key position 0, meaning it is not part of the primary
        // key.
        _columnsEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsEvent.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsEvent.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsEvent.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0));
        _columnsEvent.put("date_add", new TableInfo.Column("date_add", "INTEGER", true, 0));
        _columnsEvent.put("sent", new TableInfo.Column("sent", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(1);
        _indicesEvent.add(new TableInfo.Index("index_Event_date_add", false, Arrays.asList("date_add")));
        final TableInfo _infoEvent = new TableInfo("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final TableInfo _existingEvent = TableInfo.read(_db, "Event");
        if (! _infoEvent.equals(_existingEvent)) {
          throw new IllegalStateException("Migration didn't properly handle Event(uk.co.syrodex.myschoolapp.app.models.Event).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
      }
    }, "2eb4bead88016754ca380eb2c49b0324", "1826397ac2464e42642df8a1e7dfacff");
    // Builds the helper configuration with the same context and file name, attaching the callback
    // above so that every open goes through RoomOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the configuration creates the actual helper, so a factory supplied to
    // the builder is used here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tracks exactly the fourteen app tables; a table missing from this list would not notify
    // observers of queries that read it.
    return new InvalidationTracker(this, "News","Category","NewCategoryBind","Config","CalendarEvent","EventCategoryBind","SchoolBrief","Consent","ConsentChild","Child","ConsentCategoryBind","ConsentCategory","PushMessage","Event");
  }

  /**
   * Deletes every row from the fourteen tables inside one transaction while keeping the schema,
   * then checkpoints the log and vacuums to shrink the file.
   */
  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the builder allowed main-thread queries, since the
    // deletes and VACUUM can take a long time.
    super.assertNotMainThread();
    // Writable connection from the inherited helper, used for the raw statements issued outside
    // the transaction calls.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Deferred foreign keys are used only on API 21 (Lollipop) and later; older devices take the
    // path that switches enforcement off instead.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Inside the transaction, this postpones foreign-key checks until commit. Deleting a
        // parent such as Category before EventCategoryBind's rows are gone therefore does not fail
        // midway, and by commit every table is empty so no violation remains.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // The delete order matters only when checks are immediate; with deferral or enforcement off,
      // all rows are gone before any check runs.
      _db.execSQL("DELETE FROM `NewCategoryBind`");
      _db.execSQL("DELETE FROM `News`");
      _db.execSQL("DELETE FROM `EventCategoryBind`");
      _db.execSQL("DELETE FROM `Category`");
      _db.execSQL("DELETE FROM `Config`");
      _db.execSQL("DELETE FROM `CalendarEvent`");
      _db.execSQL("DELETE FROM `SchoolBrief`");
      // With enforcement on, deleting Consent also cascades to the ConsentChild rows that
      // reference it; the next statement removes the rest, such as rows with a NULL
      // fk_ConsentItem.
      _db.execSQL("DELETE FROM `Consent`");
      _db.execSQL("DELETE FROM `ConsentChild`");
      _db.execSQL("DELETE FROM `Child`");
      _db.execSQL("DELETE FROM `ConsentCategoryBind`");
      _db.execSQL("DELETE FROM `ConsentCategory`");
      _db.execSQL("DELETE FROM `PushMessage`");
      _db.execSQL("DELETE FROM `Event`");
      // Marks success so that endTransaction commits; if any delete throws, this line is skipped
      // and the finally block rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, committing or rolling back the deletes.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Restores enforcement on older devices once the transaction has closed, returning the
        // connection to the state onOpen set up.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller already holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lazy creation with double-checked locking: the fast path returns the cached store without
   * locking, and the lock on this database object makes sure only one MSAStore_Impl is built when
   * several threads call at once. Every later call returns that same instance.
   */
  @Override
  public MSAStore msa2Store() {
    if (_mSAStore != null) {
      return _mSAStore;
    } else {
      synchronized(this) {
        // Checked again under the lock, because another thread may have created the store between
        // the first test and taking the lock.
        if(_mSAStore == null) {
          _mSAStore = new MSAStore_Impl(this);
        }
        return _mSAStore;
      }
    }
  }
}
