package uk.co.syrodex.myschoolapp.app;

import android.support.v4.content.FileProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.db.DatabaseManager;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.stubserver.SchoolApiServer;

import static org.junit.Assert.assertTrue;

/**
 * Base of the job tests: the stub school API server runs in-process on the app's port with fresh
 * seed data, and the app's static singletons are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SchoolApiServer server;
    protected AppDriver app;

    @Before
    public void startServer() {
        server = SchoolApiServer.start(SchoolApiServer.DEFAULT_PORT);
        server.reset();
        app = new AppDriver();
    }

    @After
    public void resetSingletons() throws Exception {
        clear(AppDefinition.class, "instance");
        clear(AppDefinition.class, "daoSession");
        clear(AppDefinition.class, "language");
        clear(DatabaseManager.class, "instance");
        clear(DatabaseManager.class, "mDatabaseHelper");
        clear(MSA2Database.class, "INSTANCE");
        clear(FileProvider.class, "sCache"); // its roots are the files folder of the last test
    }

    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        if (field.get(null) instanceof Map) {
            ((Map<?, ?>) field.get(null)).clear();
        } else {
            field.set(null, null);
        }
    }

    /** Launches the app, signs in to the first seed school as the seed parent and waits for Home. */
    protected AppDriver signIn() throws Exception {
        return app.launch().steps("pick select_school Oakfield Primary School", "tap select_button", "tap btn_sign_in",
                "type mail parent@example.com", "type pin Pin123", "tap btn_enter_login", "wait 2500");
    }

    /** The school's first event that has not ended, as the server holds it now: the first under Home's "Coming up". */
    protected String nextEvent(int schoolId) {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), next = null, start = null;
        for (JsonElement e : server.state().getAsJsonArray("calendar")) {
            JsonObject event = e.getAsJsonObject();
            String s = event.get("dateStart").getAsString();
            if (event.get("_school_id").getAsInt() == schoolId && event.get("dateEnd").getAsString().compareTo(now) >= 0
                    && (start == null || s.compareTo(start) < 0)) {
                next = event.get("description").getAsString();
                start = s;
            }
        }
        return next;
    }

    protected static void assertShows(String screen, String... texts) {
        for (String text : texts) {
            assertTrue("'" + text + "' not on screen:\n" + screen, screen.contains(text));
        }
    }
}
