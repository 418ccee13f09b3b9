/*
 * Signs in and drives the calendar's month grid, list view and event detail against the stub
 * server, checking what each screen shows and what the fake device calendar receives. Every
 * expected month, day and time comes from start(), which reads an event's start from the server's
 * current state. turn() steps the grid by the signed month difference between two dates, and
 * cell() and marked() inspect the grid's child views for one day. openEvent() is the shared path
 * into a detail: sign in, open the calendar at the current month, turn to the event's month and
 * tap its title.
 */
package uk.co.syrodex.myschoolapp.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CellView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;

import uk.co.syrodex.myschoolapp.app.db.MSA2Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The calendar: month grid with the month's events, list view with tabs, event detail with the
 * device calendar, web link and map. The seed's dates follow the day the server starts, so every
 * month, day and date checked here is read from the server's state.
 */
public class CalendarTest extends AppTestBase {

    /**
     * marked() compares each cell's background with this colour; a cell with a ColorDrawable of
     * any other colour counts as unmarked.
     */
    private static final int SCHOOL_CALENDAR_COLOUR = Color.parseColor("#2E7D32");

    @Test
    public void monthGridMarksEventDaysListsTheMonthAndFollowsMonthAndDay() throws Exception {
        signIn().step("tap Calendar");
        // The grid opens at the current month, so month(now) is the heading expected before any
        // turning.
        assertShows(app.screen(), "fragment: CalendarEventGridContentFragment", month(LocalDateTime.now()));
        LocalDateTime concert = start("Christmas concert"), nativity = start("Year 1 nativity play");
        turn(LocalDateTime.now(), concert);
        assertShows(app.screen(), month(concert), "Christmas concert");
        // Once the grid has loaded, the local store is expected to hold 12 calendar rows.
        assertEquals(12, MSA2Database.get(app.context()).msa2Store().selectCalendarEvent().size());
        // Both cells are looked up while the concert's month is shown, so a day before the 1st is
        // found among the previous month's leading cells rather than the current month's.
        assertTrue(marked(concert, concert));
        assertFalse(marked(concert.minusDays(1), concert));

        turn(concert, nativity);
        // The tap step is given the cell's indexOfChild plus one, as the grid step counts its
        // children from one.
        app.step("tap calendar_gridview #" + (((ViewGroup) app.find("calendar_gridview")).indexOfChild(cell(nativity, nativity)) + 1));
        assertShows(app.screen(), "Year 1 nativity play");

        LocalDateTime football = start("Year 4 football tournament");
        turn(nativity, football);
        String screen = app.screen();
        assertShows(screen, month(football), "Year 4 football tournament");
        // The list under the grid follows the grid's month, so an event from the earlier month
        // must be gone.
        assertFalse(screen.contains("Year 1 nativity play"));
        assertTrue(marked(football, football));

        // Back from an event the grid shows the month it was left at.
        app.steps("tap Year 4 football tournament", "back", "wait 500");
        assertShows(app.screen(), "fragment: CalendarEventGridContentFragment", month(football), "Year 4 football tournament");
    }

    @Test
    public void listViewHasTabsWithMonthSeparatorsScrolledToTodayAndOpensTheGivenTab() throws Exception {
        // Home's key dates button opens the list view directly, with its row of tabs and month
        // separators.
        signIn().steps("tap home_top_key_dates", "wait 500");
        String screen = app.screen();
        // separator() yields the list heading, e.g. an event in January gives "Jan" followed by
        // its year.
        assertShows(screen, "fragment: CalendarEventListFragment", "Grid view", "All", "Key dates", "Year 1", "Year 4",
                "School life", "Sport", "PTA", "Trips", "Spring term starts", separator("Spring term starts"));

        app.steps("tap PTA", "wait 500");
        screen = app.screen();
        assertShows(screen, "PTA Winter Fair", separator("PTA meeting"));
        // The PTA tab filters rows by category, so an event outside it must not appear.
        assertFalse(screen.contains("Last day of autumn term"));

        app.step("tap Grid view");
        assertShows(app.screen(), "fragment: CalendarEventGridContentFragment", "List view");
        app.step("tap List view");
        assertShows(app.screen(), "fragment: CalendarEventListFragment", "Spring term starts");

        // The seed's PTA meeting comes without a map flag: its detail shows, with no map.
        app.steps("tap PTA", "wait 500", "tap PTA meeting");
        screen = app.screen();
        assertShows(screen, "fragment: CalendarEventDetailContentFragment", "Planning the spring disco");
        // The screen text is passed as the failure message, so a failing run shows what was on
        // screen.
        assertFalse(screen, screen.contains("Open in Maps"));
    }

