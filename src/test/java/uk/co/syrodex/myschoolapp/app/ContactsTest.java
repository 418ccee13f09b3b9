/*
 * Drives the menu's contact-related screens for a signed-in parent, a visitor and a second seed
 * school, checking screen text and the intents the app fires. Calls depend on the CALL_PHONE
 * permission, and the map pager decides which site's phone number is dialled. The About test
 * registers a fake installed Facebook app with Robolectric's package manager, so one share works
 * and the Twitter share reports a missing app.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contacts, feedback, staff, visitor mode, about, useful links, childcare, donate and volunteer,
 * from the menu against the stub server's seed.
 */
public class ContactsTest extends AppTestBase {

    @Test
    public void contactsShowRowsAndLocationsAndDialOnlyOnceCallPermissionIsGranted() throws Exception {
        signIn().steps("tap Menu", "tap Contact");
        String screen = app.screen();
        assertShows(screen, "fragment: ContactsFragment", "01632 960001", "office@oakfield.example", "https://oakfield.example",
                "Facebook", "Twitter", "Feedback", "Staff contacts", "Main site Oak Lane Greenbridge Kent GB1 2AB");
        // One pager dot for each of the school's two sites.
        assertEquals(2, ((ViewGroup) app.find("contacts_maps_pager_dot_layout")).getChildCount());

        // The first tap on the phone row asks for CALL_PHONE instead of dialling.
        app.step("tap contacts_phone_layout");
        assertShows(app.screen(), "permission asked: android.permission.CALL_PHONE");
        app.step("deny");
        screen = app.screen();
        // After a denial no call intent may be sent and no new request may appear.
        assertFalse(screen.contains("action.CALL") || screen.contains("permission asked"));
        // The next tap shows an explanation whose OK asks again; only after allow does the call go
        // to the first site's number.
        app.steps("tap contacts_phone_layout", "tap OK", "allow");
        assertShows(app.screen(), "intent: android.intent.action.CALL tel:01632 960001");

        // Swiping the map pager shows the second site, and the phone row then dials that site's
        // number.
        app.steps("swipe contacts_google_map_pager left", "wait 500");
        assertShows(app.screen(), "Infant site 12 Elm Road", "Oakfield Primary School 51.28120, 0.53010");
        app.steps("tap contacts_phone_layout", "tap contacts_facebook");
        assertShows(app.screen(), "tel:01632 960002", "intent: android.intent.action.VIEW https://facebook.example/oakfieldprimary");
    }

    @Test
    public void contactsOfSchoolWithoutFacebookLinkHideTheRow() throws Exception {
        // Riverside needs a school password before sign-in, so the test types its own steps
        // instead of using signIn().
        app.launch().steps("pick select_school Riverside Academy", "tap select_button", "type school_password letmein", "tap OK",
                "tap btn_sign_in", "type mail river@example.com", "type pin River123", "tap btn_enter_login", "wait 2500",
                "tap Menu", "tap Contact");
        String screen = app.screen();
        assertShows(screen, "01632 960100", "Twitter", "Riverside Academy 51.27410, 0.51250");
        // The row is hidden whenever the school has no Facebook link.
        assertFalse(screen.contains("Facebook"));
    }

    @Test
    public void feedbackShowsInspectoratePageAndEmailsGovernors() throws Exception {
        signIn().steps("tap Menu", "tap Contact", "tap Feedback");
        assertShows(app.screen(), "fragment: ContactsFeedbackFragment", "Rated Good in all areas", "Ofsted",
                "Contact the governors", "Contact the school");
        app.step("tap Ofsted");
        assertShows(app.screen(), "fragment: WebviewFragment", "web: https://inspections.example/oakfield");
        app.steps("back", "tap Contact the governors");
        // Contact the governors composes a mail through SENDTO rather than opening a page.
        assertShows(app.screen(), "intent: android.intent.action.SENDTO mailto: email=governors@oakfield.example");
    }

    @Test
    public void staffListOpensPersonWhoseEmailComposesMail() throws Exception {
        signIn().steps("tap Menu", "tap Contact", "tap Staff contacts");
        assertShows(app.screen(), "Mrs Helen Carter", "Headteacher", "Mrs Anna Kowalski", "SENCo");
        app.steps("tap Mr David Osei");
        assertShows(app.screen(), "fragment: ContactsStaffDetail", "Deputy Headteacher", "Mr Osei teaches Year 4 and leads maths.");
        app.step("tap deputy@oakfield.example");
        assertShows(app.screen(), "intent: android.intent.action.SENDTO mailto: email=deputy@oakfield.example");
    }

