/*
 * Runs a loopback HTTP server whose state is one in-memory Gson tree read from seed.json, with
 * each date and time stamp moved by the whole weeks between the seed's _today and now. Each /api/
 * request merges its query with any top-level JSON body fields into one map, dropping blank and
 * "null" values. It is then routed by the path segment after /api/ while one lock is held, so
 * handlers change the tree one at a time. An ApiError or any other runtime failure becomes a
 * status "error" envelope, and every API reply is sent as HTTP 200.
 */
package uk.co.syrodex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Stands in for the school's backend API server (the one MSAApi talks to), which cannot be had
 * here. A small HTTP server on loopback, built on the JDK's com.sun.net.httpserver and Gson.
 * <p>
 * It routes on the endpoint segment after {@code /api/} and answers every endpoint MSAApi calls,
 * always with HTTP 200 and the JSON envelope the client reads ({@code status} "ok"/"error",
 * {@code data}, {@code error_message}/{@code message}, {@code last_update}). It also serves the
 * placeholder images under {@code /images/...} and the documents under {@code /files/...} from
 * {@code files/} (a missing file is 404 with an empty body).
 * <p>
 * The state lives in memory: the seed ({@code seed.json}) is loaded on start and by
 * {@link #reset()}, every date and time stamp in it moved by the whole weeks between its
 * {@code _today} and today (so weekdays stay true), and calls change it (logins, registrations,
 * groups, consents, absences, read receipts, tracking events). A sign-in with the right email and
 * PIN at a school the account does not hold yet adds that school to the account. Keys that start
 * with "_" in the seed are server-side only and are never sent; an item's {@code _i18n.<lang>}
 * object overrides its fields for that language.
 * The seed directory is the system property {@code stubserver.dir} (default "stubs/server").
 */
public class SchoolApiServer {

    public static final int DEFAULT_PORT = 8765;

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter PUSH = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final String PIN_RULE = "Your PIN must have at least 6 characters, with an upper-case letter, a lower-case letter and a number.";

    private static SchoolApiServer sRunning;
    private static boolean sVerbose;

    private final int mPort;
    private final File mDir;
    private final HttpServer mHttp;
    private final ExecutorService mExecutor;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Object mLock = new Object();
    private JsonObject mDb;
    private LocalDateTime mLoadedAt;

    /** An app-level failure: answered as status "error" with this message (and optional data). */
    private static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JsonObject data;

        ApiError(String message) {
            this(message, null);
        }

        ApiError(String message, JsonObject data) {
            super(message);
            this.data = data;
        }
    }

    private SchoolApiServer(int port, File dir) throws IOException {
        mPort = port;
        mDir = dir;
        reset();
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        mHttp.setExecutor(mExecutor);
        mHttp.createContext("/api/", this::handleApi);
        mHttp.createContext("/images/", ex -> handleFile(ex, "/images/"));
        mHttp.createContext("/files/", ex -> handleFile(ex, "/files/"));
        mHttp.createContext("/", ex -> send(ex, 404, null, null));
    }

    /**
     * Starts the server on 127.0.0.1:port with a fresh copy of the seed. Safe to call again: if it
     * already runs on that port the running instance is returned unchanged (call {@link #reset()}
     * for fresh data); a server running on another port is stopped first.
     */
    public static synchronized SchoolApiServer start(int port) {
        if (sRunning != null) {
            if (sRunning.mPort == port) {
                return sRunning;
            }
            sRunning.stop();
        }
        File dir = new File(System.getProperty("stubserver.dir", "stubs/server"));
        try {
            SchoolApiServer server = new SchoolApiServer(port, dir);
            server.mHttp.start();
            sRunning = server;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stub API server on 127.0.0.1:" + port, e);
        }
    }

    /** Stops the server and frees the port. */
    public void stop() {
        synchronized (SchoolApiServer.class) {
            mHttp.stop(0);
            mExecutor.shutdownNow();
            if (sRunning == this) {
                sRunning = null;
            }
        }
    }

    /** Reloads the seed, dropping every change made since. */
    public void reset() {
        File seed = new File(mDir, "seed.json");
        try (Reader in = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            JsonObject db = new JsonParser().parse(in).getAsJsonObject();
            shiftDates(db, ChronoUnit.WEEKS.between(LocalDate.parse(str(db, "_today")), LocalDate.now()));
            synchronized (mLock) {
                mDb = db;
                mLoadedAt = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed " + seed.getAbsolutePath(), e);
        }
    }

    /** Moves every date ("yyyy-MM-dd") and time stamp below {@code e} by that many weeks. */
    private static void shiftDates(JsonElement e, long weeks) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, shifted(a.get(i), weeks));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> k : e.getAsJsonObject().entrySet()) {
                k.setValue(shifted(k.getValue(), weeks));
            }
        }
    }

    private static JsonElement shifted(JsonElement e, long weeks) {
        if (!e.isJsonPrimitive()) {
            shiftDates(e, weeks);
            return e;
        }
        String s = e.getAsString();
        if (!s.matches("\\d{4}-\\d\\d-\\d\\d.*")) {
            return e;
        }
        LocalDateTime stamp = parseStamp(s);
        return new JsonPrimitive(stamp != null ? stamp.plusWeeks(weeks).format(STAMP)
                : s.contains("T") ? OffsetDateTime.parse(s, PUSH).plusWeeks(weeks).format(PUSH)
                : LocalDate.parse(s).plusWeeks(weeks).toString());
    }

    /** A copy of the current state (seed plus changes), for tests that check what was recorded. */
    public JsonObject state() {
        synchronized (mLock) {
            return mDb.deepCopy();
        }
    }

    public int getPort() {
        return mPort;
    }

    /** Runs the server as its own process until killed. Optional argument: the port. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        sVerbose = true;
        SchoolApiServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("School API stand-in on http://127.0.0.1:" + port + "/api (seed "
                + new File(server.mDir, "seed.json").getAbsolutePath() + ")");
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ HTTP

    private void handleApi(HttpExchange ex) throws IOException {
        JsonObject reply;
        String endpoint = "";
        try {
            String path = ex.getRequestURI().getPath();
            endpoint = path.substring(path.indexOf("/api/") + 5);
            int slash = endpoint.indexOf('/');
            if (slash >= 0) {
                endpoint = endpoint.substring(0, slash);
            }
            Map<String, String> p = parseQuery(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                if (body.startsWith("{")) {
                    for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            put(p, e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
            synchronized (mLock) {
                try {
                    reply = dispatch(endpoint, p);
                } catch (ApiError e) {
                    reply = error(e.getMessage(), e.data);
                }
            }
        } catch (RuntimeException e) {
            reply = error("Server error: " + e, null);
        }
        if (sVerbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.get("status").getAsString()
                    + (reply.has("error_message") ? " (" + reply.get("error_message").getAsString() + ")" : ""));
        }
        send(ex, 200, "application/json; charset=utf-8", mGson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange ex, String prefix) throws IOException {
        String rel = ex.getRequestURI().getPath().substring(prefix.length());
        File base = new File(mDir, "files").getCanonicalFile();
        File f = new File(base, rel).getCanonicalFile();
        boolean ok = f.isFile() && f.getPath().startsWith(base.getPath() + File.separator);
        if (sVerbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (ok ? 200 : 404));
        }
        if (!ok) {
            send(ex, 404, null, null);
            return;
        }
        String name = f.getName().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".doc") ? "application/msword" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        try {
            if (type != null) {
                ex.getResponseHeaders().set("Content-Type", type);
            }
            boolean empty = body == null || body.length == 0 || "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(code, empty ? -1 : body.length);
            if (!empty) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Query values "null" and "" count as absent (the client sends null as the text "null"). */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                put(p, k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return p;
    }

    private static void put(Map<String, String> p, String k, String v) {
        if (v != null && !v.trim().isEmpty() && !"null".equals(v.trim())) {
            p.put(k, v.trim());
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ envelope

    private JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.add("data", data == null ? new JsonPrimitive(true) : data);
        return o;
    }

    private JsonObject okUpdated(JsonElement data) {
        JsonObject o = ok(data);
        o.addProperty("last_update", LocalDateTime.now().format(STAMP));
        return o;
    }

    private static JsonObject error(String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("error_message", message);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    // ------------------------------------------------------------------ routing

    private JsonObject dispatch(String endpoint, Map<String, String> p) {
        String lang = language(p.get("language"));
        switch (endpoint) {
            case "version_check": return versionCheck(p);
            case "get_app_translations": return translations(p);
            case "request_schools": return requestSchools(p);
            case "get_school_info": return ok(out(withEntryFlag(school(p)), lang));
            case "check_entry_password": return checkEntryPassword(p);
            case "school_contact": return ok(out(contacts(school(p)), lang));
            case "school_about": return schoolAbout(p);
            case "school_prospectus": return prospectus(p);
            case "school_policies": return policies(p);
            case "school_news": return okUpdated(news(sid(school(p)), lang));
            case "school_calendar": return okUpdated(calendar(sid(school(p)), lang));
            case "home_features": return homeFeatures(p, lang);
            case "school_gallery": return ok(gallery(sid(school(p)), lang));
            case "files": return ok(folders(sid(school(p))));
            case "user_login": return login(p);
            case "user_register": return register(p);
            case "forgotten_pin": return forgottenPin(p);
            case "update_info": return updateInfo(p);
            case "change_password": return changePassword(p);
            case "confirm_app_release": return confirmTerms(p);
            case "delete_account": return deleteAccount(p);
            case "remove_school": return removeSchool(p);
            case "add_school": return addSchool(p);
            case "get_groups": return groups(p, lang);
            case "submit_groups": return submitGroups(p);
            case "push_history": return pushHistory(p, lang);
            case "list_useful_links": return links("useful_links", p, lang);
            case "list_childcare": return links("childcare", p, lang);
            case "list_products": return products(p, lang);
            case "get_user_children": return children(p);
            case "consent_items": return consents(p, lang, null);
            case "view_consent": return consents(p, lang, requiredInt(p, "consent_id", "Unknown consent form."));
            case "confirm_consent": return confirmConsent(p);
            case "request_absence": return requestAbsence(p);
            case "notification_read": return notificationRead(p);
            case "tracking_event": return trackingEvent(p);
            default: throw new ApiError("Unknown endpoint: " + endpoint);
        }
    }

    // ------------------------------------------------------------------ public endpoints

    private JsonObject versionCheck(Map<String, String> p) {
        Integer version = toInt(p.get("version"));
        if (version == null) {
            throw new ApiError("Missing app version.");
        }
        if (version < mDb.get("min_api_version").getAsInt()) {
            throw new ApiError(str(mDb, "upgrade_message"));
        }
        return ok(null);
    }

    private JsonObject translations(Map<String, String> p) {
        JsonObject school = p.containsKey("school_id") ? school(p) : null;
        JsonArray data = new JsonArray();
        for (JsonElement t : mDb.getAsJsonArray("translations")) {
            boolean english = "en".equals(str(t.getAsJsonObject(), "language_code"));
            if (school == null || bool(school, "translation_flag") || english) {
                data.add(t.deepCopy());
            }
        }
        return ok(data);
    }

    private JsonObject requestSchools(Map<String, String> p) {
        Integer version = toInt(p.get("version"));
        if (version != null && version < mDb.get("min_api_version").getAsInt()) {
            throw new ApiError(str(mDb, "upgrade_message"));
        }
        LocalDateTime since = parseStamp(p.get("updated_since"));
        JsonArray data = new JsonArray();
        if (since == null || !since.isAfter(mLoadedAt)) {
            Integer group = toInt(p.get("multischool_id"));
            for (JsonObject s : list("schools")) {
                if (group == null || group <= 0 || group.equals(toInt(str(s, "_group_id")))) {
                    data.add(brief(s));
                }
            }
        }
        return okUpdated(data);
    }

    private JsonObject checkEntryPassword(Map<String, String> p) {
        String expected = str(school(p), "_entry_password");
        String given = p.containsKey("password") ? p.get("password") : "";
        JsonObject data = new JsonObject();
        data.addProperty("match", expected == null || expected.isEmpty() || expected.equals(given));
        return ok(data);
    }

    private JsonObject schoolAbout(Map<String, String> p) {
        JsonObject c = contacts(school(p));
        JsonObject data = new JsonObject();
        for (String k : new String[]{"school_name", "about_text", "website", "main_phone", "main_email_address"}) {
            data.add(k, c.get(k));
        }
        return ok(data);
    }

    private JsonObject prospectus(Map<String, String> p) {
        JsonObject data = new JsonObject();
        String url = str(school(p), "_prospectus");
        if (url != null) {
            data.addProperty("prospectus_url", absolute(url));
        }
        return ok(data);
    }

    private JsonObject policies(Map<String, String> p) {
        int sid = sid(school(p));
        JsonArray data = new JsonArray();
        for (JsonObject folder : bySchool("folders", sid)) {
            if (bool(folder, "_policies")) {
                for (JsonElement f : folder.getAsJsonArray("files")) {
                    JsonObject o = f.getAsJsonObject(), policy = new JsonObject();
                    policy.add("id", o.get("id"));
                    policy.add("name", o.get("name"));
                    policy.addProperty("url", absolute(str(o, "file") != null ? str(o, "file") : str(o, "link")));
                    data.add(policy);
                }
            }
        }
        return ok(data);
    }

    private JsonObject homeFeatures(Map<String, String> p, String lang) {
        int sid = sid(school(p));
        JsonArray data = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        int n = 0;
        for (JsonElement e : calendar(sid, lang)) {
            if (n < 5 && !parseStamp(str(e.getAsJsonObject(), "dateEnd")).isBefore(now)) {
                data.add(e);
                n++;
            }
        }
        n = 0;
        for (JsonElement e : news(sid, lang)) {
            if (n++ < 5) {
                data.add(e);
            }
        }
        return ok(data);
    }

    // ------------------------------------------------------------------ accounts

    private JsonObject login(Map<String, String> p) {
        JsonObject school = school(p);
        String email = p.get("email_address"), pin = p.get("user_pin");
        if (email == null || pin == null) {
            throw new ApiError("Please enter your email address and PIN.");
        }
        JsonObject u = userByEmail(email);
        if (u == null || !pin.equals(str(u, "user_pin"))) {
            throw new ApiError("Invalid email or PIN");
        }
        if (!isMember(u, sid(school))) {
            addMembership(u, sid(school));
        }
        checkAccountFlags(u);
        if (p.containsKey("gcm_id")) {
            u.addProperty("gcm_id", p.get("gcm_id"));
        }
        return ok(userOut(u));
    }

    /** The account's flags that stop a sign-in, checked in the order the client reads them. */
    private void checkAccountFlags(JsonObject u) {
        JsonObject data = new JsonObject();
        if (!bool(u, "has_confirmed_terms")) {
            data.add("user_id", u.get("user_id"));
            data.addProperty("has_confirmed_terms", false);
            throw new ApiError("Please accept the terms and conditions to continue.", data);
        }
        if (bool(u, "requires_new_password")) {
            data.add("user_id", u.get("user_id"));
            data.addProperty("requires_new_password", true);
            throw new ApiError("You need to choose a new PIN before you continue.", data);
        }
        if (!bool(u, "has_verified_email")) {
            data.addProperty("has_verified_email", false);
            throw new ApiError("Please confirm your email address first: we sent a link to "
                    + str(u, "email_address") + ".", data);
        }
    }

    private JsonObject register(Map<String, String> p) {
        JsonObject school = school(p);
        int sid = sid(school);
        if (!bool(school, "self_registered_enabled") && !bool(school, "invited_enabled")) {
            throw new ApiError("Registration is not open for " + str(school, "school_name") + ".");
        }
        String name = p.get("name"), email = p.get("email_address"), phone = p.get("contact_number"), pin = p.get("user_pin");
        if (name == null || email == null || phone == null || pin == null) {
            throw new ApiError("Please fill in all fields.");
        }
        checkEmail(email);
        if (!strongPin(pin)) {
            throw new ApiError(PIN_RULE);
        }
        Integer userType = null;
        if (p.containsKey("user_type")) {
            userType = toInt(p.get("user_type"));
            boolean known = false;
            for (JsonElement t : school.getAsJsonArray("user_types")) {
                known |= userType != null && userType == t.getAsJsonObject().get("id").getAsInt();
            }
            if (!known) {
                throw new ApiError("Unknown user type.");
            }
        }
        JsonObject u = userByEmail(email);
        if (u != null) {
            if (isMember(u, sid)) {
                throw new ApiError("This email address is already registered with " + str(school, "school_name") + ". Please sign in.");
            }
            if (!pin.equals(str(u, "user_pin"))) {
                throw new ApiError("This email address is already registered. Please sign in with your PIN.");
            }
            addMembership(u, sid);
        } else {
            u = new JsonObject();
            int id = 0;
            for (JsonObject other : list("users")) {
                id = Math.max(id, other.get("user_id").getAsInt());
            }
            u.addProperty("user_id", id + 1);
            u.addProperty("name", name);
            u.addProperty("email_address", email);
            u.addProperty("contact_number", phone);
            u.addProperty("user_pin", pin);
            u.addProperty("has_confirmed_terms", true);
            u.addProperty("has_verified_email", true);
            u.addProperty("requires_new_password", false);
            u.addProperty("should_update_notification_groups", false);
            u.addProperty("gcm_id", p.get("gcm_id"));
            u.addProperty("user_type", userType);
            u.add("schools", new JsonArray());
            u.add("groups", new JsonArray());
            u.add("read", new JsonArray());
            u.addProperty("created_at", LocalDateTime.now().format(STAMP));
            mDb.getAsJsonArray("users").add(u);
            addMembership(u, sid);
        }
        checkAccountFlags(u);
        return ok(userOut(u));
    }

    private JsonObject forgottenPin(Map<String, String> p) {
        JsonObject u;
        if (p.containsKey("user_id")) {
            u = user(p);
        } else {
            String email = p.get("email_address");
            if (email == null) {
                throw new ApiError("Please enter your email address.");
            }
            u = userByEmail(email);
            if (u == null || (p.containsKey("school_id") && !isMember(u, sid(school(p))))) {
                throw new ApiError("We couldn't find an account with that email address.");
            }
        }
        // A temporary PIN, predictable so that tests can use it: "TempPin" + user id.
        String temp = "TempPin" + u.get("user_id").getAsInt();
        u.addProperty("user_pin", temp);
        u.addProperty("requires_new_password", true);
        JsonObject mail = new JsonObject();
        mail.addProperty("to", str(u, "email_address"));
        mail.addProperty("subject", "Your temporary PIN");
        mail.addProperty("body", "Your temporary PIN is " + temp + ". You will be asked to choose a new PIN when you sign in.");
        mail.addProperty("sent_at", LocalDateTime.now().format(STAMP));
        mDb.getAsJsonArray("outbox").add(mail);
        if (sVerbose) {
            System.out.println("  mail to " + str(u, "email_address") + ": temporary PIN " + temp);
        }
        return ok(null);
    }

    private JsonObject updateInfo(Map<String, String> p) {
        JsonObject u = user(p);
        String name = p.get("name"), email = p.get("email_address");
        if (name == null || email == null) {
            throw new ApiError("Please fill in all fields.");
        }
        checkEmail(email);
        JsonObject other = userByEmail(email);
        if (other != null && other != u) {
            throw new ApiError("This email address is already used by another account.");
        }
        u.addProperty("name", name);
        u.addProperty("email_address", email);
        if (p.containsKey("contact_number")) {
            u.addProperty("contact_number", p.get("contact_number"));
        }
        return ok(null);
    }

    private JsonObject changePassword(Map<String, String> p) {
        JsonObject u = user(p);
        String oldPin = p.get("old_password"), newPin = p.get("new_password");
        if (oldPin == null || !oldPin.equals(str(u, "user_pin"))) {
            throw new ApiError("Your current PIN is incorrect.");
        }
        if (newPin == null || !strongPin(newPin)) {
            throw new ApiError(PIN_RULE);
        }
        if (newPin.equals(oldPin)) {
            throw new ApiError("Your new PIN must be different from the current one.");
        }
        u.addProperty("user_pin", newPin);
        u.addProperty("requires_new_password", false);
        return ok(null);
    }

    private JsonObject confirmTerms(Map<String, String> p) {
        user(p).addProperty("has_confirmed_terms", true);
        return ok(null);
    }

    /** Removes the membership (and that school's groups); the account goes with its last school. */
    private JsonObject deleteAccount(Map<String, String> p) {
        JsonObject u = user(p);
        int sid = sid(school(p));
        requireMember(u, sid);
        removeMembership(u, sid);
        if (u.getAsJsonArray("schools").size() == 0) {
            mDb.getAsJsonArray("users").remove(u);
        }
        return ok(null);
    }

    private JsonObject removeSchool(Map<String, String> p) {
        JsonObject u = user(p);
        int sid = sid(school(p));
        requireMember(u, sid);
        removeMembership(u, sid);
        return ok(userOut(u));
    }

    private JsonObject addSchool(Map<String, String> p) {
        JsonObject u = user(p);
        int sid = sid(school(p));
        if (!isMember(u, sid)) {
            addMembership(u, sid);
        }
        return ok(userOut(u));
    }

    // ------------------------------------------------------------------ user-scoped endpoints

    private JsonObject groups(Map<String, String> p, String lang) {
        JsonObject u = user(p);
        int sid = sid(school(p));
        requireMember(u, sid);
        boolean includePrivate = !"false".equalsIgnoreCase(p.get("include_private"));
        Set<String> mine = strings(u.getAsJsonArray("groups"));
        List<JsonObject> groups = bySchool("groups", sid);
        groups.sort(Comparator.comparingInt(g -> g.get("group_order").getAsInt()));
        JsonArray data = new JsonArray();
        for (JsonObject g : groups) {
            if (includePrivate || !bool(g, "group_is_private")) {
                JsonObject o = g.deepCopy();
                o.addProperty("group_member", mine.contains(str(g, "group_id")));
                data.add(out(o, lang));
            }
        }
        return ok(data);
    }

    private JsonObject submitGroups(Map<String, String> p) {
        JsonObject u = user(p);
        int sid = sid(school(p));
        requireMember(u, sid);
        Set<String> wanted = new HashSet<>();
        String raw = p.containsKey("groups") ? p.get("groups").replaceAll("[\\[\\]\"' ]", "") : "";
        for (String id : raw.split(",")) {
            if (!id.isEmpty()) {
                wanted.add(id);
            }
        }
        Set<String> ofSchool = new HashSet<>();
        for (JsonObject g : bySchool("groups", sid)) {
            ofSchool.add(str(g, "group_id"));
        }
        JsonArray groups = new JsonArray();
        for (String id : strings(u.getAsJsonArray("groups"))) {
            if (!ofSchool.contains(id)) {
                groups.add(id);
            }
        }
        for (String id : ofSchool) {
            if (wanted.contains(id)) {
                groups.add(id);
            }
        }
        u.add("groups", groups);
        u.addProperty("should_update_notification_groups", false);
        return ok(null);
    }

    /** Without a user only the school-wide messages are listed. */
    private JsonObject pushHistory(Map<String, String> p, String lang) {
        int sid = sid(school(p));
        JsonObject u = p.containsKey("user_id") ? user(p) : null;
        if (u != null) {
            requireMember(u, sid);
        }
        Set<String> mine = u == null ? new HashSet<>() : strings(u.getAsJsonArray("groups"));
        Set<String> read = u == null ? new HashSet<>() : strings(u.getAsJsonArray("read"));
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject m : bySchool("push_messages", sid)) {
            Set<String> targets = strings(m.getAsJsonArray("_group_ids"));
            targets.retainAll(mine);
            if (m.getAsJsonArray("_group_ids").size() == 0 || !targets.isEmpty()) {
                JsonObject o = m.deepCopy();
                if (read.contains(str(m, "id"))) {
                    o.addProperty("read", true);
                }
                messages.add(o);
            }
        }
        messages.sort(Comparator.comparing((JsonObject m) -> OffsetDateTime.parse(str(m, "created_at"), PUSH)).reversed());
        return ok(out(toArray(messages), lang));
    }

    /** Public school information: the user is optional, but must be known when given. */
    private JsonObject links(String table, Map<String, String> p, String lang) {
        int sid = sid(school(p));
        if (p.containsKey("user_id")) {
            requireMember(user(p), sid);
        }
        return ok(out(toArray(bySchool(table, sid)), lang));
    }

    private JsonObject products(Map<String, String> p, String lang) {
        JsonObject school = school(p);
        JsonObject u = user(p);
        requireMember(u, sid(school));
        if (!bool(school, "products_visible")) {
            throw new ApiError("The school shop is not open.");
        }
        return ok(out(toArray(bySchool("products", sid(school))), lang));
    }

    private JsonObject children(Map<String, String> p) {
        JsonObject u = user(p);
        int sid = sid(school(p));
        JsonArray data = new JsonArray();
        for (JsonObject c : childrenOf(u, sid)) {
            data.add(out(c, null));
        }
        return ok(data);
    }

    private JsonObject consents(Map<String, String> p, String lang, Integer onlyId) {
        JsonObject u = user(p);
        int sid = sid(school(p));
        requireMember(u, sid);
        List<JsonObject> mine = childrenOf(u, sid);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : bySchool("consents", sid)) {
            int cid = c.get("consent_id").getAsInt();
            if (c.get("consent_published").getAsInt() != 1 || (onlyId != null && onlyId != cid)) {
                continue;
            }
            JsonObject item = c.deepCopy();
            item.add("categories", categories(c.get("categories")));
            JsonArray statuses = new JsonArray();
            int granted = 0;
            for (JsonObject child : mine) {
                JsonObject s = consentStatus(cid, child.get("id").getAsInt());
                if (s != null) {
                    JsonObject cc = new JsonObject(), ch = new JsonObject();
                    for (String k : new String[]{"id", "forename", "surname", "email"}) {
                        ch.add(k, child.get(k));
                    }
                    cc.add("status", s.get("status"));
                    cc.add("child", ch);
                    statuses.add(cc);
                    granted += "granted".equals(str(s, "status")) ? 1 : 0;
                }
            }
            item.add("consent_children", statuses);
            // 1 (the granted icon) when this user answered and every answer is "granted".
            item.addProperty("consent_granted", statuses.size() > 0 && granted == statuses.size() ? 1 : 0);
            items.add(item);
        }
        if (onlyId != null && items.isEmpty()) {
            throw new ApiError("Unknown consent form.");
        }
        items.sort(Comparator.comparingInt(c -> c.get("consent_order").getAsInt()));
        return ok(out(toArray(items), lang));
    }

    private JsonObject confirmConsent(Map<String, String> p) {
        JsonObject u = user(p);
        int sid = sid(school(p));
        requireMember(u, sid);
        Integer cid = toInt(p.get("consent_id"));
        JsonObject consent = null;
        for (JsonObject c : bySchool("consents", sid)) {
            if (cid != null && cid == c.get("consent_id").getAsInt() && c.get("consent_published").getAsInt() == 1) {
                consent = c;
            }
        }
        if (consent == null) {
            throw new ApiError("Unknown consent form.");
        }
        String status = p.get("status");
        if (!"granted".equals(status) && !"denied".equals(status)) {
            throw new ApiError("The status must be granted or denied.");
        }
        Set<Integer> mine = new HashSet<>();
        for (JsonObject c : childrenOf(u, sid)) {
            mine.add(c.get("id").getAsInt());
        }
        List<Integer> ids = new ArrayList<>();
        String raw = p.containsKey("consent_children") ? p.get("consent_children").replaceAll("[\\[\\]\"' ]", "") : "";
        for (String s : raw.split(",")) {
            Integer id = toInt(s);
            if (id == null || !mine.contains(id)) {
                throw new ApiError("This child is not linked to your account.");
            }
            ids.add(id);
        }
        for (int childId : ids) {
            JsonObject s = consentStatus(cid, childId);
            if (s == null) {
                s = new JsonObject();
                s.addProperty("consent_id", cid);
                s.addProperty("child_id", childId);
                mDb.getAsJsonArray("consent_status").add(s);
            }
            s.addProperty("status", status);
            s.add("user_id", u.get("user_id"));
            s.addProperty("updated_at", LocalDateTime.now().format(STAMP));
        }
        return ok(null);
    }

    private JsonObject requestAbsence(Map<String, String> p) {
        JsonObject school = school(p);
        JsonObject u = user(p);
        requireMember(u, sid(school));
        if (!bool(school, "absence_visible")) {
            throw new ApiError("Absence reporting is not available for this school.");
        }
        String first = p.get("first_name"), last = p.get("last_name");
        if (first == null || last == null || p.get("first_date") == null || p.get("return_date") == null) {
            throw new ApiError("Please fill in all fields.");
        }
        LocalDate from, back;
        try {
            from = LocalDate.parse(p.get("first_date"), DAY);
            back = LocalDate.parse(p.get("return_date"), DAY);
        } catch (DateTimeParseException e) {
            throw new ApiError("Please enter the dates as dd/mm/yyyy.");
        }
        if (back.isBefore(from)) {
            throw new ApiError("The date of return cannot be before the first day of absence.");
        }
        JsonArray absences = mDb.getAsJsonArray("absences");
        JsonObject a = new JsonObject();
        a.addProperty("id", absences.size() + 1);
        a.addProperty("school_id", sid(school));
        a.add("user_id", u.get("user_id"));
        for (String k : new String[]{"first_name", "last_name", "class", "year_group", "first_date", "return_date", "reason"}) {
            a.addProperty(k, p.get(k));
        }
        a.addProperty("reported_at", LocalDateTime.now().format(STAMP));
        absences.add(a);
        JsonObject reply = ok(null);
        reply.addProperty("message", "Thank you. The absence of " + first + " " + last + " from " + p.get("first_date")
                + " has been reported to the school office.");
        return reply;
    }

    private JsonObject notificationRead(Map<String, String> p) {
        JsonObject u = user(p);
        Integer id = toInt(p.get("id"));
        boolean known = false;
        for (JsonObject m : list("push_messages")) {
            known |= id != null && id == m.get("id").getAsInt();
        }
        if (!known) {
            throw new ApiError("Unknown message.");
        }
        if (!strings(u.getAsJsonArray("read")).contains(String.valueOf(id))) {
            u.getAsJsonArray("read").add(id);
        }
        JsonObject r = new JsonObject();
        r.add("user_id", u.get("user_id"));
        r.addProperty("id", id);
        r.addProperty("read_at", LocalDateTime.now().format(STAMP));
        mDb.getAsJsonArray("read_receipts").add(r);
        return ok(null);
    }

    private JsonObject trackingEvent(Map<String, String> p) {
        Integer type = toInt(p.get("type"));
        if (type == null) {
            throw new ApiError("Missing event type.");
        }
        Integer uid = toInt(p.get("user_id")), sid = toInt(p.get("school_id"));
        if (uid != null && uid != 0) {
            user(p);
        }
        if (sid != null && sid != 0) {
            school(p);
        }
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("user_id", uid);
        e.addProperty("school_id", sid);
        e.addProperty("id", toInt(p.get("id")));
        e.addProperty("at", LocalDateTime.now().format(STAMP));
        mDb.getAsJsonArray("tracking_events").add(e);
        return ok(null);
    }

    // ------------------------------------------------------------------ content builders

    private JsonArray news(int sid, String lang) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : bySchool("news", sid)) {
            JsonObject o = n.deepCopy();
            LocalDateTime when = parseStamp(str(n, "dateReal"));
            o.addProperty("type", "news");
            o.addProperty("date", when.format(DAY));
            o.addProperty("time", when.format(HOUR));
            o.add("categories", categories(n.get("categories")));
            items.add(o);
        }
        items.sort(Comparator.comparing((JsonObject o) -> str(o, "dateReal")).reversed());
        return out(toArray(items), lang).getAsJsonArray();
    }

    private JsonArray calendar(int sid, String lang) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject e : bySchool("calendar", sid)) {
            JsonObject o = e.deepCopy();
            LocalDateTime start = parseStamp(str(e, "dateStart")), end = parseStamp(str(e, "dateEnd"));
            o.addProperty("type", "calendar");
            o.addProperty("date", start.format(DAY));
            o.addProperty("dateStartReal", str(e, "dateStart"));
            o.addProperty("dateEndReal", str(e, "dateEnd"));
            if (!o.has("time")) {
                o.addProperty("time", bool(e, "isAllDay") ? ("fr".equals(lang) ? "Toute la journée" : "All day")
                        : start.format(HOUR) + " - " + end.format(HOUR));
            }
            o.add("categories", categories(e.get("categories")));
            items.add(o);
        }
        items.sort(Comparator.comparing((JsonObject o) -> str(o, "dateStart")));
        return out(toArray(items), lang).getAsJsonArray();
    }

    private JsonArray gallery(int sid, String lang) {
        List<JsonObject> albums = bySchool("gallery", sid);
        albums.sort(Comparator.comparing((JsonObject o) -> str(o, "dateReal")).reversed());
        return out(toArray(albums), lang).getAsJsonArray();
    }

    private JsonArray folders(int sid) {
        JsonArray data = new JsonArray();
        for (JsonObject folder : bySchool("folders", sid)) {
            JsonObject o = out(folder, null).getAsJsonObject();
            for (JsonElement f : o.getAsJsonArray("files")) {
                JsonObject file = f.getAsJsonObject();
                if (file.has("file")) {
                    file.addProperty("file", absolute(str(file, "file")));
                }
            }
            data.add(o);
        }
        return data;
    }

    private JsonObject contacts(JsonObject school) {
        JsonObject c = school.getAsJsonObject("_contacts").deepCopy();
        for (String k : new String[]{"school_name", "website", "facebook_link", "twitter_link"}) {
            c.add(k, school.get(k));
        }
        return c;
    }

    private JsonObject withEntryFlag(JsonObject school) {
        JsonObject o = school.deepCopy();
        o.addProperty("has_entry_password", str(school, "_entry_password") != null);
        return o;
    }

    private JsonObject brief(JsonObject school) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"school_id", "school_name", "translation_flag", "facebook_link", "website", "twitter_link"}) {
            o.add(k, school.get(k));
        }
        o.addProperty("has_entry_password", str(school, "_entry_password") != null);
        return o;
    }

    private JsonObject userOut(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"user_id", "name", "email_address", "contact_number", "has_confirmed_terms",
                "has_verified_email", "should_update_notification_groups"}) {
            o.add(k, u.get(k));
        }
        JsonArray schools = new JsonArray();
        for (JsonElement m : u.getAsJsonArray("schools")) {
            JsonObject school = findById("schools", "school_id", m.getAsJsonObject().get("school_id").getAsInt());
            if (school != null) {
                JsonObject us = new JsonObject();
                us.add("status", m.getAsJsonObject().get("status"));
                us.add("school", brief(school));
                schools.add(us);
            }
        }
        o.add("schools", schools);
        return o;
    }

    /** Expands category keys into the category objects of the seed's "categories" table. */
    private JsonArray categories(JsonElement refs) {
        JsonArray out = new JsonArray();
        if (refs != null && refs.isJsonArray()) {
            for (JsonElement r : refs.getAsJsonArray()) {
                JsonElement c = r.isJsonPrimitive() ? mDb.getAsJsonObject("categories").get(r.getAsString()) : r;
                if (c != null) {
                    out.add(c.deepCopy());
                }
            }
        }
        return out;
    }

    /**
     * The client's view of a seed item: "_i18n.&lt;lang&gt;" overrides applied, then every key
     * starting with "_" dropped, all the way down.
     */
    private static JsonElement out(JsonElement e, String lang) {
        if (e == null || e.isJsonNull() || e.isJsonPrimitive()) {
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(out(x, lang));
            }
            return a;
        }
        JsonObject src = e.getAsJsonObject(), merged = new JsonObject(), result = new JsonObject();
        for (Map.Entry<String, JsonElement> k : src.entrySet()) {
            merged.add(k.getKey(), k.getValue());
        }
        JsonObject i18n = src.has("_i18n") ? src.getAsJsonObject("_i18n") : null;
        if (lang != null && i18n != null && i18n.has(lang)) {
            for (Map.Entry<String, JsonElement> k : i18n.getAsJsonObject(lang).entrySet()) {
                merged.add(k.getKey(), k.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> k : merged.entrySet()) {
            if (!k.getKey().startsWith("_")) {
                result.add(k.getKey(), out(k.getValue(), lang));
            }
        }
        return result;
    }

    private String absolute(String url) {
        return url == null || url.startsWith("http://") || url.startsWith("https://") ? url
                : "http://127.0.0.1:" + mPort + (url.startsWith("/") ? url : "/" + url);
    }

    // ------------------------------------------------------------------ lookups

    private JsonObject school(Map<String, String> p) {
        Integer id = toInt(p.get("school_id"));
        JsonObject s = id == null ? null : findById("schools", "school_id", id);
        if (s == null || bool(s, "disabled")) {
            throw new ApiError("Unknown school.");
        }
        return s;
    }

    private JsonObject user(Map<String, String> p) {
        Integer id = toInt(p.get("user_id"));
        JsonObject u = id == null ? null : findById("users", "user_id", id);
        if (u == null) {
            throw new ApiError(id == null ? "Please sign in first." : "Unknown user.");
        }
        return u;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : list("users")) {
            if (email.trim().equalsIgnoreCase(str(u, "email_address"))) {
                return u;
            }
        }
        return null;
    }

    private static int sid(JsonObject school) {
        return school.get("school_id").getAsInt();
    }

    private static boolean isMember(JsonObject u, int sid) {
        for (JsonElement m : u.getAsJsonArray("schools")) {
            if (m.getAsJsonObject().get("school_id").getAsInt() == sid) {
                return true;
            }
        }
        return false;
    }

    private static void requireMember(JsonObject u, int sid) {
        if (!isMember(u, sid)) {
            throw new ApiError("This account is not registered with this school.");
        }
    }

    private void addMembership(JsonObject u, int sid) {
        JsonObject m = new JsonObject();
        m.addProperty("school_id", sid);
        m.addProperty("status", "active");
        u.getAsJsonArray("schools").add(m);
        for (JsonObject g : bySchool("groups", sid)) {
            if (bool(g, "_default") && !strings(u.getAsJsonArray("groups")).contains(str(g, "group_id"))) {
                u.getAsJsonArray("groups").add(str(g, "group_id"));
            }
        }
    }

    private void removeMembership(JsonObject u, int sid) {
        JsonArray schools = new JsonArray();
        for (JsonElement m : u.getAsJsonArray("schools")) {
            if (m.getAsJsonObject().get("school_id").getAsInt() != sid) {
                schools.add(m);
            }
        }
        u.add("schools", schools);
        Set<String> ofSchool = new HashSet<>();
        for (JsonObject g : bySchool("groups", sid)) {
            ofSchool.add(str(g, "group_id"));
        }
        JsonArray groups = new JsonArray();
        for (String g : strings(u.getAsJsonArray("groups"))) {
            if (!ofSchool.contains(g)) {
                groups.add(g);
            }
        }
        u.add("groups", groups);
    }

    private List<JsonObject> childrenOf(JsonObject u, int sid) {
        List<JsonObject> result = new ArrayList<>();
        String uid = str(u, "user_id");
        for (JsonObject c : bySchool("children", sid)) {
            if (strings(c.getAsJsonArray("_parent_ids")).contains(uid)) {
                result.add(c);
            }
        }
        return result;
    }

    private JsonObject consentStatus(int consentId, int childId) {
        for (JsonObject s : list("consent_status")) {
            if (s.get("consent_id").getAsInt() == consentId && s.get("child_id").getAsInt() == childId) {
                return s;
            }
        }
        return null;
    }

    private JsonObject findById(String table, String key, int id) {
        for (JsonObject o : list(table)) {
            if (o.has(key) && o.get(key).getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    private List<JsonObject> list(String table) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : mDb.getAsJsonArray(table)) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    private List<JsonObject> bySchool(String table, int sid) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : list(table)) {
            if (o.get("_school_id").getAsInt() == sid) {
                result.add(o);
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ small helpers

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    private static Set<String> strings(JsonArray a) {
        Set<String> s = new HashSet<>();
        if (a != null) {
            for (JsonElement e : a) {
                s.add(e.getAsString());
            }
        }
        return s;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() && ("true".equals(e.getAsString()) || "1".equals(e.getAsString()));
    }

    private static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Integer requiredInt(Map<String, String> p, String key, String message) {
        Integer v = toInt(p.get(key));
        if (v == null) {
            throw new ApiError(message);
        }
        return v;
    }

    private static LocalDateTime parseStamp(String s) {
        try {
            return s == null ? null : LocalDateTime.parse(s.trim(), STAMP);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** "en" (the data's own language) and unknown values mean no overrides. */
    private static String language(String lang) {
        if (lang == null) {
            return null;
        }
        String l = lang.toLowerCase(Locale.ROOT);
        l = l.length() > 2 ? l.substring(0, 2) : l;
        return "en".equals(l) ? null : l;
    }

    private static void checkEmail(String email) {
        if (!EMAIL.matcher(email).matches()) {
            throw new ApiError("Please enter a valid email address.");
        }
    }

    private static boolean strongPin(String pin) {
        return pin.length() >= 6 && pin.matches(".*\\d.*") && pin.matches(".*[a-z].*") && pin.matches(".*[A-Z].*");
    }
}