    @Test
    public void eventDetailAddsToDeviceCalendarOpensWebLinkAndMaps() throws Exception {
        LocalDateTime trip = openEvent("Year 4 trip to the Science Museum");
        // The detail shows the coordinates to five decimals and the times as a range.
        assertShows(app.screen(), "fragment: CalendarEventDetailContentFragment", "09:00 - 15:00",
                "Year 4 trip to the Science Museum", "Coach leaves at 9am sharp",
                "Year 4 trip to the Science Museum 51.49780, -0.17450", "Add to calendar", "Open in Maps", "Open web link");

        app.steps("tap Add to calendar", "allow");
        // The fake calendar's line uses ISO days from day(), so a trip on one day reads that day,
        // then 09:00, then the same day again, then 15:00.
        assertShows(app.screen(), "Success", "The event has been added to your calendar.",
                "calendar: added Year 4 trip to the Science Museum, " + day(trip) + " 09:00 - " + day(trip) + " 15:00, calendar 1");
        // One tap of Add to calendar must add exactly one event.
        assertEquals(1, app.calendar.events.size());

        app.steps("tap OK", "tap Open in Maps");
        // The geo intent carries the coordinates with trailing zeros dropped and the title with
        // spaces as plus signs, unlike the on-screen text.
        assertShows(app.screen(), "intent: android.intent.action.VIEW geo:0,0?q=51.4978,-0.1745(Year+4+trip+to+the+Science+Museum)");

        app.step("tap Open web link");
        assertShows(app.screen(), "activity: WebviewActivity", "web: https://sciencemuseum.example");

        // An all-day event goes in at the UTC midnights around its day, as the provider keeps them.
        LocalDateTime inset = start("INSET day: school closed to pupils");
        // Two backs leave the web page and the detail and return to the grid, still at the trip's
        // month, so turn() starts from the trip.
        app.steps("back", "back", "wait 500");
        turn(trip, inset);
        app.steps("tap INSET day: school closed to pupils", "tap Add to calendar");
        // An all-day event runs from its own day's midnight to the next day's midnight, hence
        // day(inset.plusDays(1)).
        assertShows(app.screen(), "calendar: added INSET day: school closed to pupils, " + day(inset) + " 00:00 - "
                + day(inset.plusDays(1)) + " 00:00, all day, calendar 1");
    }

