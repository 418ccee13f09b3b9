/*
 * Drives the app through the step driver `app` from the school picker to the main screen, and
 * checks each stage in three places: the text on screen via assertShows, the app's local database
 * via DaoConfig and the school DAO, and the stub server's JSON state via user(). Each test starts
 * with launch() and chains steps() calls, so every step runs against the screen the previous step
 * left. Waits of 2500 ms give the splash screen time to hand over to MainActivity before the main
 * screen is checked.
 */
package uk.co.syrodex.myschoolapp.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Choosing a school, signing in, registering, forgotten PIN, terms not yet confirmed, new
 * password required, the fingerprint offer and the main screen shell, against the stub server.
 */
public class SignInTest extends AppTestBase {

    /**
     * Oakfield needs no entry password, so these three steps reach the sign-in form directly;
     * tests append their own steps by chaining on the returned driver.
     */
    private static final String[] OAKFIELD_SIGN_IN = {"pick select_school Oakfield Primary School",
            "tap select_button", "tap btn_sign_in"};

    @Test
    public void schoolWithEntryPasswordOpensInItsColoursAfterARetry() throws Exception {
        app.launch().steps("pick select_school Riverside Academy", "tap select_button",
                "type school_password wrong", "tap OK");
        // A wrong school password must leave a Retry choice rather than closing the picker, which
        // is why the correct password is typed after tapping Retry.
        assertShows(app.screen(), "Incorrect password", "Retry");
        app.steps("tap Retry", "type school_password letmein", "tap OK");
        assertShows(app.screen(), "activity: SchoolActivity", "Sign in", "Register");
        // The cast requires the page background to be a plain colour drawable; any other drawable
        // type makes the test fail with a ClassCastException rather than an assertion.
        int colour = ((ColorDrawable) app.find("page_school_layout").getBackground()).getColor();
        assertEquals(Color.parseColor("#0D47A1"), colour);
    }

    @Test
    public void signInStoresTheUserAndSignsInByItselfOnTheNextLaunch() throws Exception {
        app.launch().steps(OAKFIELD_SIGN_IN).steps("type mail parent@example.com", "type pin Nope123",
                "tap btn_enter_login");
        assertShows(app.screen(), "Invalid email or PIN");
        app.steps("tap OK", "type pin Pin123", "tap btn_enter_login");
        assertShows(app.screen(), "activity: SplashActivity");
        app.step("wait 2500");
        assertShows(app.screen(), "activity: MainActivity", "fragment: HomeFragment", "Oakfield Primary School");
        assertEquals(Integer.valueOf(1), config().getValInt("user_id", db()));
        List<String> schools = new ArrayList<>();
        for (SchoolEntity school : AppDefinition.getDaoSession().getSchoolEntityDao().loadAll()) {
            schools.add(school.getSchoolName());
        }
        // The list is the failure message so a miss shows what was stored; both schools must be
        // present, not only the one chosen.
        assertTrue(schools.toString(), schools.contains("Oakfield Primary School") && schools.contains("Riverside Academy"));

        // No sign-in steps follow the relaunch, so reaching HomeFragment proves the stored user
        // signs in without the form.
        app.steps("relaunch", "wait 2500");
        assertShows(app.screen(), "activity: MainActivity", "fragment: HomeFragment");
    }

    @Test
    public void registerChecksTheFormThenTypeAndTermsThenOpensMain() throws Exception {
        // pin_register is left empty on purpose, so the first submit must fail with the form
        // error.
        app.launch().steps("pick select_school Oakfield Primary School", "tap select_button", "tap btn_register",
                "type name Nina New", "type email nina@example.com", "type confirm_email nina@example.com",
                "type number 07700 900123", "tap enter_register");
        assertShows(app.screen(), "Please fill in all fields.");
        // Staff is picked and terms_confirm is tapped before either switch is turned on, which
        // must be refused.
        app.steps("tap OK", "type pin_register Nina1234", "tap enter_register", "tap Staff", "tap terms_confirm");
        assertShows(app.screen(), "activity: TermsConditionsActivity", "You must accept the terms");
        app.steps("tap OK", "tap terms_switch_privacy", "tap terms_switch_terms", "tap terms_confirm", "wait 2500");
        assertShows(app.screen(), "activity: MainActivity", "fragment: HomeFragment");
        JsonObject user = user("nina@example.com");
        // The test expects choosing Staff to reach the server as user_type 2.
        assertEquals(2, user.get("user_type").getAsInt());
        // The locally stored id must match the id the server gave the new user, not a fixed value.
        assertEquals(user.get("user_id").getAsInt(), (int) config().getValInt("user_id", db()));
    }

