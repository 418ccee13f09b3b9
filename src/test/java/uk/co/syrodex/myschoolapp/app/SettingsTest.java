/*
 * Signs in and drives the settings screens, checking what the screen dump shows and what the
 * server state and the local config table hold afterwards. Changes behind the PIN are tried twice:
 * a wrong PIN is refused before anything is stored, then a right PIN lets the server answer. The
 * helpers at the end read a user record from the server state by id, that user's group ids as a
 * sorted set, a string from the local config table, and the visibility of a language row's tick.
 * Tests that need a second school sign in afresh from the school picker as another seed user.
 */
package uk.co.syrodex.myschoolapp.app;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.TreeSet;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Settings: update details behind the PIN, forgotten PIN, log out, remove account,
 * change, remove and add a school, change language and the notification groups (from settings
 * and from the prompt after a notification-prefs push).
 */
public class SettingsTest extends AppTestBase {

    /**
     * Opens Settings from the menu after signing in; most tests start here and chain further steps
     * on the returned driver.
     */
    private AppDriver settings() throws Exception {
        return signIn().steps("tap Menu", "tap Settings");
    }

    @Test
    public void updateDetailsAfterThePinSendsAndStoresTheNewValues() throws Exception {
        // The new name and number are typed first; only after the PIN dialog is answered are they
        // sent.
        settings().steps("type settings_user_name Sarah Jones", "type settings_user_tel 07700 900111",
                "tap Update details", "type focused Pin123", "tap Done");
        assertShows(app.screen(), "Your details have been updated.");
        // The server's record for user 1 must now hold the typed values, and reopening Settings
        // must list them.
        assertEquals("Sarah Jones", user(1).get("name").getAsString());
        assertEquals("07700 900111", user(1).get("contact_number").getAsString());

        app.steps("tap OK", "tap Menu", "tap Settings");
        assertShows(app.screen(), "Sarah Jones (Name)", "parent@example.com (Email address)", "07700 900111 (Contact number)");
    }

    @Test
    public void updateDetailsRefusesAWrongPinAndShowsTheServersError() throws Exception {
        // The wrong PIN stops the update; with the right PIN the server rejects the bad email, and
        // neither the server record nor the local config may take the new value.
        settings().steps("type settings_user_email teacher@", "tap Update details", "type focused 0000", "tap Done");
        assertShows(app.screen(), "The PINs don't match.");

        app.steps("tap OK", "tap Update details", "type focused Pin123", "tap Done");
        assertShows(app.screen(), "Please enter a valid email address.");
        assertEquals("parent@example.com", user(1).get("email_address").getAsString());
        assertEquals("parent@example.com", config("email"));
    }

    @Test
    public void forgottenPinEmailsATemporaryPin() throws Exception {
        settings().step("tap Forgotten PIN?");
        assertShows(app.screen(), "We have emailed you a temporary PIN.");
        // The first mail in the server's outbox must be addressed to the signed-in user.
        JsonObject mail = server.state().getAsJsonArray("outbox").get(0).getAsJsonObject();
        assertEquals("parent@example.com", mail.get("to").getAsString());
    }

    @Test
    public void logOutClearsTheStoredUserAndReturnsToTheSchoolPicker() throws Exception {
        settings().step("tap Log out");
        assertShows(app.screen(), "activity: LoginActivity", "Please select your school");
        // Logging out must clear the stored user id and PIN and empty the local school table.
        assertNull(new DaoConfig().getValInt("user_id", AppDefinition.getInstance().getDb()));
        assertNull(config("pin"));
        assertTrue(AppDefinition.getDaoSession().getSchoolEntityDao().loadAll().isEmpty());
    }

    @Test
    public void removeAccountAsksThenDeletesItOnTheServerAndLogsOut() throws Exception {
        settings().step("tap Remove account");
        assertShows(app.screen(), "dialog:", "You will need to sign in again.");
        app.step("tap Yes");
        assertShows(app.screen(), "activity: LoginActivity", "Please select your school");
        // After Yes, the server's record for the user must no longer list school 1.
        assertFalse(user(1).get("schools").toString().contains("\"school_id\":1"));
        assertNull(new DaoConfig().getValInt("user_id", AppDefinition.getInstance().getDb()));
    }

