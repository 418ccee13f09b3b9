package uk.co.syrodex.myschoolapp.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.roomorama.caldroid.CellView;

import org.junit.Test;

import uk.co.syrodex.myschoolapp.app.db.MSA2Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The calendar: month grid with the month's events, list view with tabs, event detail with the
 * device calendar, web link and map. Seed school 1 has events from Nov 2026 to Feb 2027; today is
 * 16 Dec 2026.
 */
public class CalendarTest extends AppTestBase {

    private static final int SCHOOL_CALENDAR_COLOUR = Color.parseColor("#2E7D32");

    @Test
    public void monthGridMarksEventDaysListsTheMonthAndFollowsMonthAndDay() throws Exception {
        signIn().step("tap Calendar");
        String screen = app.screen();
        assertShows(screen, "fragment: CalendarEventGridContentFragment", "DECEMBER 2026", "Christmas concert", "Last day of autumn term");
        assertEquals(12, MSA2Database.get(app.context()).msa2Store().selectCalendarEvent().size());
        assertTrue(marked("17"));
        assertFalse(marked("16"));

        app.step("tap 10");
        assertShows(app.screen(), "Year 1 nativity play");

        app.steps("tap calendar_right_arrow", "wait 500");
        screen = app.screen();
        assertShows(screen, "JANUARY 2027", "Spring term starts", "Year 4 football tournament");
        assertFalse(screen.contains("Christmas concert"));
        assertTrue(marked("14"));

        // Back from an event the grid shows the month it was left at.
        app.steps("tap Year 4 football tournament", "back", "wait 500");
        assertShows(app.screen(), "fragment: CalendarEventGridContentFragment", "JANUARY 2027", "Year 4 football tournament");
    }

    @Test
    public void listViewHasTabsWithMonthSeparatorsScrolledToTodayAndOpensTheGivenTab() throws Exception {
        signIn().steps("tap home_top_key_dates", "wait 500");
        String screen = app.screen();
        assertShows(screen, "fragment: CalendarEventListFragment", "Grid view", "All", "Key dates", "Year 1", "Year 4",
                "School life", "Sport", "PTA", "Trips", "Christmas concert", "Last day of autumn term", "Jan 2027");

        app.steps("tap PTA", "wait 500");
        screen = app.screen();
        assertShows(screen, "PTA Winter Fair", "Jan 2027");
        assertFalse(screen.contains("Last day of autumn term"));

        app.step("tap Grid view");
        assertShows(app.screen(), "fragment: CalendarEventGridContentFragment", "List view");
        app.step("tap List view");
        assertShows(app.screen(), "Christmas concert", "Last day of autumn term");
    }

    @Test
    public void eventDetailAddsToDeviceCalendarOpensWebLinkAndMaps() throws Exception {
        signIn().steps("tap Calendar", "tap calendar_left_arrow", "wait 500", "tap Year 4 trip to the Science Museum");
        assertShows(app.screen(), "fragment: CalendarEventDetailContentFragment", "09:00 - 15:00",
                "Year 4 trip to the Science Museum", "Coach leaves at 9am sharp",
                "Year 4 trip to the Science Museum 51.49780, -0.17450", "Add to calendar", "Open in Maps", "Open web link");

        app.steps("tap Add to calendar", "allow");
        assertShows(app.screen(), "Success", "The event has been added to your calendar.",
                "calendar: added Year 4 trip to the Science Museum, 2026-11-19 09:00 - 2026-11-19 15:00, calendar 1");
        assertEquals(1, app.calendar.events.size());

        app.steps("tap OK", "tap Open in Maps");
        assertShows(app.screen(), "intent: android.intent.action.VIEW geo:0,0?q=51.4978,-0.1745(Year+4+trip+to+the+Science+Museum)");

        app.step("tap Open web link");
        assertShows(app.screen(), "activity: WebviewActivity", "web: https://sciencemuseum.example");
    }

    @Test
    public void refusedCalendarPermissionAddsNothingAndExplainsOnTheNextTap() throws Exception {
        signIn().steps("tap Calendar", "tap Christmas concert", "tap Add to calendar", "deny");
        assertFalse(app.screen().contains("Success"));
        assertEquals(0, app.calendar.events.size());

        app.step("tap Add to calendar");
        assertShows(app.screen(), "Permission needed", "The app needs access to your calendar to add this event.");
        app.steps("tap OK", "allow");
        assertShows(app.screen(), "Success", "calendar: added Christmas concert, 2026-12-17 18:00 - 2026-12-17 19:30");
    }

    /** Whether the month grid's cell for that day carries the school's calendar colour. */
    private boolean marked(String day) {
        View cell = app.find(day);
        assertTrue(cell instanceof CellView);
        Drawable background = cell.getBackground();
        return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == SCHOOL_CALENDAR_COLOUR;
    }
}
