/*
 * Drives the app under Robolectric as a device and its user would. It keeps its own stack of
 * activity controllers: activity starts the app asks for become new controllers, and finished
 * activities are destroyed with their results delivered to their callers. Each step line names a
 * verb, acts on views found by id name or visible text, then calls settle, which runs the main
 * looper and the AsyncTask pool until things stay quiet. Anything that leaves the app is appended
 * to a shared buffer: outside intents, calendar inserts, notifications and screenshots. screen
 * prints that buffer once, then clears it, alongside the foreground activity, its texts and its
 * dialogs.
 */
package uk.co.syrodex.myschoolapp.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.syrodex.myschoolapp.app.push.MSAFirebaseMessagingService;
import uk.co.syrodex.stubdevice.AndroidKeyStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: the launcher, the activity stack, results,
 * permissions, the fingerprint sensor, Firebase's message delivery and the user's taps. After each
 * step {@link #screen()} describes what is shown. Used by the start ({@link Start}) and the tests.
 */
public class AppDriver {

    /**
     * One started activity: its controller, the activity that started it, and the request code.
     * The request code is -1 when no result is expected; handleActivities uses caller and
     * requestCode to deliver a result when the entry finishes.
     */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
    }

    /**
     * Ordered oldest first. The foreground is the newest entry that is not finishing. Entries are
     * removed only by handleActivities and finishAll.
     */
    private final List<Entry> mStack = new ArrayList<>();
    /**
     * Events outside the app since the last screen call; screen appends them to its report and
     * empties this buffer.
     */
    private final StringBuilder mOutside = new StringBuilder();
    /**
     * The most recently created activity. handleActivities polls its shadow for starts the app
     * requested, and rotate replaces it with the recreated instance.
     */
    private Activity mAny;
    /**
     * Text of the last toast already reported, so screen prints each toast only once.
     */
    private String mLastToast;
    /**
     * The permission request last answered by allow or deny; screen stops listing that request as
     * asked.
     */
    private ShadowActivity.PermissionsRequest mAnswered;
    /**
     * Counter for unnamed shots, which become shot1, shot2 and so on.
     */
    private int mShots;

    /**
     * The device's calendar (Robolectric offers no calendar provider): keeps the events the app
     * adds and reports each one on the screen.
     */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Every inserted ContentValues in order. The row id insert returns is the count after
         * adding, so the first event gets id 1.
         */
        public final List<ContentValues> events = new ArrayList<>();
        /**
         * Set by the AppDriver constructor right after the provider is built; insert writes its
         * report into that driver's buffer.
         */
        private AppDriver mDriver;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            // Times are printed in the event's own EVENT_TIMEZONE, so the report shows the
            // wall-clock time the app meant. For example, DTSTART 0 with zone UTC prints
            // 1970-01-01 00:00.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
            f.setTimeZone(TimeZone.getTimeZone(values.getAsString(CalendarContract.Events.EVENT_TIMEZONE)));
            mDriver.mOutside.append("calendar: added ").append(values.getAsString(CalendarContract.Events.TITLE))
                    .append(", ").append(f.format(values.getAsLong(CalendarContract.Events.DTSTART)))
                    .append(" - ").append(f.format(values.getAsLong(CalendarContract.Events.DTEND)))
                    .append(Integer.valueOf(1).equals(values.getAsInteger(CalendarContract.Events.ALL_DAY)) ? ", all day" : "")
                    .append(", calendar ").append(values.getAsLong(CalendarContract.Events.CALENDAR_ID)).append('\n');
            // The returned URI ends with the 1-based count: the third insert returns the given URI
            // plus /3.
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No rows are kept for reading back: query and getType return null, and delete and
            // update report zero rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public final DeviceCalendar calendar;

    public AppDriver() {
        // Registers the provider under the calendar authority, so the app's ContentResolver calls
        // on CalendarContract URIs reach it.
        calendar = Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        calendar.mDriver = this;
    }

    /** Starts the launcher activity as Android's launcher would. */
    public AppDriver launch() {
        return launch(new HashMap<>());
    }

    /** Starts the launcher activity with extras, as a tap on a system-tray push notification does. */
    public AppDriver launch(Map<String, String> extras) {
        // The keystore provider is installed before the first activity is created, so code using
        // the Android keystore finds it at startup.
        AndroidKeyStoreProvider.install();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context(), StartupActivity.class.getName());
        // Each map entry becomes a String extra on the launcher intent.
        extras.forEach(intent::putExtra);
        // Started with no caller and request code -1, so no result is delivered when the launcher
        // activity finishes.
        start(intent, null, -1);
        settle();
        return this;
    }

    public Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs one step line (see the README) and lets the app settle. */
    public AppDriver step(String line) throws Exception {
        // Splits into at most three words: the verb, a first argument, and the rest kept whole.
        // For example, "type name Jane Smith" gives the id name and the text "Jane Smith".
        String[] w = line.trim().split("\\s+", 3);
        // arg is everything after the verb, for verbs whose argument may hold spaces: "tap Sign
        // in" gives "Sign in". A bare verb gives an empty string.
        String arg = line.trim().length() > w[0].length() ? line.trim().substring(w[0].length()).trim() : "";
        switch (w[0]) {
            case "tap": tap(arg); break;
            case "type": setText(w[1], w.length > 2 ? w[2] : ""); break;
            case "pick": pick(w[1], w.length > 2 ? w[2] : ""); break;
            case "back": back(); break;
            case "swipe": swipe(w[1], w.length > 2 ? w[2] : ""); break;
            case "wait": waitFor(Long.parseLong(w[1])); break;
            case "allow": permission(true); break;
            case "deny": permission(false); break;
            case "shot": shot(arg); break;
            case "push": push(arg); break;
            case "notification": notificationTap(); break;
            case "finger": finger(arg); break;
            // relaunch destroys every activity, then launches again with the step's key=value
            // pairs as extras.
            case "relaunch": finishAll(); launch(pairs(arg)); break;
            case "rotate": rotate(); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
        // Every step ends with settle, so the next step and screen see the app at rest.
        settle();
        return this;
    }

    /** Runs several steps, one a line. */
    public AppDriver steps(String... lines) throws Exception {
        for (String line : lines) {
            step(line);
        }
        return this;
    }

    public Activity top() {
        // Walks from the newest entry down, skipping activities that called finish but are not yet
        // removed, so a finishing activity never counts as the foreground.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity a = mStack.get(i).controller.get();
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /** Lets background work and the main looper finish what is due now. */
    public void settle() {
        // The screen draws a frame: views that move as they are drawn (a pager's scroll) catch up.
        if (top() != null) {
            View root = top().getWindow().getDecorView();
            // The bitmap is at least 1x1 because a view not yet laid out has zero width or height,
            // which createBitmap rejects.
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        }
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        // Loops until twelve rounds in a row find no work, or until 15 seconds pass. With the 25
        // ms sleep, that is at least 300 ms of quiet.
        long end = System.currentTimeMillis() + 15000;
        while (quiet < 12 && System.currentTimeMillis() < end) {
            // busy is sampled before idle, so messages already queued at the start count as work.
            boolean busy = !looper.isIdle();
            looper.idle();
            busy |= handleActivities();
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // Running or queued AsyncTask work also counts as busy, because its results are posted
            // back to the main looper later.
            busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            // Any busy round resets the quiet count to zero.
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends settling at once.
                return;
            }
        }
    }

    private void waitFor(long ms) {
        // Settles first so work due now runs, then moves the looper clock forward so posts delayed
        // by up to ms run too.
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Starts the activities the app asked for, finishes those that finished, delivers results. */
    private boolean handleActivities() {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        // Takes each start recorded since the last round. The paired call on the application's
        // shadow takes the same start off the application's list as well.
        while (mAny != null && (next = shadowOf(mAny).getNextStartedActivityForResult()) != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity caller = top();
            // The current top activity becomes the caller that will get the result, falling back
            // to mAny when the stack is empty.
            start(next.intent, caller != null ? caller : mAny, next.requestCode);
            changed = true;
        }
        // Scans from the top down, so removing an entry does not shift the indexes still to be
        // visited.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Entry e = mStack.get(i);
            Activity a = e.controller.get();
            if (a.isFinishing() || a.isDestroyed()) {
                mStack.remove(i);
                // Only activities not yet destroyed are driven through pause, stop and destroy, as
                // Android does after finish.
                if (!a.isDestroyed()) {
                    e.controller.pause().stop().destroy();
                }
                // A result is sent only when the entry was started for one (request code 0 or
                // more) and its caller still exists.
                if (e.caller != null && e.requestCode >= 0 && !e.caller.isDestroyed()) {
                    shadowOf(e.caller).callOnActivityResult(e.requestCode,
                            shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                Activity t = top();
                // i equal to the new size means the removed entry was the last one. The activity
                // that was under it is then restarted and resumed; removing a lower entry leaves
                // the top alone.
                if (t != null && i == mStack.size()) {
                    controllerOf(t).restart().resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Matches by identity and returns null for an activity no longer on the stack.
     */
    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (Entry e : mStack) {
            if (e.controller.get() == a) {
                return e.controller;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity caller, int requestCode) {
        // An intent with no explicit component, or naming a class outside the app's package, is
        // not started but reported through outside.
        String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (cls == null || !cls.startsWith(BuildConfig.class.getPackage().getName())) {
            outside(intent);
            return;
        }
        // FLAG_ACTIVITY_CLEAR_TASK ends every activity on the stack before the new one starts.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            finishAll();
        }
        Activity below = top();
        if (below != null) {
            // The old foreground is paused and stopped before the new activity is created,
            // matching Android's order.
            controllerOf(below).pause().stop();
        }
        Entry e = new Entry();
        try {
            // The class comes from the component name; the unchecked cast relies on that name
            // denoting an Activity.
            e.controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
        e.caller = caller;
        e.requestCode = requestCode;
        mStack.add(e);
        mAny = e.controller.get();
        // setup takes the activity through create, start, post-create and resume, and makes it
        // visible.
        e.controller.setup();
    }

    /** Turns the device: Android recreates the foreground activity and hands it its saved state. */
    private void rotate() {
        Activity old = top();
        ActivityController<? extends Activity> c = controllerOf(old);
        // recreate destroys the activity and builds a new instance from its saved state; the
        // controller then holds the new instance.
        c.recreate();
        // Entries started by the old instance get the new one as their caller, so their results
        // still arrive.
        for (Entry e : mStack) {
            if (e.caller == old) {
                e.caller = c.get();
            }
        }
        mAny = c.get();
    }

    /**
     * Finishes from the top down, skipping destroyed activities, then clears the stack. No results
     * are delivered this way.
     */
    private void finishAll() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i).controller;
            if (!c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
        mStack.clear();
    }

    private void outside(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // answered by the allow and deny steps
        }
        // For a chooser, the wrapped intent is reported instead, so the line shows the real action
        // and data.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        StringBuilder b = new StringBuilder("intent: ").append(intent.getAction());
        if (intent.getData() != null) b.append(" ").append(intent.getData());
        if (intent.getType() != null) b.append(" type=").append(intent.getType());
        for (String key : new String[]{Intent.EXTRA_EMAIL, Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT, Intent.EXTRA_STREAM}) {
            Object v = intent.getExtras() == null ? null : intent.getExtras().get(key);
            if (v instanceof String[]) v = String.join(",", (String[]) v);
            // Each extra is printed under the last part of its key in lower case, so
            // android.intent.extra.SUBJECT prints as subject. Array extras such as EMAIL are
            // joined with commas.
            if (v != null) b.append(" ").append(key.substring(key.lastIndexOf('.') + 1).toLowerCase()).append("=").append(v);
        }
        mOutside.append(b).append('\n');
    }

    // ---- the user's part ----

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Each dialog is inserted at the front, so the newest shown dialog is searched first and
        // the activity window last.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                roots.add(0, d.getWindow().getDecorView());
            }
        }
        Activity a = top();
        if (a != null) {
            roots.add(a.getWindow().getDecorView());
        }
        return roots;
    }

    /** The view with that id name or visible text, dialogs first; scrolls lists down to reach it. */
    public View find(String what) {
        // Searches what is shown, then scrolls down step by step until found or nothing scrolls,
        // then scrolls back up the same way.
        View v = findShown(what);
        while (v == null && scroll(1)) {
            v = findShown(what);
        }
        while (v == null && scroll(-1)) {
            v = findShown(what);
        }
        if (v != null) {
            return v;
        }
        throw new AssertionError("no view '" + what + "' on screen:\n" + screen());
    }

    /** Scrolls the first shown list or scroll view that can still scroll down (1) or up (-1). */
    private boolean scroll(int direction) {
        for (View root : roots()) {
            View s = scrollable(root, direction);
            if (s != null) {
                // Scrolls by half the view's height, at least 1 pixel, then settles so new rows
                // are bound before the next search.
                s.scrollBy(0, direction * Math.max(1, s.getHeight() / 2));
                settle();
                return true;
            }
        }
        return false;
    }

    private View scrollable(View v, int direction) {
        if (!v.isShown()) {
            return null;
        }
        // An AdapterView is never the target itself, but its children are still searched.
        if (v.canScrollVertically(direction) && !(v instanceof AdapterView)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = scrollable(((ViewGroup) v).getChildAt(i), direction);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View findShown(String what) {
        // getIdentifier returns 0 when the word is not an id name in the app's package, and then
        // only text is matched.
        int id = context().getResources().getIdentifier(what, "id", context().getPackageName());
        for (View root : roots()) {
            // Within each root an id match wins over a text match; roots are tried dialogs first.
            View v = id != 0 ? findId(root, id) : null;
            if (v != null) {
                return v;
            }
            v = findText(root, what);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View findId(View v, int id) {
        // A hidden view or an off-page pager child is skipped together with its whole subtree.
        if (!v.isShown() || offPage(v)) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findId(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A page of a ViewPager other than its current one (kept beside the screen). */
    private static boolean offPage(View v) {
        // Only direct, non-decor children of a ViewPager can be pages.
        if (!(v.getParent() instanceof ViewPager) || ((ViewPager.LayoutParams) v.getLayoutParams()).isDecor) {
            return false;
        }
        try {
            // The page position sits in a non-public field of ViewPager.LayoutParams and is read
            // by reflection. If that fails, the view counts as on the current page.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(v.getLayoutParams()) != ((ViewPager) v.getParent()).getCurrentItem();
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private View findText(View v, String text) {
        if (!v.isShown() || offPage(v)) {
            return null;
        }
        // Text matches ignore case and surrounding spaces. A hint also matches, but only for
        // TextViews that are not EditText.
        if (v instanceof TextView && (text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())
                || (!(v instanceof EditText) && text.equalsIgnoreCase(String.valueOf(((TextView) v).getHint()).trim())))) {
            return v;
        }
        // A view that is not a TextView, such as an image button, matches on its content
        // description.
        if (!(v instanceof TextView) && text.equalsIgnoreCase(String.valueOf(v.getContentDescription()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tap(String what) {
        // "list #3" taps the third item of the view named list. Positions are 1-based in steps and
        // 0-based in item.
        Matcher item = Pattern.compile("(\\S+) #(\\d+)").matcher(what);
        tapView(item.matches() ? item(item.group(1), Integer.parseInt(item.group(2)) - 1) : find(what));
    }

    /** The item at that position of a list or grid, scrolled into sight. */
    private View item(String id, int position) {
        View list = find(id);
        // A RecyclerView is scrolled to the position and settled so the row is laid out, then its
        // layout manager supplies the row's view.
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(position);
            settle();
            View v = ((RecyclerView) list).getLayoutManager().findViewByPosition(position);
            if (v != null) {
                return v;
            }
        } else if (list instanceof AdapterView) {
            ((AdapterView<?>) list).setSelection(position);
            settle();
            // The child index is the position minus the first visible position: position 7 with
            // first visible 5 is child 2.
            View v = ((AdapterView<?>) list).getChildAt(position - ((AdapterView<?>) list).getFirstVisiblePosition());
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no item #" + (position + 1) + " in '" + id + "' on screen:\n" + screen());
    }

    private void tapView(View v) {
        View target = v;
        // Climbs from the found view through its parents until something takes the tap. A row of
        // an AdapterView gets an item click and a clickable view gets a click. A RecyclerView row
        // that takes no taps passes the tap to its first control.
        while (target != null) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int pos = list.getPositionForView(target);
                list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (target.isClickable() || target.hasOnClickListeners()) {
                click(target);
                return;
            }
            View control = target.getParent() instanceof RecyclerView ? control(target) : null;
            if (control != null) {
                click(control);
                return;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        // If no ancestor takes the tap, performClick is called on the original view anyway.
        v.performClick();
    }

    /** A list row that takes no taps itself: its first view that does (e.g. its switch). */
    private View control(View v) {
        // A view counts as a control if it is shown and is clickable or has a touch listener. The
        // row is checked first, then its children depth first.
        if (v.isShown() && (v.isClickable() || Shadow.<ShadowView>extract(v).getOnTouchListener() != null)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = control(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A click; a view that handles touches itself gets a real touch (down, up) instead. */
    private void click(View v) {
        // A view without a touch listener gets performClick. Any other view gets a down at its
        // centre and an up 50 ms later, so touch handlers run.
        if (Shadow.<ShadowView>extract(v).getOnTouchListener() == null) {
            v.performClick();
            return;
        }
        long now = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's swipe across a view: a pager turns a page, anything else scrolls by half its size. */
    private void swipe(String id, String direction) {
        View v = find(id);
        // left and up move forward (+1), right and down move back (-1); swiping left on a pager
        // shows the next page.
        int sign = "left".equals(direction) || "up".equals(direction) ? 1 : -1;
        // The page changes at once, without a smooth scroll, so no animation is left pending.
        if (v instanceof ViewPager) {
            ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + sign, false);
        } else if ("left".equals(direction) || "right".equals(direction)) {
            v.scrollBy(sign * v.getWidth() / 2, 0);
        } else {
            v.scrollBy(0, sign * v.getHeight() / 2);
        }
    }

    private void setText(String id, String text) {
        View v;
        try {
            // The id "focused" targets the field that has the focus instead of a named view.
            v = "focused".equals(id) ? focusedField() : find(id);
        } catch (AssertionError notFound) {
            // A dialog's field without an id (a PIN or password prompt): the top dialog's first one.
            v = dialogField();
            if (v == null) {
                throw notFound;
            }
        }
        // The field takes the focus before its text changes, as when a user taps it and types.
        v.requestFocus();
        ((TextView) v).setText(text);
    }

    private EditText dialogField() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // From the newest dialog back, only the first one still showing is searched.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) {
                return firstField(dialogs.get(i).getWindow().getDecorView());
            }
        }
        return null;
    }

    private EditText firstField(View v) {
        if (v instanceof EditText && v.isShown()) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = firstField(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void pick(String id, String item) {
        View v = find(id);
        if (v instanceof AutoCompleteTextView) {
            AutoCompleteTextView field = (AutoCompleteTextView) v;
            // The item is found by its text and set without filtering. It is then reported to the
            // item click listener with its position as both position and id.
            int pos = position(field.getAdapter(), item);
            field.setText(String.valueOf(field.getAdapter().getItem(pos)), false);
            field.getOnItemClickListener().onItemClick(null, null, pos, pos);
        } else if (v instanceof Spinner) {
            ((Spinner) v).setSelection(position(((Spinner) v).getAdapter(), item));
        } else {
            // For any other view, the item is tapped by its text.
            tap(item);
        }
    }

    /** The field that has the focus, dialogs first (for fields without an id, e.g. a PIN prompt). */
    private View focusedField() {
        for (View root : roots()) {
            View v = root.findFocus();
            if (v instanceof EditText && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no focused field on screen:\n" + screen());
    }

    private int position(android.widget.Adapter adapter, String item) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compares case-insensitively with each item's trimmed string form; with no match, the
            // error lists every item.
            if (item.equalsIgnoreCase(String.valueOf(adapter.getItem(i)).trim())) {
                return i;
            }
        }
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.append(adapter.getItem(i)).append("; ");
        }
        throw new AssertionError("no item '" + item + "' in " + items);
    }

    private void back() {
        // The newest showing dialog takes the back press. Only when none is showing does the
        // foreground activity get it.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).onBackPressed();
                return;
            }
        }
        top().onBackPressed();
    }

    private void permission(boolean granted) {
        Activity a = top();
        // Answers the request last recorded by the foreground activity, giving every permission in
        // it the same result.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("no permission was requested");
        }
        mAnswered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (granted) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
            // As Android does once a request was refused, the app should now explain before asking again.
            shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[i], !granted);
        }
        // As Android's own delivery does, this ends the request, so the app may ask again.
        ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static Map<String, String> pairs(String pairs) throws Exception {
        Map<String, String> data = new HashMap<>();
        // Splits on spaces into key=value pairs and URL-decodes the values, so title=Sports+day
        // gives "Sports day". Pairs without = or starting with = are ignored.
        for (String pair : pairs.split("\\s+")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                data.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return data;
    }

    private void push(String pairs) throws Exception {
        // A fresh service instance handles each push, with the pairs as the message data.
        MSAFirebaseMessagingService service = Robolectric.setupService(MSAFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(pairs(pairs)));
        Notification n = lastNotification();
        if (n != null) {
            // If any notification exists, the newest one is reported with its title and text.
            mOutside.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
    }

    private Notification lastNotification() {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The newest notification is the last in the shadow's list; returns null when none was
        // posted.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Sends the last notification's intent as the shade does (a one-shot one is used up). */
    private void notificationTap() throws Exception {
        Notification n = lastNotification();
        if (n == null) {
            throw new AssertionError("no notification");
        }
        n.contentIntent.send();
        // Sending the pending intent records an activity start on the application. It is taken off
        // both lists and started as an entry with no result.
        ShadowActivity.IntentForResult sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        start(sent.intent, null, -1);
    }

    /** "enrol": the device gets a sensor with an enrolled finger and a secure lock screen; "help": a hint. */
    private void finger(String what) {
        FingerprintManager fm = (FingerprintManager) context().getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager sensor = Shadow.extract(fm);
        // enrol sets up hardware, an enrolled finger, a secure lock screen and the fingerprint
        // permission.
        if ("enrol".equals(what)) {
            sensor.setIsHardwareDetected(true);
            sensor.setHasEnrolledFingerprints(true);
            KeyguardManager keyguard = (KeyguardManager) context().getSystemService(Context.KEYGUARD_SERVICE);
            shadowOf(keyguard).setIsKeyguardSecure(true);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        } else if (ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback") == null) {
            throw new AssertionError("no fingerprint is asked for on screen:\n" + screen());
        } else if ("help".equals(what)) {
            // A recoverable hint (the finger moved too fast): the sensor goes on listening.
            ReflectionHelpers.<FingerprintManager.AuthenticationCallback>getStaticField(ShadowFingerprintManager.class,
                    "pendingCallback").onAuthenticationHelp(FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST, "Finger moved too fast");
        } else if ("ok".equals(what)) {
            sensor.authenticationSucceeds();
            // A success ends the authentication, as on Android.
            ReflectionHelpers.setStaticField(ShadowFingerprintManager.class, "pendingCallback", null);
        } else {
            // Any other word makes the authentication fail.
            sensor.authenticationFails();
        }
    }

    private void shot(String name) throws Exception {
        View root = top().getWindow().getDecorView();
        // The last dialog still showing is drawn instead of the activity, since it sits on top.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                root = d.getWindow().getDecorView();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files go to target/shots relative to the working directory; unnamed shots are numbered.
        File file = new File("target/shots/" + (name.isEmpty() ? "shot" + (++mShots) : name) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mOutside.append("shot: ").append(file).append('\n');
    }

    // ---- what is shown ----

    /** The foreground activity, its top fragment, visible texts, web address, dialogs, intents. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        Activity a = top();
        b.append("activity: ").append(a == null ? "none" : a.getClass().getSimpleName()).append('\n');
        if (a instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
            // Fragments are searched from the last added back, and only the first visible one is
            // printed.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                if (fragments.get(i) != null && fragments.get(i).isVisible()) {
                    b.append("fragment: ").append(fragments.get(i).getClass().getSimpleName()).append('\n');
                    break;
                }
            }
        }
        if (a != null) {
            texts(a.getWindow().getDecorView(), b);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                b.append("dialog:\n");
                texts(d.getWindow().getDecorView(), b);
            }
        }
        ShadowActivity.PermissionsRequest request = a == null ? null : shadowOf(a).getLastRequestedPermission();
        // A request is listed until allow or deny answers it.
        if (request != null && request != mAnswered) {
            b.append("permission asked: ").append(String.join(", ", request.requestedPermissions)).append('\n');
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed once; the same text again in a row is not repeated.
        if (toast != null && !toast.equals(mLastToast)) {
            b.append("toast: ").append(toast).append('\n');
            mLastToast = toast;
        }
        b.append(mOutside);
        // Outside events are printed once and then cleared, so each screen shows only what
        // happened since the last one.
        mOutside.setLength(0);
        return b.toString();
    }

    private void texts(View v, StringBuilder b) {
        if (!v.isShown() || offPage(v)) {
            return;
        }
        // A WebView is shown by its last loaded address.
        if (v instanceof WebView) {
            b.append("  web: ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = String.valueOf(t.getText()).trim();
            String hint = t.getHint() == null ? "" : t.getHint().toString().trim();
            // Check boxes and switches are marked [x] or [ ], so their state shows even without
            // text.
            String mark = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "";
            if (!text.isEmpty() || !hint.isEmpty() || !mark.isEmpty()) {
                // Newlines become spaces, so each view stays on one line. The hint follows in
                // parentheses: text "Email" with hint "required" prints "Email (required)".
                b.append("  ").append(mark).append(text.replace('\n', ' '));
                if (!hint.isEmpty()) {
                    b.append(text.isEmpty() ? "" : " ").append("(").append(hint).append(")");
                }
                b.append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
