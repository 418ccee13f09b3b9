/*
 * Drives consent forms and My child through the app, checking screens against the server's stored
 * consent statuses. status() finds a consent's row for one child in the server state, and tick()
 * reads the granted tick beside a list row. Agree and Disagree go through a PIN dialog: a wrong
 * PIN must leave the server's status unchanged, a right one changes it.
 */
package uk.co.syrodex.myschoolapp.app;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Consent forms and My child: the consent list with its tabs and ticks, a consent's
 * detail with Agree behind the PIN (from the list and from a push), and the user's children
 * behind the PIN check, from the menu and from Home.
 */
public class ConsentTest extends AppTestBase {

    @Test
    public void consentListShowsCategoryTabsAndTicksItemsGrantedForEveryChild() throws Exception {
        signIn().steps("tap Menu", "tap Consent");
        String screen = app.screen();
        assertShows(screen, "fragment: ConsentListFragment", "All\n  Year 1\n  Year 4\n  School life\n  Sport",
                "Year 4 trip to the Science Museum", "Photographs on the school website", "Year 1 swimming lessons");
        // Emily and Jack both have this consent granted, so the tick shows; photographs are denied
        // for Jack, so their tick is hidden but keeps its space.
        assertEquals(View.VISIBLE, tick("Year 4 trip to the Science Museum"));
        assertEquals(View.INVISIBLE, tick("Photographs on the school website"));
    }

    @Test
    public void agreeForAChildAsksThePinSendsTheConsentAndGoesBack() throws Exception {
        signIn().steps("tap Menu", "tap Consent", "tap Photographs on the school website");
        assertShows(app.screen(), "fragment: ConsentDetailFragment", "I give consent for photographs of my child",
                "You can withdraw consent at any time in the app.", "Emily\n  granted\n  Jack\n  denied");
        // Jack is chosen and the wrong PIN 0000 entered, so the server must still hold Jack's
        // denial for consent 302.
        app.steps("tap consent_detail_child_name", "tap Jack", "tap consent_detail_agree", "type dlg_edit 0000", "tap Continue");
        assertShows(app.screen(), "The password you entered is incorrect");
        assertEquals("denied", status(302, 2).get("status").getAsString());

        // The right PIN sends the consent and returns to the list; with both children now granted,
        // the photographs row gains its tick.
        app.steps("tap OK", "tap consent_detail_agree", "type dlg_edit Pin123", "tap Continue");
        assertShows(app.screen(), "fragment: ConsentListFragment", "Consent\n  All");
        assertEquals("granted", status(302, 2).get("status").getAsString());
        assertEquals(View.VISIBLE, tick("Photographs on the school website"));
    }

    @Test
    public void consentOpenedFromAPushRefreshesItsStatusesInPlace() throws Exception {
        // A simulated push for consent 302 is opened from its notification and lands straight on
        // that consent's detail.
        signIn().steps("push target=consent consent_id=302 body_data=Photo+consent", "notification", "wait 1000");
        assertShows(app.screen(), "fragment: ConsentDetailFragment", "Photographs on the school website",
                "Emily\n  granted\n  Jack\n  denied");
        app.steps("tap consent_detail_child_name", "tap Emily", "tap consent_detail_disagree", "type dlg_edit Pin123", "tap Continue");
        // After Disagree the detail stays open and shows Emily's new status without going back to
        // the list.
        assertShows(app.screen(), "fragment: ConsentDetailFragment", "Emily\n  denied\n  Jack\n  denied");
        assertEquals("denied", status(302, 1).get("status").getAsString());
    }

    @Test
    public void myChildListsTheChildrenBehindThePinFromMenuAndHome() throws Exception {
        // My child asks for the PIN first; 0000 must be refused with the mismatch message.
        signIn().steps("tap Menu", "tap My child", "type focused 0000", "tap Done");
        assertShows(app.screen(), "The PINs don't match.");
        app.steps("tap OK", "tap My child", "type focused Pin123", "tap Done");
        assertShows(app.screen(), "fragment: MyChildrenFragment", "Emily Parent", "Jack Parent");
        app.step("tap Jack Parent");
        assertShows(app.screen(), "fragment: MyChildFragment", "Child's first name\n  Jack\n  Surname\n  Parent");

        // The same PIN check guards My child when it is opened from Home's top button.
        app.steps("tap Home", "tap home_top_my_child", "type focused Pin123", "tap Done");
        assertShows(app.screen(), "fragment: MyChildrenFragment", "Emily Parent", "Jack Parent");
    }

    /** The server's stored status of a consent for a child. */
    private JsonObject status(int consentId, int childId) {
        // Returns the first status row matching both ids, or fails the test with the pair that was
        // not found.
        for (JsonElement e : server.state().getAsJsonArray("consent_status")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("consent_id").getAsInt() == consentId && s.get("child_id").getAsInt() == childId) {
                return s;
            }
        }
        throw new AssertionError("no status of consent " + consentId + " for child " + childId);
    }

    /** The visibility of the granted tick on the consent row with that title. */
    private int tick(String title) {
        // The title's direct parent is taken as the row, so this relies on the title view sitting
        // directly inside the row that holds the tick.
        View row = (View) app.find(title).getParent();
        return row.findViewById(R.id.consent_granted).getVisibility();
    }
}