    @Test
    public void changeSchoolListsTheStoredSchoolsAndSignsInToThePickedOneOnlyPastItsPassword() throws Exception {
        settings().step("tap Change school");
        assertShows(app.screen(), "fragment: ChangeSchoolFragment",
                "Oakfield Primary School\n  Remove\n  Riverside Academy\n  Remove");
        // A password left unanswered keeps the old school for the next launch.
        app.steps("tap Riverside Academy", "tap Cancel", "relaunch", "wait 2500");
        assertShows(app.screen(), "activity: MainActivity", "fragment: HomeFragment", "Oakfield Primary School");
        // Answering the password this time switches the app to the second school, whose coming-up
        // event then shows on the home page.
        app.steps("tap Menu", "tap Settings", "tap Change school", "tap Riverside Academy", "type focused letmein",
                "tap OK", "wait 2500");
        assertShows(app.screen(), "activity: MainActivity", "fragment: HomeFragment", "Riverside Academy", nextEvent(2));
    }

    @Test
    public void schoolAddedInSettingsIsSignedInToFromChangeSchool() throws Exception {
        // Signs in from scratch at the second school as user 5, then adds the first school from
        // Settings.
        app.launch().steps("pick select_school Riverside Academy", "tap select_button", "type school_password letmein",
                "tap OK", "tap btn_sign_in", "type mail river@example.com", "type pin River123", "tap btn_enter_login",
                "wait 2500", "tap Menu", "tap Settings", "tap Add school", "pick select_school Oakfield Primary School",
                "tap select_button");
        assertShows(app.screen(), "The school has been added.");
        app.steps("tap OK", "tap Change school", "tap Oakfield Primary School", "wait 2500");
        assertShows(app.screen(), "activity: MainActivity", "fragment: HomeFragment", "Oakfield Primary School", nextEvent(1));
        // The server must hold exactly this list, order included: the school signed in first, then
        // the added one, both active.
        assertEquals("[{\"school_id\":2,\"status\":\"active\"},{\"school_id\":1,\"status\":\"active\"}]",
                user(5).get("schools").toString());
    }

    @Test
    public void removingASchoolRebuildsTheListAndAddingOneStoresIt() throws Exception {
        // Tapping the first row's remove button drops the first school from the list and from the
        // user's schools on the server.
        settings().steps("tap Change school", "tap school_change_item_delete");
        String screen = app.screen();
        assertShows(screen, "Riverside Academy");
        assertFalse(screen.contains("Oakfield Primary School"));
        assertFalse(user(1).get("schools").toString().contains("\"school_id\":1"));

        app.steps("back", "tap Add school", "pick select_school Oakfield Primary School", "tap select_button");
        assertShows(app.screen(), "activity: MainActivity", "The school has been added.");
        app.steps("tap OK", "tap Change school");
        // After adding it back, the first school is listed above the second again.
        assertShows(app.screen(), "Oakfield Primary School\n  Remove\n  Riverside Academy");
    }

    @Test
    public void changeLanguageTicksTheCurrentOneAndLaterScreensShowThePickedOne() throws Exception {
        settings().step("tap Change language");
        assertShows(app.screen(), "fragment: ChangeLanguageFragment", "English\n  French");
        // Only the current language's row shows its tick; the others' ticks are gone.
        assertEquals(View.VISIBLE, check("English"));
        assertEquals(View.GONE, check("French"));

        app.step("tap French");
        assertShows(app.screen(), "fragment: SettingsFragment", "Current language: French");
        assertEquals("fr", config("lang"));
        // The menu label is now French, so the later settings screen shows French texts, while the
        // language's name stays as stored.
        app.steps("tap Menu", "tap Paramètres");
        assertShows(app.screen(), "fragment: SettingsFragment", "Changer de langue", "Langue actuelle: French", "Mon compte");
    }

