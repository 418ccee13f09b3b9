package uk.co.syrodex.myschoolapp.app;

import org.junit.Test;

/**
 * The launch: StartupActivity loads the translations and opens the school picker, whose version
 * check passes against the server, and the picker fills from the server's school list.
 */
public class LaunchTest extends AppTestBase {

    @Test
    public void launchOpensSchoolPickerWithTranslatedTextsAndServerSchools() throws Exception {
        app.launch();
        assertShows(app.screen(), "activity: LoginActivity", "Please select your school");
        app.step("pick select_school Riverside Academy");
        assertShows(app.screen(), "Select");
    }
}
