/*
 * Walks the shop from categories through subcategories to a product and its child chips, and
 * fills, checks and sends the absence form, reading results from the screen dump and the server's
 * absences array. The absence tests share one fixed set of form entries, so the server's stored
 * report can be checked field by field. The PIN path and the fingerprint path both guard the send,
 * and each failed check must leave the absences array empty.
 */
package uk.co.syrodex.myschoolapp.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

/**
 * The shop and absence reporting: categories, subcategories, products and a product's
 * detail with its children chips, kept on rotation; the absence form's required fields, the PIN and
 * fingerprint checks and the report the server records.
 */
public class ShopAbsenceTest extends AppTestBase {

    /**
     * Fills the five text fields and accepts both date pickers unchanged with OK, so both dates
     * take the picker's preset day; this is why the report's first and return dates are expected
     * to match.
     */
    private static final String[] ABSENCE_FORM = {"type absence_first_name Emily", "type absence_surname Parent",
            "type absence_class 1B", "type absence_year_group Year 1", "type absence_reason Chickenpox",
            "tap absence_first_date", "tap OK", "tap absence_expected_return", "tap OK"};

    @Test
    public void shopGoesFromCategoriesToAProductAndAddsAndRemovesChildChips() throws Exception {
        signIn().steps("tap Menu", "tap Shop");
        assertShows(app.screen(), "fragment: ShopCategoryFragment",
                "Shop\n  Events\n  Tickets for school events\n  Trips\n  Contributions to school trips\n  Uniform");
        app.step("tap Uniform");
        assertShows(app.screen(), "Uniform\n  Jumpers\n  Sweatshirts and cardigans\n  Polo shirts", "Accessories");
        app.step("tap Jumpers");
        assertShows(app.screen(), "Jumpers\n  Jumper\n  Green sweatshirt jumper with the school logo.\n  £14.50");
        app.step("tap Jumper");
        assertShows(app.screen(), "fragment: ShopProductDetailFragment", "Oakfield sweatshirt jumper\n  Green sweatshirt"
                + " jumper with the school logo.\n  £14.50\n  Add child");

        // The chip added before rotation must survive it, and the child dialog then offers only
        // the child not yet added.
        app.steps("tap shop_product_detail_add_child", "tap Child 1", "rotate", "tap shop_product_detail_add_child");
        String screen = app.screen();
        assertShows(screen, "Oakfield sweatshirt jumper\n  Green sweatshirt jumper with the school logo.\n  £14.50\n  Child 1\n  ×",
                "dialog:\n  Select a child\n  Child 2");
        assertFalse(screen.contains("Select a child\n  Child 1"));
        // Back closes the dialog, × removes the chip, and the dialog again offers both children.
        app.steps("back", "tap ×", "tap shop_product_detail_add_child");
        assertShows(app.screen(), "£14.50\n  Add child", "Select a child\n  Child 1\n  Child 2");

        // Three backs close the dialog, leave the product, then leave the product list, reaching
        // the subcategory screen.
        app.steps("back", "back", "back");
        assertShows(app.screen(), "fragment: ShopSubcategoryFragment", "Uniform\n  Jumpers");

        // This product's text runs straight from its description to Add child, with no price line
        // in between.
        app.steps("back", "tap Events", "tap Winter Fair", "tap Tombola prize");
        assertShows(app.screen(), "fragment: ShopProductDetailFragment", "Winter Fair tombola prize\n  Bring a prize"
                + " for the PTA Winter Fair tombola.\n  Add child");
    }

    @Test
    public void absenceReportNeedsTheFieldsAndThePinThenShowsTheServersMessage() throws Exception {
        // Submitting the empty form is refused with a prompt to fill in every field.
        signIn().steps("tap Menu", "tap Let the school office know when your child is absent.", "tap absence_submit");
        assertShows(app.screen(), "fragment: AbsenceReportingFragment", "Please fill in all fields.");
        // A wrong PIN stops the send, so the server holds no absence yet.
        app.steps("tap OK").steps(ABSENCE_FORM).steps("tap absence_submit", "type focused 0000", "tap Done");
        assertShows(app.screen(), "The PINs don't match.");
        assertEquals(0, server.state().getAsJsonArray("absences").size());

        // With the right PIN, exactly one absence is stored, carrying the typed class and reason.
        app.steps("tap OK", "tap absence_submit", "type focused Pin123", "tap Done");
        assertShows(app.screen(), "Success", "Thank you. The absence of Emily Parent from ");
        JsonArray absences = server.state().getAsJsonArray("absences");
        assertEquals(1, absences.size());
        JsonObject absence = absences.get(0).getAsJsonObject();
        assertEquals("1B", absence.get("class").getAsString());
        assertEquals("Chickenpox", absence.get("reason").getAsString());
        assertEquals(absence.get("first_date").getAsString(), absence.get("return_date").getAsString());
        app.step("tap OK");
        // OK on the success message returns to the menu.
        assertShows(app.screen(), "fragment: MenuFragment");
    }

    @Test
    public void absenceFingerprintHintEndsTheScanAndSendAsksAgain() throws Exception {
        // Enrols a fingerprint, signs in and accepts the fingerprint offer, so the absence form
        // later asks for a scan instead of the PIN.
        app.launch().steps("finger enrol", "pick select_school Oakfield Primary School", "tap select_button", "tap btn_sign_in",
                "type mail parent@example.com", "type pin Pin123", "tap btn_enter_login", "tap Yes", "finger ok", "wait 2500");
        app.steps("tap Menu", "tap Let the school office know when your child is absent.").steps(ABSENCE_FORM)
                .steps("tap absence_submit");
        assertShows(app.screen(), "Touch the fingerprint sensor");

        app.step("finger help");
        // After the hint the scan is over, so the driver's next scan step fails with this message
        // and nothing is sent.
        AssertionError noScan = assertThrows(AssertionError.class, () -> app.step("finger ok"));
        assertShows(noScan.getMessage(), "no fingerprint is asked for");
        assertEquals(0, server.state().getAsJsonArray("absences").size());

        // A fresh submit asks for a scan again, and a good scan sends the single report.
        app.steps("tap absence_submit", "finger ok");
        assertShows(app.screen(), "Success", "Thank you. The absence of Emily Parent from ");
        assertEquals(1, server.state().getAsJsonArray("absences").size());
    }
}
