/*
 * Declares the Room data-access interface for the app's local SQLite store. It covers school
 * briefs, news, calendar events, children, consent items and their categories, generic categories,
 * queued events and push messages. Items are linked to categories through the bind tables
 * NewCategoryBind, EventCategoryBind and ConsentCategoryBind, and the by-category queries filter
 * through those joins. Most lists come back sorted by an *_order column, and the MAX(order)
 * queries let callers pick the next order value when appending.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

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

@Dao
public interface MSAStore {

    /**
     * Rows come back in ascending school_order, so the list order matches the order values callers
     * assigned.
     */
    @Query("SELECT * FROM SchoolBrief ORDER BY school_order")
    List<SchoolBrief> selectAllSchoolBrief();

    /**
     * Room returns null when no row has this school_id, so callers must check the result.
     */
    @Query("SELECT * FROM SchoolBrief WHERE school_id = :id LIMIT 1")
    SchoolBrief selectSchoolBriefById(int id);

    /**
     * Returns the SQLite rowId of the new row. The default conflict strategy aborts, so inserting
     * an existing primary key throws instead of replacing.
     */
    @Insert
    long insertSchoolBrief(SchoolBrief schoolBrief);
    @Update
    void updateSchoolBrief(SchoolBrief schoolBrief);
    @Delete
    void deleteSchoolBrief(SchoolBrief schoolBrief);
    /**
     * MAX over an empty table yields SQL NULL, hence the boxed Integer. For example, an empty
     * table gives null and orders 1 and 4 give 4, so a caller appending a row must map null to a
     * start value before adding 1.
     */
    @Query("SELECT MAX(school_order) FROM SchoolBrief")
    Integer selectMaxSchoolBrief();
    @Query("DELETE FROM SchoolBrief")
    void deleteAllSchoolBrief();
    @Insert
    void insertSchoolBriefs(List<SchoolBrief> schoolBriefs);
    //-----------------------------------------------------
    //  NEWS
    //-----------------------------------------------------
    @Query("SELECT * FROM News ORDER BY news_order")
    List<News> selectNews();
    @Insert
    long insertNews(News news);
    @Update
    void updateNews(News news);
    @Delete
    void deleteNews(News news);
    @Query("SELECT MAX(news_order) FROM News")
    Integer selectMaxNews();
    @Query("DELETE FROM News")
    void deleteAllNews();
    /**
     * The WHERE on B.fk_Category drops news rows with no bind row, so only news linked to
     * categoryId are returned. DISTINCT collapses a news row that has several bind rows for the
     * same category.
     */
    @Query("SELECT DISTINCT N.* FROM News AS N \n" +
            "LEFT JOIN NewCategoryBind AS B ON B.fk_News = N.id \n" +
            "WHERE B.fk_Category = :categoryId \n" +
            "ORDER BY N.news_order ")
    List<News> selectNewsByCategory(int categoryId);
    /**
     * The list overload inserts every bind in one call. The single overload below returns the new
     * rowId.
     */
    @Insert
    void insertJoin(List<NewCategoryBind> joins);
    @Insert
    long insertJoin(NewCategoryBind join);
    @Query("DELETE FROM NewCategoryBind")
    void deleteAllJoins();
    //-----------------------------------------------------
    //  CalendarEvent
    //-----------------------------------------------------
    @Query("SELECT * FROM CalendarEvent ORDER BY event_order")
    List<CalendarEvent> selectCalendarEvent();
    @Query("SELECT * FROM CalendarEvent WHERE id = :id")
    CalendarEvent selectCalendarEventById(int id);
    @Insert
    long insertCalendarEvent(CalendarEvent calendarEvent);
    @Update
    void updateCalendarEvent(CalendarEvent calendarEvent);
    @Delete
    void deleteCalendarEvent(CalendarEvent calendarEvent);
    @Query("SELECT MAX(event_order) FROM CalendarEvent")
    Integer selectMaxOrderCalendarEvent();
    @Query("DELETE FROM CalendarEvent")
    void deleteAllCalendarEvents();

    /**
     * key_date is stored as an integer flag, and only rows equal to 1 are returned.
     */
    @Query("SELECT * FROM CalendarEvent WHERE key_date = 1 ORDER BY event_order")
    List<CalendarEvent> selectCalendarEventKeyDate();

    @Query("SELECT DISTINCT N.* FROM CalendarEvent AS N \n" +
            "LEFT JOIN EventCategoryBind AS B ON B.fk_Event = N.id \n" +
            "WHERE B.fk_Category = :categoryId \n" +
            "ORDER BY N.event_order ")
    List<CalendarEvent> selectCalendarByCategory(int categoryId);
    @Insert
    void insertJoinCalendar(List<EventCategoryBind> joins);
    @Insert
    long insertJoinCalendar(EventCategoryBind cal);
    @Query("DELETE FROM EventCategoryBind")
    void deleteAllCalendarJoins();
    /**
     * Counts the bind rows for this category and event pair. Zero means they are not linked yet,
     * so callers can test this before insertJoinCalendar to avoid a second identical bind.
     */
    @Query("SELECT COUNT(*) FROM EventCategoryBind WHERE fk_Category = :cat AND fk_Event = :ev ")
    int existJoinCalendar(int cat, int ev);

    /**
     * Returns only events lying wholly inside [from, to]. With from=100 and to=200, an event
     * spanning 150 to 250 is excluded because its end is past to. The bounds must use the same
     * units as the stored start and end columns.
     */
    @Query("SELECT DISTINCT * FROM CalendarEvent WHERE eventStartDate >= :from AND eventEndDate <= :to  \n" +
            "ORDER BY event_order")
    List<CalendarEvent> selectCalendarEventInterval(long from, long to);

    @Query("SELECT * FROM Child ORDER BY forename,surname")
    List<Child> selectAllChilds();

    @Query("SELECT * FROM Child WHERE id = :id LIMIT 1")
    Child selectChildById(int id);

    /**
     * Several methods share the name insert or update. Java picks among them by argument type, so
     * passing a Child, ConsentItem, ConsentChild, ConsentCategoryBind or List<ConsentItem> selects
     * the matching table.
     */
    @Insert
    long insert(Child child);

    @Update
    void update(Child child);

    @Query("DELETE FROM Child WHERE id = :id")
    void deleteChildById(int id);

    @Query("DELETE FROM Child")
    void deleteAllChild();

    @Query("SELECT * FROM Consent ORDER BY consent_order, consent_title")
    List<ConsentItem> selectAllConsentItem();

    /**
     * The inner join keeps only consent items that have a bind row for cat_id, ordered by
     * consent_order.
     */
    @Query("SELECT C.* FROM ConsentCategoryBind AS B JOIN Consent AS C On C.consent_id = B.fk_Consent WHERE fk_Category = :cat_id ORDER BY C.consent_order")
    List<ConsentItem> selectConsentItemByCategory(int cat_id);
    /**
     * Same as the query above, but the category is matched by category_name through
     * ConsentCategory rather than by id.
     */
    @Query("SELECT C.* FROM ConsentCategoryBind AS B JOIN Consent AS C On C.consent_id = B.fk_Consent JOIN ConsentCategory AS CC ON CC.id = B.fk_Category WHERE CC.category_name = :name ORDER BY C.consent_order")
    List<ConsentItem> selectConsentItemByCategoryName(String name);
    @Insert
    void insert(List<ConsentItem> consentItems);
    @Delete
    void deleteCategory(ConsentCategory category);

    @Query("DELETE FROM Consent")
    void deleteAllConsentItem();

    @Query("DELETE FROM ConsentCategory")
    void deleteAllConsentCategory();
    @Insert
    long insertConsentCategory(ConsentCategory category);
    /**
     * Despite the name, this overload writes ConsentCategoryBind rows, not categories.
     */
    @Insert
    void insertConsentCategory(List<ConsentCategoryBind> binds);

    @Query("DELETE FROM ConsentCategoryBind")
    void deleteAllConsentCategoryBind();

    @Query("SELECT * FROM ConsentCategory ORDER BY category_order")
    List<ConsentCategory> selectConsentCategory();
    @Query("SELECT * FROM ConsentCategory WHERE category_name = :name LIMIT 1")
    ConsentCategory selectConsentCategoryByName(String name);
    /**
     * In SQLite '==' is the same test as '='. These consent-category lists sort by name first,
     * while the Category versions further down sort by order first.
     */
    @Query("SELECT * FROM ConsentCategory WHERE is_year_group == 1 ORDER BY category_name, category_order")
    List<ConsentCategory> selectConsentCategoryYearGroups();
    @Query("SELECT * FROM ConsentCategory WHERE is_year_group == 0 ORDER BY category_name, category_order")
    List<ConsentCategory> selectConsentCategoryOthers();


    @Update
    void update(ConsentItem item);

    @Insert
    long insert(ConsentItem item);

    @Query("SELECT * FROM Consent WHERE consent_id = :id LIMIT 1")
    ConsentItem selectConsentItemById(int id);

    @Update
    void update(ConsentChild consentChild);

    @Insert
    long insert(ConsentChild consentChild);

    @Insert
    void insertConsentChild(List<ConsentChild> children);

    @Query("SELECT * FROM ConsentChild WHERE id = :id LIMIT 1")
    ConsentChild selectConsentChildById(int id);

    @Query("SELECT CC.* FROM ConsentChild AS CC\n" +
            "WHERE CC.fk_ConsentItem = :consent_id")
    List<ConsentChild> selectConsentChildsByConsentId(int consent_id);

    /**
     * Lists the children with a ConsentChild row for this consent, sorted by surname then
     * forename.
     */
    @Query("SELECT CH.* FROM ConsentChild AS CC JOIN Child AS CH ON CC.fk_Child = CH.id WHERE CC.fk_ConsentItem = :consent_id ORDER BY surname, forename ")
    List<Child> selectChildsByConsent(int consent_id);

    /**
     * Narrows the query above to one child. The list is empty when that child has no ConsentChild
     * row for the consent.
     */
    @Query("SELECT CH.* FROM ConsentChild AS CC JOIN Child AS CH ON CC.fk_Child = CH.id WHERE CC.fk_ConsentItem = :consent_id AND CC.fk_Child = :child_id ORDER BY surname, forename ")
    List<Child> selectChildsByConsentAndChildId(int consent_id, int child_id);

    @Delete
    void deleteCategory(Category category);

    @Query("DELETE FROM Category")
    void deleteAllCategories();
    @Insert
    long insertCategory(Category category);
    @Update
    void updateCategory(Category category);
    @Update
    void updateCategories(List<Category> categories);
    @Query("SELECT * FROM Category WHERE category_name = :name LIMIT 1")
    Category selectCategoryByName(String name);
    @Query("SELECT * FROM Category ORDER BY category_order")
    List<Category> selectCategories();
    @Query("SELECT * FROM Category WHERE is_year_group == 1 ORDER BY category_order, category_name")
    List<Category> selectCategoryYearGroups();
    @Query("SELECT * FROM Category WHERE is_year_group == 0 ORDER BY category_order, category_name")
    List<Category> selectCategoryOthers();

    @Query("DELETE FROM Event")
    void deleteAllEvents();

    @Query("DELETE FROM Event WHERE event_id = :id")
    void deleteEventById(int id);

    @Query("SELECT * FROM Event ORDER BY date_add")
    List<Event> selectAllEvents();
    @Query("SELECT * FROM Event WHERE event_id = :id LIMIT 1")
    Event selectEventById(int id);
    /**
     * sent = 0 marks events not yet sent. They come back in ascending date_add, so the earliest
     * added is first.
     */
    @Query("SELECT * FROM Event WHERE sent = 0 ORDER BY date_add")
    List<Event> selectAllEventsToSend();
    @Insert
    long insertEvent(Event event);

    @Insert
    void insertEvents(List<Event> events);

    @Update
    void updateEvent(Event event);

    /**
     * Parameter order is child first, then consent; null is returned when the pair has no row.
     */
    @Query("SELECT * FROM ConsentChild WHERE fk_Child = :child_id AND fk_ConsentItem = :consent_id  LIMIT 1")
    ConsentChild selectConsentChildByChildAndConsent(int child_id, int consent_id);

    @Query("SELECT * FROM ConsentChild WHERE fk_ConsentItem = :consent_id")
    List<ConsentChild> selectConsentChildByConsentId(int consent_id);

    @Query("DELETE FROM ConsentChild WHERE id = :id")
    void deleteConsentChildById(int id);

    @Query("DELETE FROM ConsentChild")
    void deleteAllConsentChild();

    @Query("DELETE FROM Consent WHERE consent_id = :id")
    void deleteConsentItemById(int id);

    @Query("DELETE FROM ConsentCategoryBind WHERE id = :id")
    void deleteConsentCategoryBindById(int id);

    @Query("DELETE FROM PushMessage")
    void deleteAllPushMessages();

    @Query("SELECT * FROM PushMessage ORDER BY created_at")
    List<PushMessageExt> selectPushMessages();
    @Insert
    void insertPushMessages(List<PushMessageExt> messages);
    @Insert
    long insertPushMessage(PushMessageExt message);

    /**
     * Although named update, this is an insert with REPLACE. If a row with the same primary key
     * exists, SQLite deletes it and inserts the new one, so the call works as an upsert and
     * returns the rowId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long updatePushMessage(PushMessageExt message);

    @Query("SELECT * FROM ConsentCategoryBind WHERE id = :id LIMIT 1")
    ConsentCategoryBind selectConsentCategoryBindById(int id);

    @Update
    void update(ConsentCategoryBind item);

    @Insert
    long insert(ConsentCategoryBind bind);

    @Update
    void updateConsentCategory(ConsentCategory category);
    @Update
    void updateConsentCategory(List<ConsentCategory> categories);

}
