/*
 * Lets the user pick a school, or uses one fixed at build time, then loads that school's details,
 * asks for its entry password if it has one, and opens the school screen. onResume drives the
 * flow. Unless the screen was launched to add or change a school, a server version check runs
 * first and only then handleSchoolSelection. That call either loads a known school id directly or
 * fetches the school list, which is merged into the local store and shown in a dropdown. The
 * selection, the list and the loaded school live in fields shared by the background callbacks and
 * are saved across recreation. The password steps take a Runnable to run once the password is
 * verified.
 */
package uk.co.syrodex.myschoolapp.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.greendao.SchoolEntityDao;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.SchoolBrief;
import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.FileCacheUtils;
import uk.co.syrodex.myschoolapp.app.util.FileUtils;

/**
 * Acts as its own click listener, for the select button and the can't-find link.
 */
@SuppressWarnings({"ConstantConditions", "deprecation"})
public class LoginActivity extends AppCompatActivityExt2 implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private static final String BUNDLE_SCHOOL_BRIEF = "school_brief";
    private static final String BUNDLE_SCHOOL = "school";

    // Key for the fetched list in the saved state, so recreating the screen shows it again without
    // another request.
    public static final String BUNDLE_SCHOOL_BRIEF_LIST = "school_brief_list";
    // Intent extra: when true, the loaded School is handed back as the activity result and the
    // school screen is not opened.
    public static final String BUNDLE_ADD_SCHOOL_FLAG = "add_school_flag";

    // Intent extra: when true, the version check is skipped, the school id extra takes priority
    // and a missing stored password forces the password prompt.
    public static final String BUNDLE_CHANGE_SCHOOL_FLAG = "change_school_flag";
    // Intent extra with the school to switch to; -1 (the default) means none was given.
    public static final String BUNDLE_CHANGE_SCHOOL_ID = "change_school_id";

    boolean addSchoolFlag = false;
    boolean changeSchoolFlag = false;
    // Only values of 0 or more override the stored school id; -1 means nothing was passed.
    private int changeSchoolId = -1;

    // Full details of the school last loaded; set only by a successful loadSchoolInfo and read by
    // the password check and registerOrLogin.
    School mSchool;

    private ArrayAdapter<SchoolBrief> mAdapter;
    private ArrayList<SchoolBrief> mList;
    private AutoCompleteTextView mSchoolSelect;

    // Set only when the user taps a dropdown item, so it stays null when a school is loaded from a
    // stored or build-time id.
    private SchoolBrief mSelectedSchool;

    Translation translation;

    // Saves the list, the loaded school and the selection. onCreate restores them, and
    // handleSchoolSelection skips the list request when the restored list is not empty.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(BUNDLE_SCHOOL_BRIEF_LIST, mList);
        outState.putParcelable(BUNDLE_SCHOOL, mSchool);
        outState.putParcelable(BUNDLE_SCHOOL_BRIEF, mSelectedSchool);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        ImageView background = (ImageView) findViewById(R.id.background);
        if (background != null) {
            String authority_provider = getResources().getString(R.string.authority_provider);
            if (!TextUtils.isEmpty(authority_provider) && authority_provider.equals("com.msa2.mainapp.app"))
                background.setImageResource(R.drawable.school_selection_background);
            else
                background.setImageResource(R.drawable.school_selection_background);
        }

        translation = AppDefinition.getInstance().getCurrentTranslation();

        Intent startIntent = getIntent();
        if (null != startIntent) {
            addSchoolFlag = startIntent.getBooleanExtra(BUNDLE_ADD_SCHOOL_FLAG, false);
            changeSchoolFlag = startIntent.getBooleanExtra(BUNDLE_CHANGE_SCHOOL_FLAG, false);
            changeSchoolId = startIntent.getIntExtra(BUNDLE_CHANGE_SCHOOL_ID, -1);
        }

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // On first launch there is no saved state, so all three fields stay null and the list is
        // created empty below.
        if (savedInstanceState != null) {
            mList = savedInstanceState.getParcelableArrayList(BUNDLE_SCHOOL_BRIEF_LIST);
            mSchool = savedInstanceState.getParcelable(BUNDLE_SCHOOL);
            mSelectedSchool = savedInstanceState.getParcelable(BUNDLE_SCHOOL_BRIEF);
        }
        if (mList == null) {
            mList = new ArrayList<SchoolBrief>();
        }

        mSchoolSelect = (AutoCompleteTextView) findViewById(R.id.select_school);

        // A positive group id switches to group mode: a fixed hint, a threshold of one and a
        // dropdown that opens on touch, so the whole list can be browsed without typing.
        int school_group_id = getResources().getInteger(R.integer.school_group_id);
        if (school_group_id > 0) {
            mSchoolSelect.setHint("Please select a centre");
            if (BuildConfig.FLAVOR.equals(AppDefinition.FLAVOR_AFC)) {
                mSchoolSelect.setHint("Please select a centre");
            } else if (BuildConfig.FLAVOR.equals(AppDefinition.FLAVOR_EMMAUS)) {
                mSchoolSelect.setHint("Select your community");
            }
        } else {
            mSchoolSelect.setHint(translation.getPleaseSelectSchool());
        }

        // The adapter keeps the list object passed here, so later reassignments of mList do not
        // reach it; loadData adds rows through the adapter instead.
        mAdapter = new ArrayAdapter<SchoolBrief>(this, android.R.layout.simple_list_item_1, mList);
        mSchoolSelect.setAdapter(mAdapter);
        mSchoolSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The select button starts hidden and is shown only once a real item has been
                // picked.
                mSelectedSchool = mAdapter.getItem(position);
                setVisibility(R.id.select_button, true);
            }
        });
        if (school_group_id > 0) {

            mSchoolSelect.setThreshold(1);
            mSchoolSelect.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets the touch go on to normal handling, so the field still
                    // gets focus and the cursor.
                    mSchoolSelect.showDropDown();
                    return false;
                }
            });
        }

        setVisibilityInv(R.id.select_button, false);
        setOnClick(R.id.select_button, this);

        findViewById(R.id.cant_find).setOnClickListener(this);
        ((TextView)findViewById(R.id.cant_find)).setText(translation.getCant_find_school());

        // The can't-find link stays visible only when the authority provider resource holds one
        // specific value.
        String authority_provider = getResources().getString(R.string.authority_provider);
        if (TextUtils.isEmpty(authority_provider) || !authority_provider.equals("com.msa2.mainapp.app"))
            findViewById(R.id.cant_find).setVisibility(View.INVISIBLE);
    }


    // Runs each time the screen comes back to the front, including a return from the school
    // screen, so the selection flow runs again then. Add and change launches go straight to
    // selection without the version check.
    @Override
    protected void onResume() {
        super.onResume();

        if (changeSchoolFlag || addSchoolFlag) {
            handleSchoolSelection();
            return;
        }

        checkVersion(this::handleSchoolSelection);
    }

    // Picks the school id in this order: the build-time id when it is not -1, then the change id
    // when it is 0 or more, then the stored id. For example, a change launch with id 7 loads
    // school 7. The add flag always shows the list instead, even when an id is known. A null
    // stored id also leads to the list.
    private void handleSchoolSelection() {
        Integer schoolId;
        int app_school_id = getResources().getInteger(R.integer.school_id);
        if (app_school_id != -1) {
            findViewById(R.id.select_school).setVisibility(View.INVISIBLE);
            schoolId = app_school_id;
            loadSchoolInfo(schoolId);

        } else {
            if (changeSchoolFlag && changeSchoolId >= 0) {
                schoolId = changeSchoolId;
            } else {
                schoolId = getConfigValI("school_id");
            }
            if (schoolId != null && !addSchoolFlag) {
                loadSchoolInfo(schoolId);
            } else {
                // The list is requested only when it is empty, so a list restored after recreation
                // is reused.
                if (mList.isEmpty()) {
                    loadData();
                }
            }
        }
    }

    // Numbers the orders from nStartPos + 1 upward, in list order. For example, a start of 5 and
    // three schools gives orders 6, 7 and 8. A null or empty list is left alone.
    public static void AddSchoolBrief(List<SchoolBrief> schoolList, int nStartPos)
    {
        if (schoolList == null || schoolList.size() == 0) return;
        nStartPos++;
        //make sure, that all of the SchoolBrief have unique order
        if (schoolList != null && schoolList.size() > 0) {
            for (SchoolBrief x : schoolList) {
                x.school_order = nStartPos++;
            }
        }
    }
    // Linear search by id that returns the first match. It returns null for a null or empty list
    // or when no school matches.
    public SchoolBrief findSchoolInList(List<SchoolBrief> schoolList, int school_id)
    {
        if (schoolList == null) return null;
        if (schoolList.size() == 0) return null;
        for(SchoolBrief x : schoolList)
        {
            if(x.school_id == school_id)
                return x;
        }
        return null;
    }
    // Deletes every stored school whose id is not in the given list. It copies the stored rows,
    // strikes out each one still present and deletes the rest. For example, stored ids {1, 2, 3}
    // and a new list {2, 3, 4} delete only 1. A null list deletes nothing. Store calls run on the
    // caller's thread; loadData calls this from its background work.
    public void deleteUnused(List<SchoolBrief> schoolList) {
        MSAStore db = MSA2Database.get(this).msa2Store();
        if (schoolList == null)
            return;

        //all not used SchoolBrief should be deleted
        if (schoolList.size() == 0) {
            db.deleteAllSchoolBrief();
        }
        List<SchoolBrief> allOldSchoolList = db.selectAllSchoolBrief();
        if (allOldSchoolList != null && allOldSchoolList.size() > 0) {
            for (SchoolBrief a : schoolList) {

                //drop from the list all old SchoolBrief, which are still used
                SchoolBrief foundSchool = findSchoolInList(allOldSchoolList, a.school_id);
                if (foundSchool==null)
                    continue;
                allOldSchoolList.remove(foundSchool);
            }
        }
        //all the rest are not used and we will eliminate them from the db
        for(SchoolBrief b : allOldSchoolList)
        {
            db.deleteSchoolBrief(b);
        }
    }

    // The background part reads the last update stamp and asks the server for the list, which is
    // only the changes when a stamp exists. It then orders and upserts the schools, prunes only
    // after a full list, and saves the new stamp. The completion part runs on the UI thread and
    // refills the dropdown from the store, so an incremental reply still shows every stored
    // school.
    public void loadData() {
        setVisibility(R.id.progress, true);

        Tasks.executeInBackground(this, () -> {

            DaoConfig config = new DaoConfig();
            String lastTimeUpdate = config.getValS("LAST_UPDATE_SCHOOL",  getDb());
            // The second argument is true for add and change launches.
            Reply reply = AppDefinition.getInstance().getApi().getSchoolList(lastTimeUpdate, changeSchoolFlag || addSchoolFlag);
            if (reply == null || !reply.getStatus())
                return reply;

            mList = (ArrayList<SchoolBrief>) reply.mData;
            // An empty list ends the work early, before the store is touched and before the stamp
            // is moved on.
            if (mList == null || mList.size() == 0) return reply;
            MSAStore db = MSA2Database.get(LoginActivity.this).msa2Store();
            // New schools are numbered after the highest stored order. If reading it fails,
            // numbering starts at 1.
            int max_school_order = 0;
            try {
                Integer x = db.selectMaxSchoolBrief();
                if (x != null) max_school_order = x.intValue();
            }
            catch (Exception ex) {
                max_school_order = 0;
            }
            // Every school is numbered first, then schools already stored get their old order
            // back. For example, with a stored maximum of 10 and a reply of [id 3 stored with
            // order 2, new id 9], id 3 gets 11 and then 2 again, and id 9 keeps 12.
            AddSchoolBrief(mList, max_school_order);

            for (SchoolBrief b : mList) {
                //if there exist school with the same id, update it!
                SchoolBrief old_school_brief = db.selectSchoolBriefById(b.school_id);
                if (old_school_brief != null) {
                    b.school_order = old_school_brief.school_order;
                    //update the element in the db
                    db.updateSchoolBrief(b);
                } else {
                    db.insertSchoolBrief(b);
                }
            }

            // A reply to updated_since holds only the changed schools, so only a full list prunes.
            if (TextUtils.isEmpty(lastTimeUpdate))
                deleteUnused(mList);

            // The stamp is written only after the upserts, so a run that ends early asks again
            // from the previous stamp.
            String latestUpdate = reply.getLastUpdate();
            config.putValS("LAST_UPDATE_SCHOOL", latestUpdate,  getDb());

            return reply;
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply reply) {
                setVisibility(R.id.progress, false);
                if (isFinishing())
                    return;

                // A reply that is missing or has no data shows the generic error dialog, and the
                // dropdown is left unchanged.
                if (reply == null || reply.mData == null) {
                    Utils.showMessageDialog(LoginActivity.this,
                            translation.getErrorAlertMessage(),
                            translation.getErrorAlert(),
                            translation.getOk(), null);
                }
                else
                {
                    MSAStore db = MSA2Database.get(LoginActivity.this).msa2Store();

                    // Reads the merged rows back from the store rather than using the reply, so
                    // the dropdown holds old and new schools together.
                    mList = (ArrayList<SchoolBrief>) db.selectAllSchoolBrief();
                    mAdapter.addAll(mList);
                    mAdapter.notifyDataSetChanged();

                    // Half a second later, and only in group mode, the field takes focus and opens
                    // the dropdown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getResources().getInteger(R.integer.school_group_id) > 0){
                                mSchoolSelect.setFocusableInTouchMode(true);
                                mSchoolSelect.requestFocus();
                                mSchoolSelect.showDropDown();
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                setVisibility(R.id.progress, false);
                if (isFinishing())
                    return;
                Utils.showMessageDialog(LoginActivity.this, e.getMessage(), translation.getErrorAlert(),
                                translation.getOk(), null);
            }
        });
    }

    // Starts loading the school's translations and fetches its details in the current language
    // code. In add mode the details are returned to the caller. Otherwise the stored joins and
    // categories are cleared, the file cache is cleared if the school differs from the stored one,
    // and the password step runs before registerOrLogin.
    private void loadSchoolInfo(final int schoolId) {

        setVisibility(R.id.progress, true);

        Tasks.executeInBackground(this, new BackgroundWork<Reply>() {
            @Override
            public Reply doInBackground() throws Exception {
                // Starts its own background task and returns at once, so the details request below
                // does not wait for the translations.
                loadTranslation(schoolId);
                String lang = AppDefinition.getInstance().getLanguage().getCode();
                return getApi().getSchoolInfo(String.valueOf(schoolId), lang, false);
            }
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply reply) {
                setVisibility(R.id.progress, false);
                if (isFinishing())
                    return;

                // A missing, failed or empty reply just hides the progress and leaves the screen
                // as it is.
                if (reply == null || !reply.getStatus() || reply.mData == null)
                    return;

                mSchool = (School) reply.mData;

                if (addSchoolFlag) {
                    Intent intent = new Intent();
                    intent.putExtra(BUNDLE_SCHOOL, mSchool);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }

                // Read before it is overwritten, so the offline cache is cleared only when the
                // school actually changes. registerOrLogin stores the new id once any password
                // check has passed.
                Integer prevSchoolId = getConfigValI("school_id");

                try {
                    MSAStore db = MSA2Database.get(LoginActivity.this).msa2Store();
                    // Errors while clearing are only logged, so the login carries on.
                    db.deleteAllJoins();
                    db.deleteAllCategories();
                }
                catch (Exception ex) {
                    Logger.logError("loadSchoolInfo", ex);
                }

                if (prevSchoolId == null || !prevSchoolId.equals(mSchool.school_id)) {
                    // clear offline data
                    FileCacheUtils.clearCache(LoginActivity.this);
                }

                // Fresh details, or any change launch, go through the password step. Details from
                // the cache skip it. A missing stored password becomes an empty string outside
                // change mode, so it is checked without a prompt. In change mode it stays null, so
                // the user is prompted.
                if (!reply.mLoadedFromCache || changeSchoolFlag) {
                    // query network

                    if (mSchool.has_entry_password) {
                        String schoolPwd = getConfigValS("school_password");
                        if (schoolPwd == null && !changeSchoolFlag)
                            schoolPwd = "";
                        querySchoolPassword(schoolPwd, () -> registerOrLogin());
                    } else {
                        registerOrLogin();
                    }

                } else {
                    // process cached data
                    registerOrLogin();
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                setVisibility(R.id.progress, false);
                if (isFinishing())
                    return;

                DialogUtils.showDialog(LoginActivity.this,
                        translation.getErrorAlert(),
                        translation.getErrorAlertMessage(),
                        translation.getOk(), null);
            }
        });
    }

    // Saves the school id and adds a SchoolEntity row only when none exists for that id, so
    // logging in again adds no duplicates. It then opens the school screen with the picked brief,
    // which may be null, and the full details. This screen is not finished, so returning to it
    // runs onResume again.
    final void registerOrLogin() {
        setConfigValI("school_id", mSchool.school_id);
        SchoolEntityDao dao = AppDefinition.getDaoSession().getSchoolEntityDao();
        if (dao.load((long) mSchool.school_id) == null) {
            dao.insert(new SchoolEntity(mSchool.school_id, mSchool.school_name));
        }

        final Intent intent = new Intent(LoginActivity.this, SchoolActivity.class);
        intent.putExtra("school", mSelectedSchool);
        intent.putExtra("ui", mSchool);
        startActivity(intent);
    }

    // Runs on the thread pool with no completion. The app-wide translations are replaced only when
    // the reply succeeded and has data; otherwise the current ones stay.
    private void loadTranslation(final Integer id) {
        Tasks.executeInBackground(this, () -> {
            Log.i(TAG, "Loading translations...");
            Reply reply = AppDefinition.getInstance().getApi().loadTranslations(id);
            if (reply != null && reply.getStatus()) {
                if (reply.mData != null) {
                    AppDefinition.getInstance().setTranslations((List) reply.mData);
                }
            }
            return null;
        }, null, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Clears the external document folder, closes this screen and opens the splash screen with the
    // loaded school.
    public void loginUser() {

        FileUtils.clearExternalDocumentFolder(this);

        finish();

        final Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
        intent.putExtra("ui", mSchool);
        startActivity(intent);
    }

    // With a password-protected school, passing null forces the prompt before loading. A verified
    // password is stored, so the later check inside loadSchoolInfo passes silently. For example:
    // typed password, then verified, stored, details loaded, stored password checked again, then
    // registerOrLogin.
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.select_button) {

            if (mSelectedSchool == null) {
            DialogUtils.showDialog(this,
                    translation.getErrorAlert(),
                    translation.getPleaseSelectSchool(),
                    translation.getOk(), null);
            }
            else if (mSelectedSchool.has_entry_password) {
                querySchoolPassword(null, () -> loadSchoolInfo(mSelectedSchool.school_id));

            } else {

                loadSchoolInfo(mSelectedSchool.school_id);
            }
        }
        else if (v.getId() == R.id.cant_find) {
            DialogUtils.showDialog(this, "", translation.getCant_find_school_message(), translation.getOk(), null);
        }
    }

    // Receives the trimmed text from the password dialog.
    interface PasswordDialogListener {
        void onPasswordEntered(String password);
    }

    // A non-null password, even an empty one, is verified at once with no UI. Only null opens the
    // prompt. Either way, handleAccessRights runs only after the server accepts the password.
    final void querySchoolPassword(String storedPwd, Runnable handleAccessRights) {
        if (storedPwd != null) {
            handleSchoolPasswordCheck(storedPwd, handleAccessRights);
        } else {
            showPasswordDialog(verifyPwd -> handleSchoolPasswordCheck(verifyPwd, handleAccessRights));
        }
    }

    // Stores the password that was tried, whatever the result. On failure, Retry calls back with
    // null to force a new prompt. Cancel ends the flow without running handleAccessRights.
    private void handleSchoolPasswordCheck(String storedPwd, Runnable handleAccessRights) {

        checkSchoolPassword(storedPwd, isPwdVerified -> {

            setConfigValS("school_password", storedPwd);

            if (isPwdVerified) {
                handleAccessRights.run();
            } else {
                DialogInterface.OnClickListener retryListener = (dialog, which) ->
                        querySchoolPassword(null, handleAccessRights);

                DialogUtils.createDialog(LoginActivity.this,
                        translation.getIncorrectPassword(),
                        translation.getSchoolPassIncorrect(),
                        translation.getRetry(), retryListener,
                        translation.getCancel(), null).show();
            }
        });
    }

    // Input is masked and trimmed. Cancel has no listener, so the continuation never runs.
    private void showPasswordDialog(final PasswordDialogListener listener) {

        final EditText editText = (EditText) getLayoutInflater().inflate(
                R.layout.dialog_school_password, null, false);
        editText.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(editText);
        builder.setPositiveButton(translation.getOk(), (dialog, which) -> {
            String typedPwd = editText.getText().toString().trim();
            listener.onPasswordEntered(typedPwd);
        });
        builder.setTitle(translation.getAlert());
        builder.setMessage(translation.getAccessRestricted());
        builder.setNegativeButton(translation.getCancel(), null);
        builder.create().show();
        editText.requestFocus();
    }

    interface SchoolPasswordCheckListener {
        void onPasswordChecked(boolean verified);
    }

    // Uses the loaded school's id, or the selected brief's when no details are loaded yet. Counts
    // as verified only when the reply exists, succeeded and carries a true boolean. An exception
    // while checking logs and counts as not verified. The callback is skipped if the screen is
    // finishing.
    private void checkSchoolPassword(String pwdToVerify,
                                     @NonNull SchoolPasswordCheckListener callback) {

        setVisibility(R.id.progress, true);

        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Reply> task = new AsyncTask<Void, Void, Reply>() {
            @Override
            protected Reply doInBackground(Void... params) {
                try {
                    int schoolId = mSchool != null? mSchool.school_id : mSelectedSchool.school_id;
                    return getApi().doCheckEntryPassword(String.valueOf(schoolId), pwdToVerify);
                } catch (Exception e) {
                    Log.e(TAG, "Cannot check school password", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Reply reply) {
                setVisibility(R.id.progress, false);
                if (isFinishing())
                    return;
                boolean verified = (reply != null && reply.getStatus() &&
                        reply.mData != null && (boolean) reply.mData);
                callback.onPasswordChecked(verified);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Runs handlePostCheck only after a reply with a true status. A reply with a message shows a
    // dialog that cannot be dismissed, and its OK button repeats the check. Any other outcome
    // shows the generic error, whose button also repeats the check, so the flow waits until a
    // check passes.
    final void checkVersion(Runnable handlePostCheck) {

        setVisibility(R.id.progress, true);

        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Reply> task = new AsyncTask<Void, Void, Reply>() {
            @Override
            protected Reply doInBackground(Void... params) {
                return getApi().checkVersion();
            }

            @Override
            protected void onPostExecute(Reply reply) {
                setVisibility(R.id.progress, false);
                if (isFinishing())
                    return;
                if (reply != null) {

                    if (reply.mStatus) {
                        // no dialog is shown
                        handlePostCheck.run();
                        return;
                    }

                    JSONObject json = reply.getJson();
                    if (json != null) {
                        String message = json.optString("message", null);
                        if (message != null) {
                            // show app upgrade dialog
                            new AlertDialog.Builder(LoginActivity.this)
                                    .setTitle(R.string.dialog_warning)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.ok, (dialog, which) -> checkVersion(handlePostCheck))
                                    .setCancelable(false)
                                    .show();
                            return;
                        }
                    }
                }

                // some error message
                DialogUtils.showDialog(LoginActivity.this,
                        translation.getErrorAlert(),
                        translation.getErrorAlertMessage(),
                        translation.getOk(),
                        (dialog, which) -> checkVersion(handlePostCheck));
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
