/*
 * Signs in as the seed parent and checks the home page, news categories and detail pager, the
 * messages list, and where a tapped push notification leads, reading each result from the screen
 * dump and the server's recorded state. Push steps post a notification through the driver and the
 * notification step taps it, so the extras of the latest push decide where the app goes. One test
 * calls the messaging service directly to see what a second message without texts posts, and
 * another switches the default locale to Thai and restores it afterwards.
 */
package uk.co.syrodex.myschoolapp.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.push.MSAFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home, News, Messages and push notifications, signed in as the seed parent of Oakfield.
 */
public class HomeNewsMessagesPushTest extends AppTestBase {

    /**
     * Counts non-overlapping occurrences: splitting with limit -1 keeps trailing empty pieces, so
     * "a x b x" split on "x" gives three pieces and a count of 2, where the default limit would
     * drop the last piece and give 1.
     */
    private static int count(String screen, String text) {
        return screen.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    public void homeShowsComingUpAndNewsOnceAndOpensKeyDatesAndInformation() throws Exception {
        signIn();
        // The text nextEvent gives for school 1 is what the coming-up section must show on the
        // home page.
        String next = nextEvent(1);
        assertShows(app.screen(), "fragment: HomeFragment", next, "Year 1 brought the house down", "Our December newsletter is out");

        app.step("tap home_top_key_dates");
        String keyDates = app.screen();
        assertShows(keyDates, "fragment: CalendarEventListFragment", "Last day of autumn term");
        // The key dates list is narrower than the full calendar, so the winter fair must not be in
        // it.
        assertFalse(keyDates, keyDates.contains("PTA Winter Fair"));
        app.steps("back");
        String home = app.screen();
        // Going back must not add the home sections a second time: the coming-up event and the
        // news headline each appear exactly once.
        assertEquals(home, 1, count(home, next));
        assertEquals(home, 1, count(home, "Year 1 brought the house down"));

        app.steps("tap home_top_information");
        assertShows(app.screen(), "fragment: NewsDetailContentFragment", "A friendly village primary school");
    }

    @Test
    public void newsListsByCategoryAndDetailSwipesAndOpensPdfEventAndWebLink() throws Exception {
        signIn().steps("tap News");
        assertShows(app.screen(), "fragment: NewsFragment", "All", "Year 4", "PTA",
                "Year 1 brought the house down", "Year 4 visit the Science Museum");
        app.steps("tap Year 4");
        String year4 = app.screen();
        assertShows(year4, "Well done to our Year 4 footballers", "Year 4 visit the Science Museum");
        // The Year 4 tab filters by category, so the Year 1 story must drop out.
        assertFalse(year4, year4.contains("Year 1 brought the house down"));

        // Back on All, the newsletter opens in the detail pager, and one left swipe moves to the
        // winter fair story, whose event and PDF links are then followed.
        app.steps("tap All", "tap Our December newsletter is out: dates, clubs and the winter fair.", "swipe news_detail_pager left");
        assertShows(app.screen(), "fragment: NewsDetailFragment", "Stalls, games and Father Christmas");
        app.steps("tap news_detail_share_event");
        assertShows(app.screen(), "fragment: CalendarEventDetailContentFragment", "PTA Winter Fair");
        app.steps("back", "tap news_detail_share_pdf", "allow");
        assertShows(app.screen(), "activity: PdfActivity", "December newsletter", "newsletter_december.pdf 1 page");

        // Three more swipes reach the story that carries a website link, which opens in the app's
        // web view.
        app.steps("back", "swipe news_detail_pager left", "swipe news_detail_pager left", "swipe news_detail_pager left",
                "tap news_detail_share_website");
        assertShows(app.screen(), "fragment: WebviewFragment", "web: https://oakfield.example/library/reading-list");
    }

    @Test
    public void messagesListNewestFirstMarksThemReadSendsReceiptsAndOpensTheirTarget() throws Exception {
        signIn().steps("tap Menu");
        String menu = app.screen();
        // Before the list is opened, the badge of five shows next to both Messages entries.
        assertEquals(menu, 2, count(menu, "Messages\n  5\n"));
        app.steps("tap Messages");
        String list = app.screen();
        // Five markers show on opening; after visiting targets and coming back there are none,
        // which is how the test sees messages marked read.
        assertEquals(list, 5, count(list, "\u25CF"));
        assertTrue(list, list.indexOf("Photos from the Year 1 nativity play") < list.indexOf("Reminder: Christmas concert")
                && list.indexOf("Reminder: Christmas concert") < list.indexOf("Year 4 football kits"));
        // Opening the list clears the menu badge, and the server must by then hold read receipts
        // for these message ids.
        assertFalse(list, list.contains("Messages\n  5\n"));
        assertShows(server.state().get("read_receipts").toString(), "5001", "5002", "5004", "5005");

        app.steps("tap Reminder: Christmas concert on Thursday at 6pm.");
        assertShows(app.screen(), "fragment: CalendarEventDetailContentFragment", "Choir and orchestra concert");
        app.steps("back", "tap Photos from the Year 1 nativity play are in the news.");
        assertShows(app.screen(), "fragment: NewsDetailContentFragment", "Thank you to everyone who came");
        app.steps("back");
        assertEquals(0, count(app.screen(), "\u25CF"));
    }

    @Test
    public void messageDatesReadTheServersDayOnADeviceInThai() throws Exception {
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("th", "TH"));
        try {
            signIn().steps("tap Menu", "tap Messages");
            // Takes the first pushed message's time as the server wrote it, with a numeric offset,
            // so the expected text is built from the same instant.
            String sent = server.state().getAsJsonArray("push_messages").get(0).getAsJsonObject().get("created_at").getAsString();
            Date date = Date.from(OffsetDateTime.parse(sent, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")).toInstant());
            // As the list shows it: the device's own calendar (Buddhist era) and time zone.
            assertShows(app.screen(), new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date));
        } finally {
            // Restores the device locale even when an assertion fails, so later tests do not run
            // in Thai.
            Locale.setDefault(device);
        }
    }

    @Test
    public void pushNotificationOpensTheNewsItem() throws Exception {
        // The notification's title and text come from title_data and body_data, and tapping it
        // opens news item 102 under the News heading.
        signIn().steps("push target=news-item news_item_id=102 title_data=Oakfield body_data=Newsletter");
        assertShows(app.screen(), "notification: Oakfield | Newsletter");
        app.steps("notification");
        assertShows(app.screen(), "fragment: NewsDetailContentFragment\n  News\n", "Our December newsletter is out");

        // Firebase hands messages in quick succession to the same running service: a later one
        // without title or body shows the defaults, not the earlier texts.
        Map<String, String> first = new HashMap<>();
        first.put("title_data", "Oakfield");
        first.put("body_data", "Dates");
        // One service instance receives both messages; the second carries only a news id and no
        // texts.
        MSAFirebaseMessagingService service = Robolectric.setupService(MSAFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(first));
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("news_item_id", "101")));
        NotificationManager nm = (NotificationManager) app.context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        Bundle last = posted.get(posted.size() - 1).extras;
        // The expected string only matches when the title is the default and the text is a single
        // space, so neither text of the first message carried over.
        assertEquals("My School App |  ", last.getCharSequence(Notification.EXTRA_TITLE) + " | " + last.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void menuBadgeStaysOnMessagesWhenTheMenuScrollsPastIt() throws Exception {
        RuntimeEnvironment.setQualifiers("+land"); // the device held sideways: the menu scrolls past Messages
        signIn().step("tap Menu");
        // Eight upward swipes scroll the menu down past the Messages row to the childcare entry.
        for (int i = 0; i < 8; i++) {
            app.step("swipe menu_list up");
        }
        String menu = app.screen();
        assertShows(menu, "Local childcare");
        assertEquals(menu, 1, count(menu, "  5\n")); // the bottom bar's Messages only
    }

    @Test
    public void pushRulesLatestExtrasUnknownIdSecondDocumentTapDocFileAndLauncherExtras() throws Exception {
        // Two pushes before one tap: the tap must open the calendar event of the second push, not
        // the news item of the first.
        signIn().steps("push target=news-item news_item_id=102 body_data=First",
                "push target=calendar-event calendar_event_id=2006 body_data=Second", "notification");
        assertShows(app.screen(), "fragment: CalendarEventDetailContentFragment", "PTA Winter Fair");

        // A news id the server does not hold falls back to the home page.
        app.steps("push target=news-item news_item_id=999 body_data=Gone", "notification");
        assertShows(app.screen(), "fragment: HomeFragment", "Oakfield Primary School");

        // The same document is pushed and opened twice with back in between, and the second tap
        // must still open the PDF.
        app.steps("push target=document document_id=9001 body_data=Dates", "notification", "back",
                "push target=document document_id=9001 body_data=Again", "notification");
        assertShows(app.screen(), "activity: PdfActivity", "term_dates_2026_27.pdf 1 page");
        // A .doc document is not shown in the app; it goes out as a view intent with the Word
        // type.
        app.steps("back", "push target=document document_id=9002 body_data=Form", "notification");
        assertShows(app.screen(), "intent: android.intent.action.VIEW content://uk.co.syrodex.milefield.app/files/uniform_order_form.doc type=application/msword");

        // Relaunching with consent extras opens that consent's detail page directly.
        app.steps("relaunch target=consent consent_id=303");
        assertShows(app.screen(), "fragment: ConsentDetailFragment", "Year 1 swimming lessons");
    }
}