    @Test
    public void groupsToggleAtOnceAndAPrivateOneNeedsItsPassword() throws Exception {
        settings().step("tap Choose your notification groups");
        assertShows(app.screen(), "fragment: NotificationGroupsFragment", "Save",
                "Year 4 parents\n  [x] \n  PTA\n  [ ] \n  Staff\n  Private\n  [ ]");
        // A tap saves at once: the server's groups change before Save is pressed.
        app.step("tap PTA");
        assertShows(app.screen(), "PTA\n  [x]");
        // Ids are sorted as strings, so "11" comes before "2".
        assertEquals("[1, 11, 2, 3, 4]", groups());

        // A private group asks for its password; the wrong one is refused and the group stays
        // unticked, while the right one adds group 5.
        app.steps("tap Staff", "type focused wrong", "tap Done");
        assertShows(app.screen(), "Incorrect password");
        app.steps("tap OK", "tap Staff", "type focused secret", "tap Done");
        assertShows(app.screen(), "Staff\n  Private\n  [x]");
        assertEquals("[1, 11, 2, 3, 4, 5]", groups());

        // Opening the menu and coming back keeps both ticks on the groups screen.
        app.steps("tap Menu", "back");
        assertShows(app.screen(), "fragment: NotificationGroupsFragment", "PTA\n  [x] \n  Staff\n  Private\n  [x]");
        app.step("tap Save");
        assertShows(app.screen(), "Your notification groups have been saved.");
    }

    @Test
    public void groupsWithoutAPrivateFlagShowAsOpen() throws Exception {
        app.launch().steps("pick select_school Riverside Academy", "tap select_button", "type school_password letmein",
                "tap OK", "tap btn_sign_in", "type mail river@example.com", "type pin River123", "tap btn_enter_login",
                "wait 2500", "tap Menu", "tap Settings", "tap Choose your notification groups");
        String screen = app.screen();
        // These groups carry no private flag, so none is labelled Private and both are ticked.
        assertShows(screen, "fragment: NotificationGroupsFragment", "All parents\n  [x] \n  Football club\n  [x]");
        assertFalse(screen.contains("Private"));
    }

    @Test
    public void groupsPromptAfterAPushOpensThemAndSaveGoesBack() throws Exception {
        // A notification-prefs push, once tapped, brings up the prompt to review the groups.
        signIn().steps("push target=notification-prefs body_data=Please+check+your+groups", "notification", "wait 2500");
        assertShows(app.screen(), "Please review your notification groups.", "Not now", "View");
        app.steps("tap View", "tap Year 1 parents", "tap Save");
        assertShows(app.screen(), "fragment: NotificationGroupsFragment", "Your notification groups have been saved.");
        // Tapping the group removes it, leaving exactly these ids on the server.
        assertEquals("[1, 11, 3]", groups());

        // OK after saving goes back to the home page rather than staying on the groups screen.
        app.step("tap OK");
        String screen = app.screen();
        assertShows(screen, "fragment: HomeFragment", "Oakfield Primary School");
        assertFalse(screen.contains("Save"));
    }

    /**
     * Searches the server's users array by id and returns null when no user has that id.
     */
    private JsonObject user(int id) {
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("user_id").getAsInt() == id) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's groups on the server, sorted. */
    private String groups() {
        // A TreeSet both sorts the ids and drops repeats, so the string is the same whatever order
        // the server stored them in.
        TreeSet<String> ids = new TreeSet<>();
        for (JsonElement id : user(1).getAsJsonArray("groups")) {
            ids.add(id.getAsString());
        }
        return ids.toString();
    }

    /**
     * Reads a string value from the local config table; after log out the tests expect null for
     * the PIN.
     */
    private static String config(String key) {
        return new DaoConfig().getValS(key, AppDefinition.getInstance().getDb());
    }

    /** The visibility of the tick on a language row. */
    private int check(String language) {
        // The language label's parent is its whole row, and the tick is looked up inside that row.
        View row = (View) app.find(language).getParent();
        return row.findViewById(R.id.item_settings_language_check).getVisibility();
    }
}