    @Test
    public void eventDatesReadTheServersDayOnADeviceInThai() throws Exception {
        // The device locale is saved here and restored in finally, so later tests in the same JVM
        // keep the default.
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("th", "TH"));
        try {
            LocalDateTime trip = openEvent("Year 4 trip to the Science Museum");
            app.steps("tap Add to calendar", "allow");
            // Under Thai the expected text still uses ISO days from day(), so the added event must
            // land on the server's day whatever the locale formats.
            assertShows(app.screen(), "calendar: added Year 4 trip to the Science Museum, " + day(trip) + " 09:00 - " + day(trip) + " 15:00");
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void refusedCalendarPermissionAddsNothingAndExplainsOnTheNextTap() throws Exception {
        LocalDateTime concert = openEvent("Christmas concert");
        app.steps("tap Add to calendar", "deny");
        // After a denial, neither a success dialog nor any calendar event may appear.
        assertFalse(app.screen().contains("Success"));
        assertEquals(0, app.calendar.events.size());

        // A second tap after a denial first shows an explanation, and only its OK leads to a new
        // request.
        app.step("tap Add to calendar");
        assertShows(app.screen(), "Permission needed", "The app needs access to your calendar to add this event.");
        app.steps("tap OK", "allow");
        assertShows(app.screen(), "Success", "calendar: added Christmas concert, " + day(concert) + " 18:00 - " + day(concert) + " 19:30");
    }

    /** When the seed's event of that title starts, as the server holds it today. */
    private LocalDateTime start(String title) {
        // Events are scanned in the server's order and the first one whose description matches
        // exactly wins.
        for (JsonElement e : server.state().getAsJsonArray("calendar")) {
            JsonObject event = e.getAsJsonObject();
            if (title.equals(event.get("description").getAsString())) {
                // The server's "yyyy-MM-dd HH:mm:ss" text has its space replaced by 'T' so
                // LocalDateTime.parse accepts it as ISO.
                return LocalDateTime.parse(event.get("dateStart").getAsString().replace(' ', 'T'));
            }
        }
        // A seed without that title fails the test here, naming the missing title.
        throw new AssertionError("no event " + title);
    }

    /** Signs in, opens the calendar at that event's month and taps the event; returns its start. */
    private LocalDateTime openEvent(String title) throws Exception {
        LocalDateTime start = start(title);
        signIn().step("tap Calendar");
        // The grid always opens at the current month, so turning starts from now.
        turn(LocalDateTime.now(), start);
        app.step("tap " + title);
        return start;
    }

    private static String month(LocalDateTime day) {
        // US English upper-cased, e.g. a March date gives "MARCH" and its year, matching the grid
        // heading regardless of the device locale.
        return day.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)).toUpperCase(Locale.US);
    }

    /** The list's month separator above that event. */
    private String separator(String title) {
        return start(title).format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.US));
    }

    private static String day(LocalDateTime day) {
        // LocalDate.toString gives the ISO yyyy-MM-dd form the fake calendar prints.
        return day.toLocalDate().toString();
    }

    /** Turns the month grid with its arrows from the month of one day to that of another. */
    private void turn(LocalDateTime from, LocalDateTime to) throws Exception {
        // The difference is signed: from November to the next February it is 3, giving three
        // right-arrow taps; the reverse gives -3, three left taps; the same month gives 0 and no
        // taps.
        long months = YearMonth.from(from).until(YearMonth.from(to), ChronoUnit.MONTHS);
        for (long i = 0; i < Math.abs(months); i++) {
            app.steps(months > 0 ? "tap calendar_right_arrow" : "tap calendar_left_arrow", "wait 500");
        }
    }

    /** The month grid's cell of that day while it shows the month of {@code shown}. */
    private View cell(LocalDateTime day, LocalDateTime shown) {
        ViewGroup grid = (ViewGroup) app.find("calendar_gridview");
        // The grid also shows days of the neighbouring months, so a day number alone can match
        // twice; this flag picks the cell whose prev/next-month state agrees with whether the day
        // lies outside the shown month.
        boolean otherMonth = !YearMonth.from(day).equals(YearMonth.from(shown));
        for (int i = 0; i < grid.getChildCount(); i++) {
            CellView cell = (CellView) grid.getChildAt(i);
            // The cell's states are read through ReflectionHelpers rather than a public getter.
            List<Integer> states = ReflectionHelpers.getField(cell, "customStates");
            if (String.valueOf(day.getDayOfMonth()).equals(cell.getText().toString())
                    && otherMonth == states.contains(CellView.STATE_PREV_NEXT_MONTH)) {
                return cell;
            }
        }
        throw new AssertionError("no cell for " + day);
    }

    /** Whether the month grid's cell for that day carries the school's calendar colour. */
    private boolean marked(LocalDateTime day, LocalDateTime shown) {
        Drawable background = cell(day, shown).getBackground();
        // Only a ColorDrawable of exactly the school colour counts; any other drawable, or none,
        // gives false.
        return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == SCHOOL_CALENDAR_COLOUR;
    }
}