    @Test
    public void visitorSeesContactsWithoutBottomBarAndRegisterReturnsToRegistration() throws Exception {
        app.launch().steps("pick select_school Oakfield Primary School", "tap select_button", "tap btn_visitor");
        assertShows(app.screen(), "fragment: ContactsFragment", "Register", "01632 960001");
        // Visitor mode lands on Contacts with the bottom bar gone, not merely hidden.
        assertEquals(View.GONE, app.top().findViewById(R.id.main_bottom_bar).getVisibility());
        app.steps("tap Staff contacts", "back");
        app.step("tap Register");
        // Register leaves visitor mode for the school screen and its PIN creation step.
        assertShows(app.screen(), "activity: SchoolActivity", "(Create your PIN)");
    }

    @Test
    public void aboutShowsTextAndHandsOnSharesOrSaysTheAppIsMissing() throws Exception {
        // This launcher entry for the Facebook package makes that share find an app; no Twitter
        // entry is added, so Twitter reports the app as missing.
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.katana.Main";
        shadowOf(app.context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.facebook.katana"), facebook);
        signIn().steps("tap Menu", "tap About");
        assertShows(app.screen(), "fragment: AboutFragment", "Oakfield Primary School is a two-form entry primary school");
        app.step("tap about_facebook");
        assertShows(app.screen(), "intent: android.intent.action.SEND type=text/plain text=http://www.campus-portal.example");
        app.step("tap about_twitter");
        assertShows(app.screen(), "The Twitter app is not installed on this device.");
        app.steps("tap OK", "tap about_email");
        assertShows(app.screen(), "subject=Oakfield Primary School app text=Oakfield Primary School is a two-form");

        // After opening and leaving the menu, the email share must still carry About's loaded
        // text.
        app.steps("tap Menu", "back", "tap about_email");
        assertShows(app.screen(), "fragment: AboutFragment", "Oakfield Primary School is a two-form entry primary school",
                "subject=Oakfield Primary School app text=Oakfield Primary School is a two-form");
    }

    @Test
    public void aboutWhoseLoadFailedLeavesItsShareButtonsIdle() throws Exception {
        signIn().step("tap Menu");
        // Stopping the server makes About's load fail, leaving no text for the share buttons to
        // use.
        server.stop();
        app.step("tap About");
        assertShows(app.screen(), "fragment: AboutFragment", "Something went wrong. Please try again.");
        app.steps("tap OK", "tap about_twitter", "tap about_email");
        String screen = app.screen();
        assertShows(screen, "fragment: AboutFragment", "Share on Twitter");
        // With nothing loaded, the share buttons must send no intent and open no dialog.
        assertFalse(screen.contains("intent:") || screen.contains("dialog:"));
    }

    @Test
    public void usefulLinksAndChildcareListRowsWithTheirActions() throws Exception {
        signIn().steps("tap Menu", "tap Useful links");
        assertShows(app.screen(), "Useful links", "Kent school admissions", "School nursing service", "03000 410000");
        app.step("tap Greenbridge Library");
        assertShows(app.screen(), "Greenbridge Library", "Phone", "Email", "Website");
        // Rotating after opening the website recreates the activity.
        app.steps("tap Website", "rotate");
        String web = app.screen();
        assertShows(web, "activity: WebviewActivity", "web: https://library.example/greenbridge");
        // Counting "web: " occurrences through split checks that the page is shown only once after
        // the rotation.
        assertEquals(web, 1, web.split("web: ").length - 1);
        app.steps("back", "back", "tap Local childcare");
        assertShows(app.screen(), "Local childcare", "Little Acorns Nursery", "01632 960003");
        app.steps("tap Oakfield breakfast and after-school club", "tap Email");
        assertShows(app.screen(), "intent: android.intent.action.SENDTO mailto: email=club@oakfield.example");
    }

    @Test
    public void donateAndVolunteerOpenTheSchoolsPages() throws Exception {
        signIn().steps("tap Menu", "tap Donate");
        // Donate and Volunteer each open the school's own page in the in-app web view.
        assertShows(app.screen(), "fragment: WebviewFragment", "web: https://oakfield.example/donate");
        app.steps("back", "tap Volunteer");
        assertShows(app.screen(), "web: https://oakfield.example/volunteer");
    }
}