    @Test
    public void forgottenPinSendsATemporaryPinOrShowsTheError() throws Exception {
        app.launch().steps(OAKFIELD_SIGN_IN).steps("tap btn_forgotten_pin",
                "type dialog_forgotten_pin_input nobody@example.com", "tap OK");
        // An email the server does not know gives only the generic error text.
        assertShows(app.screen(), "Error", "Something went wrong. Please try again.");
        app.steps("tap OK", "tap btn_forgotten_pin", "type dialog_forgotten_pin_input parent@example.com", "tap OK");
        assertShows(app.screen(), "We have emailed you a temporary PIN.");
        // The server state holds TempPin1 as the PIN afterwards, proving the request reached the
        // server.
        assertEquals("TempPin1", user("parent@example.com").get("user_pin").getAsString());
    }

    @Test
    public void termsNotYetConfirmedAreAcceptedAndSignInGoesOn() throws Exception {
        app.launch().steps(OAKFIELD_SIGN_IN).steps("type mail terms@example.com", "type pin Terms123",
                "tap btn_enter_login");
        // This user's sign-in stops at a dialog whose View button opens the terms screen;
        // accepting there resumes the sign-in.
        assertShows(app.screen(), "Just a moment");
        app.steps("tap View", "tap terms_switch_privacy", "tap terms_switch_terms", "tap terms_confirm", "wait 2500");
        assertShows(app.screen(), "activity: MainActivity", "fragment: HomeFragment");
        assertTrue(user("terms@example.com").get("has_confirmed_terms").getAsBoolean());
    }

    @Test
    public void newPasswordRequiredIsChangedThenSignInGoesOn() throws Exception {
        app.launch().steps(OAKFIELD_SIGN_IN).steps("type mail reset@example.com", "type pin Reset123",
                "tap btn_enter_login", "tap btn_forgotten_pin_change_pass",
                "type dialog_forgotten_pin_input reset@example.com", "tap OK");
        assertShows(app.screen(), "activity: ChangePasswordActivity", "Done! Your request has been sent.");
        app.steps("tap OK", "type old_password_field Reset123", "type new_password_field NewPin123",
                "type confirm_new_password_field NewPin123", "tap new_password_confirm");
        // Reset123 is refused as the old PIN because, after the request above, the server's
        // current PIN for this user is the temporary TempPin3, which is typed next.
        assertShows(app.screen(), "activity: ChangePasswordActivity", "Your current PIN is incorrect.");
        app.steps("tap OK", "type old_password_field TempPin3", "tap new_password_confirm", "wait 2500");
        assertShows(app.screen(), "activity: MainActivity", "fragment: HomeFragment");
        assertEquals("NewPin123", user("reset@example.com").get("user_pin").getAsString());
    }

    @Test
    public void fingerprintOfferAcceptedStoresItAndDeclinedOrCancelledGoesOn() throws Exception {
        // finger enrol runs before any screen step so the device already has a fingerprint when
        // sign-in offers it; finger fail must leave the prompt open.
        app.launch().steps("finger enrol").steps(OAKFIELD_SIGN_IN).steps("type mail parent@example.com",
                "type pin Pin123", "tap btn_enter_login", "tap Yes", "finger fail");
        assertShows(app.screen(), "Touch the fingerprint sensor");
        app.steps("finger ok", "wait 2500");
        assertShows(app.screen(), "activity: MainActivity");
        // Absence of the flag reads as false, so the assertion only passes if accepting actually
        // stored it.
        assertTrue(config().getValBDefaultValue("fingerprint_enabled", db(), false));

        // The following steps tap btn_sign_in right after the relaunch; they rely on the deleted
        // pin stopping the automatic sign-in seen in the second test.
        config().deleteVal("pin", db());
        app.steps("relaunch", "tap btn_sign_in", "type mail parent@example.com", "type pin Pin123",
                "tap btn_enter_login", "tap No", "wait 2500");
        assertShows(app.screen(), "activity: MainActivity");

        config().deleteVal("pin", db());
        app.steps("relaunch", "tap btn_sign_in", "type mail parent@example.com", "type pin Pin123",
                "tap btn_enter_login", "tap Yes", "tap Cancel", "wait 2500");
        assertShows(app.screen(), "activity: MainActivity");
    }

