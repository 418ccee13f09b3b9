/*
 * Wraps the school app's HTTP API. Each public method builds a GET URL, or a POST with a JSON
 * body, from the configured base address, an endpoint path segment and query parameters. It runs
 * the request synchronously on one shared OkHttpClient whose cookies persist in shared
 * preferences, wraps the body in a Reply and puts a Gson-built model in its mData. Several read
 * endpoints keep the last good raw response in a fixed-name cache file and fall back to it when
 * the network or the server fails. Many other calls throw on an HTTP failure, while some log
 * errors and return null or an empty Reply instead. Every request blocks the calling thread until
 * the response arrives or a timeout fires.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;
import uk.co.syrodex.myschoolapp.app.consent.ConsentItem;
import uk.co.syrodex.myschoolapp.app.contacts.SchoolContacts;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryAlbum;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.models.AboutData;
import uk.co.syrodex.myschoolapp.app.models.Directory;
import uk.co.syrodex.myschoolapp.app.models.Event;
import uk.co.syrodex.myschoolapp.app.models.Policy;
import uk.co.syrodex.myschoolapp.app.models.PushGroups;
import uk.co.syrodex.myschoolapp.app.models.PushMessage;
import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.SchoolBrief;
import uk.co.syrodex.myschoolapp.app.models.User;
import uk.co.syrodex.myschoolapp.app.mychild.MyChild;
import uk.co.syrodex.myschoolapp.app.news.News;
import uk.co.syrodex.myschoolapp.app.shop.Product;
import uk.co.syrodex.myschoolapp.app.usefullinks.Link;
import uk.co.syrodex.myschoolapp.app.util.FileCacheUtils;

/**
 * Holds one HTTP client and two Gson instances, built in the constructor and reused by every call.
 * The only other state is the Context, used for resources, connectivity checks, cache files and
 * the download folder.
 */
public class MSAApi {

    private static final String TAG = "MSAApi";
    /**
     * Sent as the version parameter by getSchoolList and checkVersion, so raising it changes what
     * those two requests ask the server for.
     */
    public static final int API_VERSION = 4;