    @Test
    public void mainShellTabsTitleButtonMenuAndBack() throws Exception {
        signIn();
        int colour = ((ColorDrawable) app.find("title_layout").getBackground()).getColor();
        // The title bar shows Oakfield's colour, checked on the main screen.
        assertEquals(Color.parseColor("#1B5E20"), colour);
        app.steps("tap News", "tap Calendar", "tap List view");
        // Tapping List view swaps the calendar to its list fragment, whose toggle then reads Grid
        // view.
        assertShows(app.screen(), "fragment: CalendarEventListFragment", "Grid view");
        app.steps("tap Messages");
        assertShows(app.screen(), "fragment: MessagesFragment");
        app.steps("tap Menu");
        assertEquals(17, ((RecyclerView) app.find("menu_list")).getAdapter().getItemCount());
        // Each row holds the label to tap, the fragment that must open and, for Gallery only,
        // extra text to find; Useful links and Local childcare open the same fragment.
        String[][] items = {{"Gallery", "GalleryAlbumListFragment", "Sort"}, {"Contact", "ContactsFragment"},
                {"Let the school office know when your child is absent.", "AbsenceReportingFragment"},
                {"Shop", "ShopCategoryFragment"}, {"Consent", "ConsentListFragment"},
                {"Documents", "DocumentFragment"}, {"Useful links", "UsefulLinksChildcareFragment"}, {"Local childcare", "UsefulLinksChildcareFragment"},
                {"Settings", "SettingsFragment"}, {"About", "AboutFragment"}};
        for (String[] item : items) {
            app.step("tap " + item[0]);
            // Rows with two entries pass an empty string as the extra text.
            assertShows(app.screen(), "fragment: " + item[1], item.length > 2 ? item[2] : "");
            app.step("back");
            assertShows(app.screen(), "fragment: MenuFragment", "Menu");
        }
        // The tab taps are on the back stack: from Menu, four backs return through Messages, the
        // calendar list, Calendar and then News.
        app.steps("back", "back", "back", "back");
        assertShows(app.screen(), "fragment: NewsFragment", "News");
        app.steps("back", "back");
        // The two further backs leave Home and then the app, so no screen remains on top.
        assertNull(app.top());
    }

    @Test
    public void menuShowsOnlyTheItemsTheSchoolEnables() throws Exception {
        app.launch().steps("pick select_school Riverside Academy", "tap select_button", "type school_password letmein",
                "tap OK", "tap btn_sign_in", "type mail river@example.com", "type pin River123",
                "tap btn_enter_login", "wait 2500", "tap Menu");
        // Riverside's menu has 12 items against Oakfield's 17; the five labels below account for
        // the difference.
        assertEquals(12, ((RecyclerView) app.find("menu_list")).getAdapter().getItemCount());
        for (String hidden : new String[]{"Shop", "Donate", "Volunteer", "Local childcare", "My child"}) {
            boolean shown;
            try {
                shown = app.find(hidden) != null;
            } catch (AssertionError notFound) {
                shown = false;
            }
            assertFalse(hidden + " is in the menu", shown);
        }
    }

    private static DaoConfig config() {
        return new DaoConfig();
    }

    private static android.database.sqlite.SQLiteDatabase db() {
        return AppDefinition.getInstance().getDb();
    }

    /**
     * A linear search of the server's users array by email_address; an unknown email fails the
     * test with an AssertionError instead of returning null.
     */
    private JsonObject user(String email) {
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (email.equals(u.getAsJsonObject().get("email_address").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + email);
    }
}