    /**
     * Lets model fields declared Boolean or boolean accept the server's flag spellings. The value
     * is read as text and only "1" or "true" count as true, so "0", "false", "yes" and "True" all
     * become false.
     */
    private static class BooleanTypeAdapter implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // getAsString turns a JSON number or boolean into its text form, so the number 1 and
            // the boolean true end up as "1" or "true" and both read as true. A nested object or
            // array throws instead.
            String value = json.getAsString();
            if (value == null)
                return null;
            return "1".equals(value) || "true".equals(value);
        }
    }

    /**
     * Base address for API calls, read from resources; getDefaultBuilder adds the endpoint name to
     * it as one path segment.
     */
    private String apiUrl;
    /**
     * Prefix that getResourceUrl puts in front of relative image and file paths returned by the
     * server.
     */
    private String apiImagesUrl;
    /**
     * Device model name, taken from Build.MODEL when the object is built.
     */
    private String DeviceType;

    /**
     * Shared by every API call except get_binary. Its cookie jar saves cookies through
     * SharedPrefsCookiePersistor, so a cookie set by one response is sent on later calls and
     * survives an app restart.
     */
    private OkHttpClient mClient;
    /**
     * Used to turn every response's data into models; like mGsonExposed, it reads "1" and "true"
     * flags through BooleanTypeAdapter.
     */
    private Gson mGson;
    private Gson mGsonExposed;

    /**
     * Kept for the life of this object, because resources, Utils.isOnline, FileCacheUtils and
     * getFilesDir all need it.
     */
    private Context mContext;

    public MSAApi(Context context) {

        mContext = context;

        DeviceType = Build.MODEL;

        // Connect and read timeouts come from integer resources and are taken as seconds. Changing
        // those values changes how long each call can block before execute() throws.
        mClient = new OkHttpClient.Builder()
                .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context)))
                .connectTimeout(mContext.getResources().getInteger(R.integer.api_http_connect_timeout), TimeUnit.SECONDS)
                .readTimeout(mContext.getResources().getInteger(R.integer.api_http_read_timeout), TimeUnit.SECONDS)
                .build();

        GsonBuilder gsonbuilder = new GsonBuilder();
        // Gson picks an adapter by exact type, so the boxed and the primitive type both need
        // registering. Without the boolean.class line, primitive fields would use Gson's built-in
        // parsing, which does not read "1" as true.
        gsonbuilder.registerTypeAdapter(Boolean.class, new BooleanTypeAdapter());
        gsonbuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
        mGson = gsonbuilder.create();

        GsonBuilder gsonbuilder2 = new GsonBuilder();
        gsonbuilder2.registerTypeAdapter(Boolean.class, new BooleanTypeAdapter());
        gsonbuilder2.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
        gsonbuilder2.excludeFieldsWithoutExposeAnnotation();
        mGsonExposed = gsonbuilder2.create();

        this.apiUrl = context.getString(R.string.api_url);
        this.apiImagesUrl = context.getString(R.string.api_images_url);
    }

    /**
     * Each request method calls this after building the URL and before running the call, so an
     * offline device fails with this message without any network attempt. In the cached methods
     * the exception is caught and leads to the cache fallback; elsewhere it reaches the caller.
     */
    public void checkConnectivity() throws Exception {
        if (mContext != null) {
            if (!Utils.isOnline(mContext))
                throw new Exception("No connection available, please ensure your device is connected to the Internet and try again");
        }
    }

    /**
     * Returns a fresh builder on every call, so parameters added for one request never carry over
     * to another. For method "school_news" the result is the base address with one extra segment,
     * school_news; appendPath encodes the name as a single segment.
     */
    public Uri.Builder getDefaultBuilder(String method) {
        Uri.Builder builder = Uri.parse(apiUrl).buildUpon();
        builder.appendPath(method);
        return builder;
    }

    /**
     * Network first: the response is parsed at once. If the call throws, returns a non-2xx code,
     * has status false or yields no data list, the cached get_app_translations.json is parsed
     * instead, and a good network response replaces that file. Parse errors from either source are
     * caught and logged rather than thrown, so the result is null only when neither source gives a
     * reply.
     */
    public Reply loadTranslations(Integer school_id) {
        Reply reply = null;
        String translations = null;
        try {
            Uri.Builder builder = getDefaultBuilder("get_app_translations");
            // With a null id the request goes out without school_id.
            if (school_id != null)
                builder.appendQueryParameter("school_id", String.valueOf(school_id));
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // The body can be read only once, so the raw text is kept in translations for
                // caching below as well as being parsed here.
                translations = response.body().string();
                reply = composeTranslationsReply(translations);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot load translations from API", ex);
        }

        // reply stays null when the call failed or threw, so these checks send every failure to
        // the cache. A server answer with status false also uses the cache rather than returning
        // the server's error.
        if ((reply == null) || (!reply.getStatus()) || (reply.mData == null)) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("get_app_translations.json", mContext);
                if (cachedValue != null) {
                    reply = new Reply(cachedValue);
                    // The cached text goes through the same parsing as a network response, and the
                    // reply carries no marker that it came from the cache.
                    return composeTranslationsReply(cachedValue);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Cannot load translations from cache", ex);
            }
        } else {
            // Only the raw response text is stored, never the parsed list, so the cache is always
            // read back through composeTranslationsReply.
            if (translations != null) {
                try {
                    FileCacheUtils.saveFileToCache("get_app_translations.json", translations, mContext);
                } catch (IOException ex) {
                    Log.e(TAG, "Cannot store translations to cache", ex);
                }
            }
        }
        return reply;
    }

    /**
     * Expects data to be an array of objects, each with language_code and a language_values
     * object; the values become a Translation tagged with its code. An element that fails to parse
     * is skipped, so [{"language_code":"en","language_values":{...}},{"language_code":"fr"}] gives
     * a list holding only the en entry. An empty array gives an empty, non-null list, which
     * loadTranslations treats as success and caches. Null input gives null.
     */
    public Reply composeTranslationsReply(String reply) throws Exception {
        Reply ret = null;
        if (reply != null) {
            ret = new Reply(reply);
            if (ret.getStatus()) {
                JSONArray data = ret.getDataArray();
                int length = data.length();
                Type outType = new TypeToken<Translation>() {
                }.getType();
                List<Translation> classList = new ArrayList<Translation>();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = data.getJSONObject(i);
                    try {
                        Translation translations = mGson.fromJson(obj.getJSONObject("language_values").toString(), outType);
                        translations.setLanguageCode(obj.getString("language_code"));
                        classList.add(translations);
                    } catch (Exception ex) {
                    }
                }
                ret.mData = classList;
            }
        }
        return ret;
    }

    /**
     * Typical of the uncached calls: a non-2xx response throws "Communication error" with the HTTP
     * message. A 2xx response always returns a Reply, with mData set to the User only when the
     * server's status is true. All details go in the query string of a GET, together with the
     * current Firebase token as gcm_id.
     */
    public Reply register(String name, String email_address, String contact_number, String school_id, String user_pin, String user_type) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("user_register");
        builder.appendQueryParameter("name", name);
        builder.appendQueryParameter("email_address", email_address);
        builder.appendQueryParameter("contact_number", contact_number);
        builder.appendQueryParameter("school_id", school_id);
        builder.appendQueryParameter("user_pin", user_pin);
        String token = FirebaseInstanceId.getInstance().getToken();
        builder.appendQueryParameter("gcm_id", token);
        // user_type is optional: null or "" leaves the parameter out.
        if(!TextUtils.isEmpty(user_type))
            builder.appendQueryParameter("user_type", user_type);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                JSONObject json = reply.getDataObject();
                reply.mData = mGson.fromJson(json.toString(), User.class);
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * Runs the network call first and keeps any answer whatever its status: a server reply, even
     * one with status false, replaces login.json. The cache is read only when no answer arrived at
     * all (offline, an exception or a non-2xx code). The cached login is returned regardless of
     * which school or user details were passed in. Cache failures other than IOException, such as
     * a malformed cached file, propagate to the caller.
     */
    public Reply login(String school_id, String name, String email_address, String contact_number, String user_pin) throws Exception {

        String response = null;
        Reply reply = null;
        try {
            Uri.Builder builder = getDefaultBuilder("user_login");
            builder.appendQueryParameter("school_id", school_id);
            builder.appendQueryParameter("name", name);
            builder.appendQueryParameter("email_address", email_address);
            builder.appendQueryParameter("contact_number", contact_number);
            builder.appendQueryParameter("user_pin", user_pin);
            String token = FirebaseInstanceId.getInstance().getToken();
            builder.appendQueryParameter("gcm_id", token);
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Response httpResponse = mClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                response = httpResponse.body().string();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot load login data from API", ex);
        }
        // Runs outside the try, so a malformed server body throws from here instead of falling
        // back to the cache.
        reply = composeLoginReply(response);
        if (reply == null) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("login.json", mContext);
                if (cachedValue != null) {
                    reply = new Reply(cachedValue);
                    return composeLoginReply(cachedValue);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load login data from cache", ex);
            }
        } else {
            if (response != null) {
                try {
                    FileCacheUtils.saveFileToCache("login.json", response, mContext);
                } catch (IOException ex) {
                    Log.e(TAG, "Cannot store login data to cache", ex);
                }
            }
        }
        return reply;
    }

    /**
     * Null input gives null, which is what tells login that the network gave nothing. Status true
     * adds the User parsed from the data object.
     */
    private Reply composeLoginReply(String response) throws Exception {
        Reply reply = null;
        if (response != null) {
            reply = new Reply(response);
            if (reply.getStatus()) {
                JSONObject data = reply.getDataObject();
                Type outType = new TypeToken<User>() {
                }.getType();
                reply.mData = mGson.fromJson(data.toString(), outType);
            }
        }
        return reply;
    }

    /**
     * Never throws: offline, non-2xx and exceptions all give an empty new Reply(). On a 2xx
     * response mData is set to true before the server's status is looked at, so callers need
     * getStatus to know whether the account was removed.
     */
    public Reply removeAccount(int school_id, int user_id) {
        try {
            Uri.Builder builder = getDefaultBuilder("delete_account");
            builder.appendQueryParameter("school_id", String.valueOf(school_id));
            builder.appendQueryParameter("user_id", String.valueOf(user_id));
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String value = response.body().string();
                Reply reply = new Reply(value);
                reply.mData = response.isSuccessful();
                return reply;
            } else
                return new Reply();
        } catch (Exception ex) {
            Log.e(TAG, "Cannot delete an account", ex);
        }
        return new Reply();
    }

    /**
     * With useCache true, cached text that comes back is returned without any network call.
     * Otherwise the server is asked and the answer is handled like loadTranslations: a failure,
     * status false or missing data falls back to request_schools.json, and a good answer replaces
     * it. The file name holds no parameters, so the file always holds the answer to the last good
     * request.
     */
    public Reply getSchoolList(String updatedSince, boolean useCache) throws Exception {
        String response = null;
        Reply reply = null;
        if(useCache) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("request_schools.json", mContext);
                if (cachedValue != null) {
                    // A cache hit skips the network entirely, even when updatedSince is given.
                    return composeSchoolListReply(cachedValue);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load list of schools from cache", ex);
            }
        }
        try {
            Uri.Builder builder = getDefaultBuilder("request_schools");
            builder.appendQueryParameter("version", String.valueOf(API_VERSION));
            // A school_group_id resource of -1 or lower leaves out multischool_id. Values of 0 and
            // above are sent, so 0 goes out as multischool_id=0.
            int school_group_id = mContext.getResources().getInteger(R.integer.school_group_id);
            if(school_group_id>-1)
                builder.appendQueryParameter("multischool_id", String.valueOf(school_group_id));
            // updatedSince is optional; null or "" sends no updated_since.
            if (!TextUtils.isEmpty(updatedSince))
                builder.appendQueryParameter("updated_since", updatedSince);
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Response httpResponse = mClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                response = httpResponse.body().string();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot load school list from API", ex);
        }
        // Parsing runs outside the try, so a malformed body throws to the caller instead of
        // falling back to the cache.
        reply = composeSchoolListReply(response);
        if ((reply == null) || (!reply.getStatus()) || (reply.mData == null)) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("request_schools.json", mContext);
                if (cachedValue != null) {
                    reply = new Reply(cachedValue);
                    return composeSchoolListReply(cachedValue);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load list of schools from cache", ex);
            }
        } else {
            if (response != null) {
                try {
                    FileCacheUtils.saveFileToCache("request_schools.json", response, mContext);
                } catch (IOException ex) {
                    Log.e(TAG, "Cannot store school list to cache", ex);
                }
            }
        }
        return reply;
    }

    public void getRequestSchoolsCache(){}

    /**
     * Shared by the network and cache paths of getSchoolList. Null input gives null, status false
     * leaves mData untouched, and status true stores a List<SchoolBrief> built from the data
     * array.
     */
    private Reply composeSchoolListReply(String response) throws Exception {
        Reply reply = null;
        if (response != null) {
            reply = new Reply(response);
            if (reply.getStatus()) {
                JSONArray data = reply.getDataArray();
                Type outType = new TypeToken<List<SchoolBrief>>() {
                }.getType();
                reply.mData = mGson.fromJson(data.toString(), outType);
            }
        }
        return reply;
    }

    /**
     * Same cache-first and fallback flow as getSchoolList, but a status-true reply counts as good
     * even without data. The result's mLoadedFromCache is true on the cache paths and false for a
     * fresh server answer. get_school_info.json is a single file, so a call with useCache true
     * returns whatever school was stored last, whichever school_id or language is passed.
     */
    public Reply getSchoolInfo(String school_id, String language, boolean useCache) throws Exception {
        String response = null;
        Reply reply = null;
        if(useCache) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("get_school_info.json", mContext);
                if (cachedValue != null) {
                    return composeSchoolInfoReply(cachedValue, true);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load school info from cache", ex);
            }
        }
        try {
            Uri.Builder builder = getDefaultBuilder("get_school_info");
            builder.appendQueryParameter("school_id", school_id);
            builder.appendQueryParameter("language", language);
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Response httpResponse = mClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                response = httpResponse.body().string();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot load school info from API", ex);
        }
        reply = composeSchoolInfoReply(response, false);
        // There is no mData check here, so a null reply and status false are the only cases that
        // fall back to the cache.
        if (reply == null || !reply.getStatus()) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("get_school_info.json", mContext);
                if (cachedValue != null) {
                    reply = new Reply(cachedValue);
                    return composeSchoolInfoReply(cachedValue, true);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load school info from cache", ex);
            }
        } else {
            if (response != null) {
                try {
                    FileCacheUtils.saveFileToCache("get_school_info.json", response, mContext);
                } catch (IOException ex) {
                    Log.e(TAG, "Cannot store school info to cache", ex);
                }
            }
        }        return reply;
    }

    /**
     * loadedFromCache is written only when status is true, so a failed reply keeps Reply's default
     * for that field.
     */
    private Reply composeSchoolInfoReply(String response, boolean loadedFromCache) throws Exception {
        Reply reply = null;
        if (response != null) {
            reply = new Reply(response);
            if (reply.getStatus()) {
                JSONObject data = reply.getDataObject();
                reply.mData = mGson.fromJson(data.toString(), School.class);
                reply.mLoadedFromCache = loadedFromCache;
            }
        }
        return reply;
    }

    /**
     * Uncached request like register: offline or non-2xx throws, and a 2xx reply is returned
     * whatever its status, with AboutData in mData only for status true.
     */
    public Reply getSchoolAbout(String school_id) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("school_about");
        builder.appendQueryParameter("school_id", school_id);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                JSONObject json = reply.getDataObject();
                reply.mData = mGson.fromJson(json.toString(), AboutData.class);
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * The second argument goes out as user_id. On status true, mData is the User built from the
     * server's data object.
     */
    public Reply addSchool(String school_id, String unique_identifier) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("add_school");
        builder.appendQueryParameter("school_id", school_id);
        builder.appendQueryParameter("user_id", unique_identifier);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                JSONObject json = reply.getDataObject();
                reply.mData = mGson.fromJson(json.toString(), User.class);
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * prospectus_url is optional in the data object. Without it a successful reply carries mData
     * null, so a null link has to be handled even when getStatus is true.
     */
    public Reply getProspectus(String school_id) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("school_prospectus");
        builder.appendQueryParameter("school_id", school_id);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                JSONObject json = reply.getDataObject();
                String url;
                if(json.has("prospectus_url"))
                    url = json.getString("prospectus_url");
                else
                    url = null;
                reply.mData = url;
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * On status true the data array becomes a List<Policy>; offline and non-2xx throw as in the
     * other uncached calls.
     */
    public Reply getSchoolPolicies(String school_id) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("school_policies");
        builder.appendQueryParameter("school_id", school_id);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                JSONArray json = reply.getDataArray();
                Type outType = new TypeToken<List<Policy>>() {
                }.getType();
                reply.mData = mGson.fromJson(json.toString(), outType);
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * The data is a single object turned into SchoolContacts, under the same throwing rules as
     * getSchoolAbout.
     */
    public Reply getSchoolContacts(String school_id) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("school_contact");
        builder.appendQueryParameter("school_id", school_id);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                JSONObject json = reply.getDataObject();
                reply.mData = mGson.fromJson(json.toString(), SchoolContacts.class);
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * Same flow as getSchoolList, keyed on school_news.json: with useCache the cached news comes
     * first, a failed or empty network result falls back to the file, and a good one replaces it.
     * The stored news is whatever the last good response held, whichever school_id or language was
     * asked for then.
     */
    public Reply getSchoolNews(String school_id, String language, String updatedSince, boolean useCache) throws Exception {
        String response = null;
        Reply reply = null;
        if(useCache) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("school_news.json", mContext);
                if (cachedValue != null) {
                    return composeNewsReply(cachedValue);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load news from cache", ex);
            }
        }
        try {
            Uri.Builder builder = getDefaultBuilder("school_news");
            builder.appendQueryParameter("school_id", school_id);
            builder.appendQueryParameter("language", language);
            if (!TextUtils.isEmpty(updatedSince))
                builder.appendQueryParameter("updated_since", updatedSince);
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Response httpResponse = mClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                response = httpResponse.body().string();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot load news from API", ex);
        }
        // Parsing runs outside the try, so a malformed body throws rather than falling back to the
        // cache.
        reply = composeNewsReply(response);
        if ((reply == null) || (!reply.getStatus()) || (reply.mData == null)) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("school_news.json", mContext);
                if (cachedValue != null) {
                    reply = new Reply(cachedValue);
                    return composeNewsReply(cachedValue);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load news from cache", ex);
            }
        } else {
            if (response != null) {
                try {
                    FileCacheUtils.saveFileToCache("school_news.json", response, mContext);
                } catch (IOException ex) {
                    Log.e(TAG, "Cannot store news to cache", ex);
                }
            }
        }
        return reply;
    }

    /**
     * Null input gives null; status true turns the data array into a List<News>, used for both the
     * network and the cached text.
     */
    private Reply composeNewsReply(String response) throws Exception {
        Reply reply = null;
        if (response != null) {
            reply = new Reply(response);
            if (reply.getStatus()) {
                JSONArray data = reply.getDataArray();
                Type outType = new TypeToken<List<News>>() {
                }.getType();
                reply.mData = mGson.fromJson(data.toString(), outType);
            }
        }
        return reply;
    }

    /**
     * Calendar counterpart of getSchoolNews using school_calendar.json, in the same order:
     * optional cache first, then the server, then the cache fallback, then a cache refresh on
     * success.
     */
    public Reply getSchoolCalendar(String school_id, String language, String updatedSince, boolean useCache) throws Exception {
        String response = null;
        Reply reply = null;
        if(useCache) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("school_calendar.json", mContext);
                if (cachedValue != null) {
                    return composeCalendarEventsReply(cachedValue);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load calendar events from cache", ex);
            }
        }
        try {
            Uri.Builder builder = getDefaultBuilder("school_calendar");
            builder.appendQueryParameter("school_id", school_id);
            builder.appendQueryParameter("language", language);
            if (!TextUtils.isEmpty(updatedSince))
                builder.appendQueryParameter("updated_since", updatedSince);
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Response httpResponse = mClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                response = httpResponse.body().string();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot load calendar from API", ex);
        }
        reply = composeCalendarEventsReply(response);
        if ((reply == null) || (!reply.getStatus()) || (reply.mData == null)) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("school_calendar.json", mContext);
                if (cachedValue != null) {
                    reply = new Reply(cachedValue);
                    return composeCalendarEventsReply(cachedValue);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load calendar events from cache", ex);
            }
        } else {
            if (response != null) {
                try {
                    FileCacheUtils.saveFileToCache("school_calendar.json", response, mContext);
                } catch (IOException ex) {
                    Log.e(TAG, "Cannot store school list to cache", ex);
                }
            }
        }
        return reply;
    }

    /**
     * Null input gives null; status true turns the data array into a List<CalendarEvent>.
     */
    private Reply composeCalendarEventsReply(String response) throws Exception {
        Reply reply = null;
        if (response != null) {
            reply = new Reply(response);
            if (reply.getStatus()) {
                JSONArray data = reply.getDataArray();
                Type outType = new TypeToken<List<CalendarEvent>>() {
                }.getType();
                reply.mData = mGson.fromJson(data.toString(), outType);
            }
        }
        return reply;
    }

    /**
     * Always asks the server first, since there is no useCache switch. homepage.json is only the
     * fallback, and it is refreshed after each good answer.
     */
    public Reply getHomeFeatures(String school_id, String language) throws Exception {
        String response = null;
        Reply reply = null;
        try {
            Uri.Builder builder = getDefaultBuilder("home_features");
            builder.appendQueryParameter("school_id", school_id);
            builder.appendQueryParameter("language", language);
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Response httpResponse = mClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                response = httpResponse.body().string();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot load home page data from API", ex);
        }
        reply = composeHomePageReply(response);
        if ((reply == null) || (!reply.getStatus()) || (reply.mData == null)) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("homepage.json", mContext);
                if (cachedValue != null) {
                    reply = new Reply(cachedValue);
                    return composeHomePageReply(cachedValue);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load home page data from cache", ex);
            }
        } else {
            if (response != null) {
                try {
                    FileCacheUtils.saveFileToCache("homepage.json", response, mContext);
                } catch (IOException ex) {
                    Log.e(TAG, "Cannot store home page data to cache", ex);
                }
            }
        }
        return reply;
    }

    /**
     * Builds one mixed list in server order: elements with type "calendar" become CalendarEvent,
     * elements with type "news" become News, and anything else, or an element without a type, is
     * dropped. For types news, poll, calendar the list holds a News and then a CalendarEvent, so
     * each item's class is what tells the two apart.
     */
    private Reply composeHomePageReply(String response) throws Exception {
        Reply reply = null;
        if (response != null) {
            reply = new Reply(response);
            if (reply.getStatus()) {
                List<Object> homePageData = new ArrayList<Object>();
                JSONArray data = reply.getDataArray();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject element = data.getJSONObject(i);
                    // Checked first because getString throws on a missing key, which would abort
                    // the whole list.
                    if (!element.has("type"))
                      continue;
                    String type = element.getString("type");
                    if (type.equals("calendar"))
                        homePageData.add(mGson.fromJson(element.toString(), CalendarEvent.class));
                    if (type.equals("news"))
                        homePageData.add(mGson.fromJson(element.toString(), News.class));
                }
                reply.mData = homePageData;
            }
        }
        return reply;
    }

    /**
     * On status true the data array becomes a List<GalleryAlbum>; offline and non-2xx throw.
     */
    public Reply getSchoolGallery(String school_id, String language) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("school_gallery");
        builder.appendQueryParameter("school_id", school_id);
        builder.appendQueryParameter("language", language);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                JSONArray json = reply.getDataArray();
                Type outType = new TypeToken<List<GalleryAlbum>>() {
                }.getType();
                reply.mData = mGson.fromJson(json.toString(), outType);
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }


    /**
     * Returns the server's entries as a List<Directory> on status true, under the same throwing
     * rules as the other uncached calls.
     */
    public Reply getFiles(String school_id, String language, String parent_id) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("files");
        builder.appendQueryParameter("school_id", school_id);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                JSONArray json = reply.getDataArray();
                Type outType = new TypeToken<List<Directory>>() {
                }.getType();
                reply.mData = mGson.fromJson(json.toString(), outType);
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    public Reply getPushGroups(String school_id, String user_id, boolean include_private) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("get_groups");
        builder.appendQueryParameter("school_id", school_id);
        builder.appendQueryParameter("user_id", user_id);
        // include_private goes out as the text "true" or "false".
        builder.appendQueryParameter("include_private", String.valueOf(include_private));
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                JSONArray json = reply.getDataArray();
                Type outType = new TypeToken<List<PushGroups>>() {
                }.getType();
                reply.mData = mGson.fromJson(json.toString(), outType);
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * Sends the group ids as one bracketed, comma-joined parameter, so ["3","7"] becomes
     * groups=[3,7] and an empty list becomes []. Ids are joined as given, without quotes. Only the
     * status and raw reply come back; mData is not set here.
     */
    public Reply updatePushGroups(String user_id, String school_id, List<String> group_ids) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("submit_groups");
        builder.appendQueryParameter("school_id", school_id);
        builder.appendQueryParameter("user_id", user_id);
        builder.appendQueryParameter("groups", "[" + TextUtils.join(",", group_ids) + "]");
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * Same cache-first and fallback flow as getSchoolNews on push_history.json, with the data
     * parsed as PushMessage. getPushMessagesExt reads and writes that same file, so each method
     * can return text stored by the other, parsed into its own model.
     */
    public Reply getPushMessages(String school_id, String user_id, String language, boolean useCache) throws Exception {
        String response = null;
        Reply reply = null;
        if(useCache) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("push_history.json", mContext);
                if (cachedValue != null) {
                    return composePushMessageReply(cachedValue);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load messages from cache", ex);
            }
        }
        try {
            Uri.Builder builder = getDefaultBuilder("push_history");
            builder.appendQueryParameter("school_id", school_id);
            builder.appendQueryParameter("user_id", user_id);
            builder.appendQueryParameter("language", language);
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Response httpResponse = mClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                response = httpResponse.body().string();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot load push messages from API", ex);
        }
        reply = composePushMessageReply(response);
        if ((reply == null) || (!reply.getStatus()) || (reply.mData == null)) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("push_history.json", mContext);
                if (cachedValue != null) {
                    reply = new Reply(cachedValue);
                    return composePushMessageReply(cachedValue);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load push messages from cache", ex);
            }
        } else {
            if (response != null) {
                try {
                    FileCacheUtils.saveFileToCache("push_history.json", response, mContext);
                } catch (IOException ex) {
                    Log.e(TAG, "Cannot store push messages to cache", ex);
                }
            }
        }
        return reply;
    }

    /**
     * Identical request and cache handling to getPushMessages; only the model differs, with the
     * data parsed as PushMessageExt.
     */
    public Reply getPushMessagesExt(String school_id, String user_id, String language, boolean useCache) throws Exception {
        String response = null;
        Reply reply = null;
        if(useCache) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("push_history.json", mContext);
                if (cachedValue != null) {
                    return composePushMessageReplyExt(cachedValue);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load messages from cache", ex);
            }
        }
        try {
            Uri.Builder builder = getDefaultBuilder("push_history");
            builder.appendQueryParameter("school_id", school_id);
            builder.appendQueryParameter("user_id", user_id);
            builder.appendQueryParameter("language", language);
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Response httpResponse = mClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                response = httpResponse.body().string();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot load push messages from API", ex);
        }
        reply = composePushMessageReplyExt(response);
        if ((reply == null) || (!reply.getStatus()) || (reply.mData == null)) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("push_history.json", mContext);
                if (cachedValue != null) {
                    reply = new Reply(cachedValue);
                    return composePushMessageReplyExt(cachedValue);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot load push messages from cache", ex);
            }
        } else {
            if (response != null) {
                try {
                    FileCacheUtils.saveFileToCache("push_history.json", response, mContext);
                } catch (IOException ex) {
                    Log.e(TAG, "Cannot store push messages to cache", ex);
                }
            }
        }
        return reply;
    }

    /**
     * Null input gives null; status true turns the data array into a List<PushMessage>.
     */
    private Reply composePushMessageReply(String response) throws Exception {
        Reply reply = null;
        if (response != null) {
            reply = new Reply(response);
            if (reply.getStatus()) {
                JSONArray data = reply.getDataArray();
                Type outType = new TypeToken<List<PushMessage>>() {
                }.getType();
                reply.mData = mGson.fromJson(data.toString(), outType);
            }
        }
        return reply;
    }

    /**
     * Null input gives null; status true turns the same data array into a List<PushMessageExt>.
     */
    private Reply composePushMessageReplyExt(String response) throws Exception {
        Reply reply = null;
        if (response != null) {
            reply = new Reply(response);
            if (reply.getStatus()) {
                JSONArray data = reply.getDataArray();
                Type outType = new TypeToken<List<PushMessageExt>>() {
                }.getType();
                reply.mData = mGson.fromJson(data.toString(), outType);
            }
        }
        return reply;
    }

    /**
     * Same request shape as getChildcare; only the endpoint name passed to getLinks differs.
     */
    public Reply getUsefulLinks(String school_id, String user_id, String language) throws Exception {
        return getLinks("list_useful_links", school_id, user_id, language);
    }

    public Reply getChildcare(String school_id, String user_id, String language) throws Exception {
        return getLinks("list_childcare", school_id, user_id, language);
    }

    /**
     * Shared by getUsefulLinks and getChildcare. method is the endpoint path segment, and both
     * answers parse into a List<Link>; offline and non-2xx throw.
     */
    private Reply getLinks(String method, String school_id, String user_id, String language) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder(method);
        builder.appendQueryParameter("school_id", school_id);
        builder.appendQueryParameter("user_id", user_id);
        builder.appendQueryParameter("language", language);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                JSONArray json = reply.getDataArray();
                Type outType = new TypeToken<List<Link>>() {
                }.getType();
                reply.mData = mGson.fromJson(json.toString(), outType);
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * Sends the forgotten-PIN request for a user id. mData is true only when status is true, and
     * non-2xx throws.
     */
    public Reply doForgottenPin(String user_id) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("forgotten_pin");
        builder.appendQueryParameter("user_id", user_id);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                reply.mData = true;
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * Reads data.match straight from the raw text rather than through Reply. A missing data object
     * or match key, or a value getBoolean can't read, is logged and counts as false, so mData is a
     * Boolean whenever status is true.
     */
    public Reply doCheckEntryPassword(String school_id, String password) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("check_entry_password");
        builder.appendQueryParameter("school_id", school_id);
        builder.appendQueryParameter("password", password);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                try {
                    JSONObject data = new JSONObject(value);
                    data = data.getJSONObject("data");
                    reply.mData = data.getBoolean("match");
                }catch(JSONException ex){
                    Log.e(TAG, "Cannot parse data", ex);
                    reply.mData = false;
                }
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * Same endpoint as doForgottenPin, keyed by email and school instead of user id; forgottenPin
     * passes null for school_id.
     */
    public Reply doForgottenPinWithEmail(String email, String school_id) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("forgotten_pin");
        builder.appendQueryParameter("email_address", email);
        builder.appendQueryParameter("school_id", school_id);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                reply.mData = true;
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * The forgotten-PIN request by email alone; null when it cannot be sent.
     */
    public Reply forgottenPin(String email) {
        try {
            // Any exception, including no connection or a non-2xx response, becomes null. A server
            // reply with status false still comes back as a Reply.
            return doForgottenPinWithEmail(email, null);
        } catch (Exception e) {
            Log.e(TAG, "Cannot send forgotten pin request to API", e);
            return null;
        }
    }

    /**
     * Shows the server's error, or the generic one, for a missing or failed reply and returns true
     * so the caller stops there.
     */
    public boolean shouldHide(Context context, Reply reply) {
        // A non-null reply with status true is the only case that shows nothing. For a failed
        // reply the server's mErrorMessage is used when present, otherwise the current
        // translation's generic error text; the title and button text always come from
        // AppDefinition's current translation.
        if (reply != null && reply.getStatus()) {
            return false;
        }
        Translation translation = AppDefinition.getInstance().getCurrentTranslation();
        Utils.showMessageDialog(context, reply != null && reply.mErrorMessage != null ? reply.mErrorMessage
                : translation.getErrorAlertMessage(), translation.getErrorAlert(), translation.getOk(), null);
        return true;
    }

    /**
     * Each new value is sent as given. mData becomes true only for status true, and non-2xx
     * throws.
     */
    public Reply updateInfo(String user_id, String new_name, String new_email_address, String new_contact_number) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("update_info");
        builder.appendQueryParameter("user_id", user_id);
        builder.appendQueryParameter("name", new_name);
        builder.appendQueryParameter("email_address", new_email_address);
        builder.appendQueryParameter("contact_number", new_contact_number);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                reply.mData = true;
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * Dates and reason are passed through as strings, with no format check here. The server's
     * status decides success, and mData becomes true only then.
     */
    public Reply requestAbsence(String school_id, String pupil_first_name, String pupil_last_name, String pupil_class, String pupil_year_group, String first_date, String return_date, String reason, String user_id) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("request_absence");
        builder.appendQueryParameter("school_id", school_id);
        builder.appendQueryParameter("first_name", pupil_first_name);
        builder.appendQueryParameter("last_name", pupil_last_name);
        builder.appendQueryParameter("class", pupil_class);
        builder.appendQueryParameter("year_group", pupil_year_group);
        builder.appendQueryParameter("first_date", first_date);
        builder.appendQueryParameter("return_date", return_date);
        builder.appendQueryParameter("reason", reason);
        builder.appendQueryParameter("user_id", user_id);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                reply.mData = true;
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * On status true, mData is the User from the data object; the TypeToken yields the same type
     * as User.class.
     */
    public Reply removeSchool(String user_id, String school_id) throws Exception {
        Reply reply = null;
        Uri.Builder builder = getDefaultBuilder("remove_school");
        builder.appendQueryParameter("school_id", school_id);
        builder.appendQueryParameter("user_id", user_id);
        checkConnectivity();

        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String value = response.body().string();
            reply = new Reply(value);
            if (reply.getStatus()) {
                JSONObject data = reply.getDataObject();
                reply.mData = mGson.fromJson(data.toString(), new TypeToken<User>() {}.getType());
            }
        } else {
            throw new Exception("Communication error: " + response.message());
        }
        return reply;
    }

    /**
     * Same network-first flow as loadTranslations using list_products.json. Parsing runs inside
     * the try blocks, so neither a bad server body nor a bad cache file throws, and null comes
     * back only when neither source gives a reply. String.valueOf turns a null id into the text
     * "null".
     */
    public Reply listProducts(String user_id, String school_id) throws Exception {
        Reply reply = null;

        String products = null;
        try {
            Uri.Builder builder = getDefaultBuilder("list_products");
            builder.appendQueryParameter("user_id", String.valueOf(user_id));
            builder.appendQueryParameter("school_id", String.valueOf(school_id));
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Response httpResponse = mClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                products = httpResponse.body().string();
                reply = composeProductListReply(products);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot load product list from API", ex);
        }

        if ((reply == null) || (!reply.getStatus()) || (reply.mData == null)) {
            try {
                String cachedValue = FileCacheUtils.loadFileFromCache("list_products.json", mContext);
                if (cachedValue != null) {
                    reply = new Reply(cachedValue);
                    return composeProductListReply(cachedValue);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Cannot load translations from cache", ex);
            }
        } else {
            if (products != null) {
                try {
                    FileCacheUtils.saveFileToCache("list_products.json", products, mContext);
                } catch (IOException ex) {
                    Log.e(TAG, "Cannot store product list to cache", ex);
                }
            }
        }

        return reply;
    }

    /**
     * Starts from an empty Reply, so offline, non-2xx or any exception returns that instead of
     * null. On status true mData is first set to true and then replaced with the
     * ArrayList<ConsentItem> from data. If data is missing or not an array, getJSONArray throws,
     * the catch logs it, and the reply goes back with mData still true.
     */
    public Reply consentItems(int user_id, int school_id, String language) {
        Reply reply = new Reply();
        try {
            Uri.Builder securedBuilder = getDefaultBuilder("consent_items");
            securedBuilder.appendQueryParameter("user_id", String.valueOf(user_id));
            securedBuilder.appendQueryParameter("school_id", String.valueOf(school_id));
            securedBuilder.appendQueryParameter("language", language);
            checkConnectivity();

            Request request = new Request.Builder().url(securedBuilder.build().toString()).get().build();
            Logger.logInfo("Url: " + request.toString());
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String value = response.body().string();
                // Parsed here only for the log line. A body that isn't a JSON object throws before
                // the Reply is built, so the empty Reply is returned.
                JSONObject data = new JSONObject(value);
                Logger.logInfo("Response: " + data.toString());
                reply = new Reply(value);
                if (reply.getStatus()) {
                    reply.mData = true;

                    JSONArray json = reply.mJson.getJSONArray("data");

                    if (json != null) {
                        Type outType = new TypeToken<ArrayList<ConsentItem>>() {
                        }.getType();
                        reply.mData = mGson.fromJson(json.toString(), outType);
                    }
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "Cannot confirm T&C", ex);
        }
        return reply;
    }

    /**
     * Same shape as consentItems but for one consent_id and without the logging. It also returns
     * an empty Reply on any failure and can leave mData true when data is missing.
     */
    public Reply viewConsent(int user_id, int school_id, int consent_id, String language) {
        Reply reply = new Reply();
        try {
            Uri.Builder securedBuilder = getDefaultBuilder("view_consent");
            securedBuilder.appendQueryParameter("user_id", String.valueOf(user_id));
            securedBuilder.appendQueryParameter("school_id", String.valueOf(school_id));
            securedBuilder.appendQueryParameter("consent_id", String.valueOf(consent_id));
            securedBuilder.appendQueryParameter("language", language);
            checkConnectivity();

            Request request = new Request.Builder().url(securedBuilder.build().toString()).get().build();
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String value = response.body().string();
                reply = new Reply(value);
                if (reply.getStatus()) {
                    reply.mData = true;

                    JSONArray json = reply.mJson.getJSONArray("data");

                    if (json != null) {
                        Type outType = new TypeToken<ArrayList<ConsentItem>>() {
                        }.getType();
                        reply.mData = mGson.fromJson(json.toString(), outType);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot confirm T&C", ex);
        }
        return reply;
    }

    /**
     * Returns an empty Reply on any failure, and mData true only when the server's status is true.
     */
    public Reply confirmConsent(int user_id, int school_id, int consent_id, int child_id, String status, String agreed_extra){
        Reply reply = new Reply();
        try {
            Uri.Builder builder = getDefaultBuilder("confirm_consent");
            builder.appendQueryParameter("user_id", String.valueOf(user_id));
            builder.appendQueryParameter("school_id", String.valueOf(school_id));
            builder.appendQueryParameter("consent_id", String.valueOf(consent_id));
            // The single child id is wrapped as a one-element list, so child_id 12 goes out as
            // consent_children=[12]; status is sent as given.
            builder.appendQueryParameter("consent_children", "["+String.valueOf(child_id)+"]");
            builder.appendQueryParameter("status", status);
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Logger.logInfo("Url: " + request.toString());
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String value = response.body().string();
                Logger.logInfo("Response: " + value);
                reply = new Reply(value);
                if (reply.getStatus()) {
                    reply.mData = true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot confirm T&C", ex);
        }
        return reply;
    }

    /**
     * Returns null when offline, on non-2xx or on any exception; otherwise it returns the server's
     * Reply, with mData true for status true.
     */
    public Reply confirmTermsAndConditions(int user_id) {
        Reply reply = null;
        try {
            Uri.Builder builder = getDefaultBuilder("confirm_app_release");
            builder.appendQueryParameter("user_id", String.valueOf(user_id));
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Logger.logInfo("Url: " + request.toString());
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String value = response.body().string();
                reply = new Reply(value);
                if (reply.getStatus()) {
                    reply.mData = true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot confirm T&C", ex);
        }
        return reply;
    }

    /**
     * user_id travels in the JSON body with the passwords, and the endpoint URL carries no query
     * parameters. Failures return null rather than throwing.
     */
    public Reply confirmNewPassword(int user_id, String old_password, String new_password) {
        Reply reply = null;
        try {
            Uri.Builder builder = getDefaultBuilder("change_password");
            checkConnectivity();
            // The passwords go in the body, so no URL log holds them.
            final JSONObject passwordJson = new JSONObject();
            passwordJson.put("user_id", user_id);
            passwordJson.put("old_password", old_password);
            passwordJson.put("new_password", new_password);

            Request request = new Request.Builder().url(builder.build().toString())
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), passwordJson.toString()))
                    .build();
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String value = response.body().string();
                reply = new Reply(value);
                if (reply.getStatus()) {
                    reply.mData = true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot change password", ex);
        }
        return reply;
    }

    /**
     * Parses the text twice: once as a JSONObject to read the data array and once as a Reply for
     * the status. A missing data array throws inside the try and leaves a status-true reply
     * without the list. Returns null when offline, on non-2xx, or when the body isn't a JSON
     * object.
     */
    public Reply getMyChild(int user_id, int school_id) {
        Reply reply = null;
        try {
            Uri.Builder builder = getDefaultBuilder("get_user_children");
            builder.appendQueryParameter("user_id", String.valueOf(user_id));
            builder.appendQueryParameter("school_id", String.valueOf(school_id));
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Logger.logInfo("Url: " + request.toString());
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String value = response.body().string();
                JSONObject data = new JSONObject(value);
                reply = new Reply(value);
                if (reply.getStatus()) {
                    JSONArray json = data.getJSONArray("data");

                    if (json != null) {
                        Type outType = new TypeToken<List<MyChild>>() {
                        }.getType();
                        reply.mData = mGson.fromJson(json.toString(), outType);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot confirm T&C", ex);
        }
        return reply;
    }

    /**
     * Sends API_VERSION and leaves the decision to the server: mData is true only when status is
     * true. Null means the check couldn't be made (offline, non-2xx or an exception), which
     * differs from a reply with status false.
     */
    public Reply checkVersion() {
        Reply reply = null;
        try {
            Uri.Builder builder = getDefaultBuilder("version_check");
            builder.appendQueryParameter("version", String.valueOf(API_VERSION));
            checkConnectivity();

            Request request = new Request.Builder().url(builder.build().toString()).get().build();
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String value = response.body().string();
                reply = new Reply(value);
                if (reply.getStatus()) {
                    reply.mData = true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Cannot check app version", ex);
        }
        return reply;
    }

    /**
     * POSTs user_id and id as JSON. Null comes back for a null event, for any other type, and for
     * every failure, since the non-2xx exception is thrown and caught here.
     */
    public Reply notificationRead(Event msg) {
        if (null == msg)
            return null;

        // only notification read events are reported here, all others go to trackingEvent
        if(msg.type != Event.EVENT_TYPE_NOTIFICATION_READ)
            return null;

        try {
            Uri.Builder builder = getDefaultBuilder("notification_read");
            checkConnectivity();
            final JSONObject eventJson = new JSONObject();
            eventJson.put("user_id", msg.user_id);
            eventJson.put("id", msg.id);

            String options = eventJson.toString();
            Request request = new Request.Builder()
                    .url(builder.build().toString())
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), options))
                    .build();
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String value = response.body().string();
                JSONObject data = new JSONObject(value);
                // The reply is built from the parsed JSONObject rather than the text, so a body
                // that isn't a JSON object throws and ends in null.
                return new Reply(data);
            } else {
                throw new Exception("Communication error: " + response.message());
            }
        } catch (Exception ex) {
            Logger.logError("trackingEvent", ex);
        }
        return null;
    }

    /**
     * Counterpart of notificationRead: every event type except notification read is posted here
     * with type, user_id and school_id. Passing the same event to both methods therefore posts it
     * once. Null comes back for a null event and on any failure.
     */
    public Reply trackingEvent(Event msg) {

        if (null == msg)
            return null;

        if(msg.type == Event.EVENT_TYPE_NOTIFICATION_READ)
            return null;

        try {
            Uri.Builder builder = getDefaultBuilder("tracking_event");
            checkConnectivity();
            final JSONObject eventJson = new JSONObject();
            eventJson.put("type", msg.type);
            eventJson.put("user_id", msg.user_id);
            eventJson.put("school_id", msg.school_id);
            // Only view events carry an item id; other tracking types are identified by type, user
            // and school alone.
            if(msg.type == Event.EVENT_TYPE_VIEW)
                eventJson.put("id", msg.id);

            String options = eventJson.toString();
            Request request = new Request.Builder()
                    .url(builder.build().toString())
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), options))
                    .build();
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String value = response.body().string();
                JSONObject data = new JSONObject(value);
                return new Reply(data);
            } else {
                throw new Exception("Communication error: " + response.message());
            }
        } catch (Exception ex) {
            Logger.logError("trackingEvent", ex);
        }
        return null;
    }

    /**
     * Null input gives null; status true turns the data array into a List<Product>, for both the
     * network and the cached text.
     */
    private Reply composeProductListReply(String products) throws Exception {
        Reply ret = null;
        if (products != null) {
            ret = new Reply(products);
            if (ret.getStatus()) {
                JSONArray data = ret.getDataArray();
                Type outType = new TypeToken<List<Product>>() {
                }.getType();
                ret.mData = mGson.fromJson(data.toString(), outType);
            }
        }
        return ret;
    }

    public String getResourceUrl(String url) {
        if(url==null)
            return null;
        if(url.startsWith("http://") || url.startsWith("https://"))
            return url;
        if(url.startsWith("."))
            url = url.substring(1);
        if(url.startsWith("/"))
            return apiImagesUrl+url;
        else
            return apiImagesUrl+"/"+url;
    }

    /**
     * Downloads Url into fileName inside the app's private files directory and returns the number
     * of bytes written. It uses its own client, with fixed 90-second connect and 60-second read
     * timeouts and no cookie jar, so the API's stored cookies are not sent. A non-2xx answer
     * throws before the file is touched, leaving any earlier copy in place.
     */
    public long get_binary(String Url, String fileName) throws Exception {
        long total = 0;
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(Url)
                .get()
                .build();

        Call c = client.newCall(request);
        Response response = c.execute();
        if (!response.isSuccessful()) {
            throw new Exception("Communication error: " + response.message());
        }
        InputStream br = response.body().byteStream();
        File downloadedFile = new File(mContext.getFilesDir(), fileName);
        // Any earlier file of that name is removed first, so the result holds only this download.
        if(downloadedFile.exists())
            downloadedFile.delete();
        FileOutputStream writeStream = new FileOutputStream(downloadedFile);
        BufferedInputStream readStream = new BufferedInputStream(br);
        // Reads up to 65535 bytes per pass, so a 150000-byte body takes at least three reads
        // (65535 + 65535 + 18930). total adds up the counts actually read, not the buffer size.
        byte[] readBuffer = new byte[65535];
        int read;
        while ((read = readStream.read(readBuffer)) != -1) {
            total += read;
            writeStream.write(readBuffer, 0, read);
        }
        writeStream.flush();
        writeStream.close();
        readStream.close();
        return total;
    }

}
