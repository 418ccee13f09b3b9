/*
 * A sign-in and registration screen for one school, styled with the school's colours, background
 * image and translated labels, with three panels (menu buttons, sign-in and registration) switched
 * by updateUI. On resume it signs in on its own with stored config values; manual sign-in,
 * registration and forgotten-PIN requests run in background tasks and report back on the UI
 * thread. After a successful sign-in the user's details go into the config store and the user's
 * schools into the local school table. Registration and manual sign-in then offer fingerprint
 * authentication, and every successful path starts SplashActivity with the school settings and
 * closes this screen. Failed replies whose JSON data carries flags are sent by
 * handleErrorApiResponse to the terms screen, the password-change screen or an email-verification
 * notice.
 */
package uk.co.syrodex.myschoolapp.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import uk.co.syrodex.myschoolapp.app.auth.FingerprintAuthManager;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.greendao.SchoolEntityDao;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.SchoolBrief;
import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;
import uk.co.syrodex.myschoolapp.app.models.User;
import uk.co.syrodex.myschoolapp.app.models.UserType;
import uk.co.syrodex.myschoolapp.app.register.TermsConditionsActivity;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

/**
 * Most methods read mUI, the school settings taken from the launching intent in onCreate, so it
 * has to be passed in as an extra under ARG_SCHOOL_UI.
 */
public class SchoolActivity extends AppCompatActivityExt2 implements View.OnClickListener {
    public static final String ARG_SCHOOL_UI = "ui";
    public static final String ARG_SELECTED_SCHOOL = "school";
    static final String TAG = "SchoolActivity";
    /**
     * onActivityResult uses these request codes to tell the returning screens apart;
     * REQUEST_TERMS_LOGIN serves both the terms-confirmation screen and the password-change screen
     * opened from handleErrorApiResponse.
     */
    private static final int REQUEST_TERMS_REGISTER = 1001;
    private static final int REQUEST_TERMS_LOGIN = 1002;
    private static final int REQUEST_TERMS_VISITOR = 1003;
    Translation translation;
    School mUI;
    private SchoolBrief mSchool;
    /**
     * Set from the chosen user type; registerUser() reads the choice back from the user_type
     * view's tag, not from this field.
     */
    private String mUserTypeId;
  /**
   * The progress overlay; showProgress looks it up again on every call.
   */
  private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        getSupportActionBar().hide();
        translation = AppDefinition.getInstance().getCurrentTranslation();
        // Both extras are read before any view setup, because the status bar colour just below
        // already needs mUI.
        mSchool = getExtrasT(ARG_SELECTED_SCHOOL);
        mUI = getExtrasT(ARG_SCHOOL_UI);


        Window window = getWindow();
        // setStatusBarColor exists only from Lollipop, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mUI.getPrimaryColor());
        }

        ((EditText) findViewById(R.id.pin_register)).setHint(translation.getCreatePin());
        ((EditText) findViewById(R.id.pin)).setHint(translation.getPin());

        ((Button)findViewById(R.id.btn_back)).setText(translation.getBackToSelect());
        // The back-to-school-selection button is hidden when the running app's package name
        // differs from this literal, so a build with any other package gets no way back to school
        // selection from here.
        if(!getApplicationContext().getPackageName().equals("uk.co.syrodex.myschoolapp.app")){
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
        }

        progress = findViewById(R.id.progress);
        setVisibility(R.id.btn_visitor, mUI.visitors_enabled);
        // Registration is offered when the school allows either self-registration or invitations;
        // it is hidden only when both are off.
        setVisibility(R.id.btn_register, mUI.self_registered_enabled || mUI.invited_enabled);

        //Attach buttons with click listener
        setOnClick(R.id.btn_register, this);
        setOnClick(R.id.btn_sign_in, this);
        setOnClick(R.id.btn_cancel, this);
        setOnClick(R.id.btn_enter_login, this);
        setOnClick(R.id.btn_forgotten_pin, this);
        setOnClick(R.id.btn_back, this);
        setOnClick(R.id.cancel_register, this);
        setOnClick(R.id.enter_register, this);
        setOnClick(R.id.btn_visitor, this);

        EditText email = ((EditText) findViewById(R.id.email));
        SchoolActivity activity = this;
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the icon on the
        // right. A release whose raw X is at least the field's right edge minus the icon width
        // counts as a tap on the icon. For example, with a right edge of 1000 and a 60-pixel icon,
        // any X from 940 on shows the email hint. Returning true consumes that release; other
        // touches go on to the field as usual.
        email.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                final int DRAWABLE_RIGHT = 2;
                if (event.getRawX() >= (email.getRight() - email.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    ((TextView) activity.findViewById(R.id.register_hint_view_text)).setText(
                            activity.translation.getNeed_email());
                    activity.findViewById(R.id.register_hint_view).setVisibility(View.VISIBLE);
                    return true;
                }
            }
            return false;
        });

        EditText number = ((EditText) findViewById(R.id.number));
        // Same right-icon test as the email field, but this one shows the contact-number hint.
        number.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                final int DRAWABLE_RIGHT = 2;
                if (event.getRawX() >= (number.getRight() - number.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    ((TextView) activity.findViewById(R.id.register_hint_view_text)).setText(
                            activity.translation.getNeed_contact());
                    activity.findViewById(R.id.register_hint_view).setVisibility(View.VISIBLE);
                    return true;
                }
            }
            return false;
        });

        EditText pin = ((EditText) findViewById(R.id.pin_register));
        // Same right-icon test again, this time on the registration PIN field with the PIN hint.
        pin.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                final int DRAWABLE_RIGHT = 2;
                if (event.getRawX() >= (pin.getRight() - pin.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    ((TextView) activity.findViewById(R.id.register_hint_view_text)).setText(
                            activity.translation.getNeed_pin());
                    activity.findViewById(R.id.register_hint_view).setVisibility(View.VISIBLE);
                    return true;
                }
            }
            return false;
        });

        // The school colour fills the page, and the menu image is fetched through the API's
        // resource URL into the background view.
        if (mUI != null) {
            findViewById(R.id.page_school_layout).setBackgroundColor(mUI.getPrimaryColor());
            Glide.with(this).load(getApi().getResourceUrl(mUI.menu_page_image)).into((ImageView) findViewById(R.id.background));
        }

        translation.getLanguageCode();
        // The screen always opens on the menu panel with the sign-in and registration panels
        // hidden.
        updateUI(0);

        // This runs after the hints and back-button text set above, so its values replace them for
        // the registration PIN hint and the back button.
        updateTranslations();
    }

    /**
     * Fills the hints and button texts of all three panels and the forgotten-PIN button from the
     * current translation. It can be called again to relabel the views.
     */
    public void updateTranslations() {
        ((EditText) findViewById(R.id.name)).setHint(translation.getYour_name());
        ((EditText) findViewById(R.id.email)).setHint(translation.getYour_email_address());
        ((EditText) findViewById(R.id.confirm_email)).setHint(translation.getConfirmEmailAddress());
        ((EditText) findViewById(R.id.number)).setHint(translation.getYour_contact_number());
        ((EditText) findViewById(R.id.pin_register)).setHint(translation.getCreateYourPin());

        /*Buttons for Registration panel*/
        ((Button) findViewById(R.id.cancel_register)).setText(translation.getCancel());
        ((Button) findViewById(R.id.enter_register)).setText(translation.getEnter());

        /*Message dialog button_validate*/
        ((TextView) findViewById(R.id.hint_view)).setHint(translation.getClose());

        /*Buttons for Menu panel*/
        ((Button) findViewById(R.id.btn_register)).setText(translation.getRegister());
        ((Button) findViewById(R.id.btn_sign_in)).setText(translation.getSign_in());
        ((Button) findViewById(R.id.btn_back)).setText(translation.getBackToSchool());
        ((Button) findViewById(R.id.btn_visitor)).setText(translation.getVisitor());

        /*Buttons for Login panel*/
        ((Button) findViewById(R.id.btn_cancel)).setText(translation.getCancel());
        ((Button) findViewById(R.id.btn_enter_login)).setText(translation.getEnter());

        ((Button) findViewById(R.id.btn_forgotten_pin)).setText(translation.getForgottenPin());
        ((EditText) findViewById(R.id.mail)).setHint(translation.getYour_email_address());
        ((EditText) findViewById(R.id.pin)).setHint(translation.getPin());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The auto-login below needs a school id and non-empty name, email and PIN. The number
        // only has to be non-null, so an empty stored number such as "" still triggers the login.
        Integer id = getConfigValI("school_id");
        String name = getConfigValS("name");
        String email = getConfigValS("email");
        String tel = getConfigValS("number");
        String pin = getConfigValS("pin");

        if (id != null && !(name == null || name.isEmpty()) && !(email == null || email.isEmpty()) && tel != null && !(pin == null || pin.isEmpty())) {
            loginUser(String.valueOf(id), name, email, tel, pin);
        }
    }

    /**
     * This variant is used only by the auto-login in onResume. It sends the full stored identity,
     * and on success it goes straight to SplashActivity without the fingerprint offer made by the
     * other two sign-in paths.
     */
    public void loginUser(final String schoolId, final String name, final String email, final String number, final String pin) {
        showProgress(true);

        Tasks.executeInBackground(this, new BackgroundWork<Reply>() {
            @Override
            public Reply doInBackground() throws Exception {
                return getApi().login(schoolId, name, email, number, pin);
            }
        }, new Completion<Reply>() {
                @Override
                public void onSuccess(Context context, Reply reply) {
                    showProgress(false);
                    // Success needs a non-null reply, a true status and user data; a failed status
                    // with a server message shows that message, and every other case shows the
                    // generic error text.
                    if (reply != null && reply.getStatus() && reply.mData != null) {
                        User user = (User) reply.mData;
                        setConfigValI("user_id", user.user_id);
                        setConfigValS("name",user.name);
                        setConfigValS("number",user.contact_number);
                        // Email and PIN are saved from the arguments, while name and number come
                        // from the server's user record.
                        setConfigValS("email",email);
                        setConfigValS("pin",pin);


                        DaoConfig config = new DaoConfig();
                        MSAApplication.getApplication(SchoolActivity.this).setSchool(mUI);
                        // The flag is a nullable Boolean, so both a missing value and false store
                        // false.
                        if (user.should_update_notification_groups != null && user.should_update_notification_groups) {
                            config.putValB("should_update_notification_groups", true, getDb());
                        } else {
                            config.putValB("should_update_notification_groups", false, getDb());
                        }

                        SchoolEntityDao schoolEntityDao = AppDefinition.getDaoSession().getSchoolEntityDao();
                        try {
                            // The school table is emptied and refilled inside one transaction. If
                            // an insert throws, setTransactionSuccessful is never reached and
                            // endTransaction rolls back, so the old rows stay.
                            schoolEntityDao.getDatabase().beginTransaction();
                            schoolEntityDao.deleteAll();
                            for (SchoolBrief school : user.getAllSchools()) {
                                schoolEntityDao.insert(new SchoolEntity(school.school_id, school.school_name));
                            }

                            schoolEntityDao.getDatabase().setTransactionSuccessful();
                        } finally {
                            schoolEntityDao.getDatabase().endTransaction();
                        }

                        Intent intent = new Intent(SchoolActivity.this, SplashActivity.class);
                        intent.putExtra(SchoolActivity.ARG_SCHOOL_UI, mUI);
                        startActivity(intent);
                        SchoolActivity.this.finish();
                    } else if (reply != null && !reply.getStatus() && reply.mErrorMessage != null) {
                        showProgress(false);
                        Utils.showMessageDialog(SchoolActivity.this, reply.mErrorMessage, translation.getErrorAlert(), translation.getOk(), null);
                    } else {
                        showProgress(false);
                        Utils.showMessageDialog(SchoolActivity.this, translation.getErrorAlertMessage(), translation.getErrorAlert(), translation.getOk(), null);
                    }
                }

                @Override
                public void onError(Context context, Exception e) {
                    showProgress(false);
                    DialogUtils.showDialog(SchoolActivity.this, translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                }
            }
        );
    }

    /**
     * Called by registerUser() once the terms screen has returned OK. The user is treated as
     * signed in only when the server reports both accepted terms and a verified email; otherwise
     * the reply goes to handleErrorApiResponse with a menu reset.
     */
    public void registerUser(final int school_id, final String name, final String email, final String number, final String pin, final String userType) {
        showProgress(true);
        Tasks.executeInBackground(this, new BackgroundWork<Reply>() {
            @Override
            public Reply doInBackground() throws Exception {
                return getApi().register(name, email, number, String.valueOf(school_id), pin, userType);
            }
        }, new Completion<Reply>() {
                @Override
                public void onSuccess(Context context, Reply reply) {
                    showProgress(false);
                    // A null reply, or a true status with no user data, only hides the progress
                    // overlay and shows nothing else.
                    if (reply != null) {
                        if (reply.getStatus()) {
                            if (reply.mData != null) {
                                User user = (User) reply.mData;
                                if (!user.has_confirmed_terms || !user.has_verified_email) {
                                    handleErrorApiResponse(reply, true);
                                    return;
                                }
                                // Only this path stores school_id, which the auto-login check in
                                // onResume needs.
                                setConfigValI("school_id", school_id);
                                setConfigValI("user_id", user.user_id);
                                setConfigValS("name",name);
                                setConfigValS("email",email);
                                setConfigValS("number",number);
                                setConfigValS("pin",pin);
                                // The user type is stored only when one was chosen; with no user
                                // types defined it arrives as null.
                                if (!TextUtils.isEmpty(userType)) {
                                    setConfigValS("user_type",userType);
                                }

                                processFingerprintAuthFeatureRequest(context, () -> finishSuccessfulLogin());
                            }
                        } else {
                            handleErrorApiResponse(reply, false);
                        }

                    }
                }

                @Override
                public void onError(Context context, Exception e) {
                    showProgress(false);
                    DialogUtils.showDialog(SchoolActivity.this, translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                }
            }
        );
    }

    /**
     * 0 shows the menu buttons, 1 the sign-in panel, 2 the registration panel and 3 hides all
     * three; any other value leaves visibility unchanged.
     */
    public void updateUI(int id) {
        switch (id) {
            case 0: // menu buttons
                setVisibility(R.id.buttons, true);
                setVisibility(R.id.sign_in, false);
                setVisibility(R.id.register, false);
                break;
            case 1: // sign in panel
                setVisibility(R.id.buttons, false);
                setVisibility(R.id.sign_in, true);
                setVisibility(R.id.register, false);
                break;
            case 2: // registration panel
                setVisibility(R.id.buttons, false);
                setVisibility(R.id.sign_in, false);
                setVisibility(R.id.register, true);
                break;
            case 3: // nothing shown
                setVisibility(R.id.buttons, false);
                setVisibility(R.id.sign_in, false);
                setVisibility(R.id.register, false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                updateUI(2);
                break;
            case R.id.btn_sign_in:
                updateUI(1);
                break;
            case R.id.btn_back:
                // Removing the stored school id stops the onResume auto-login from using it after
                // the user leaves this school.
                deleteVal("school_id");
                finish();
                break;
            case R.id.btn_cancel:
                updateUI(0);
                break;
            case R.id.cancel_register:
                updateUI(0);
                break;
            case R.id.btn_enter_login:
                loginUser();
                break;
            case R.id.btn_forgotten_pin:
                forgottenPin();
                break;
            case R.id.enter_register:
                // Registration does not start here. The fields are checked, a user type is picked,
                // and the terms screen opens; the request is sent only when that screen returns OK
                // to onActivityResult.
                if (validateRegistrationFields()) {
                    enterUserType(new OnQuerySelectionResult() {
                        @Override
                        public void onQuerySelectionResult(boolean positive, int which) {
                            if (positive) {
                                List<UserType> userTypes = mUI.getUserTypes();
                                // which is -1 when the school has no user types, so the tag is
                                // cleared and the registration sends a null user type.
                                if (which >= 0 && userTypes != null && userTypes.size() > 0) {
                                    mUserTypeId = String.valueOf(userTypes.get(which).id);
                                    findViewById(R.id.user_type).setTag(mUserTypeId);
                                } else {
                                    findViewById(R.id.user_type).setTag(null);
                                }

                                Intent intent = new Intent(SchoolActivity.this, TermsConditionsActivity.class);
                                intent.putExtra("school", mUI);
                                startActivityForResult(intent, REQUEST_TERMS_REGISTER);
                            }
                        }
                    });
                }
                break;
            case R.id.btn_visitor:
                onVisitorButtonClicked();
                break;
        }
    }

    /**
     * With no user types the listener gets (true, -1) at once and no dialog is shown. Otherwise
     * the type names are offered in list order, so the index returned matches mUI.getUserTypes().
     * A negative answer never reaches the listener.
     */
    public void enterUserType(final OnQuerySelectionResult listener) {
        String[] optionsToDisplay = new String[] {};
        List<UserType> userTypes = mUI.getUserTypes();
        if (userTypes != null && userTypes.size() > 0) {
            optionsToDisplay = new String[userTypes.size()];
            for (int i = 0; i < userTypes.size(); i++) {
                optionsToDisplay[i] = userTypes.get(i).name;
            }
        } else {
            if (listener != null) {
                listener.onQuerySelectionResult(true, -1);
            }
            return;
        }

        ShareUtils.showSelection(this, optionsToDisplay, translation.getSelectUserType(), new OnQuerySelectionResult() {
            @Override
            public void onQuerySelectionResult(boolean positive, int which) {
                if (positive && listener != null) {
                    listener.onQuerySelectionResult(true, which);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code are ignored.
        switch (requestCode) {
            case REQUEST_TERMS_REGISTER:
                if (resultCode == Activity.RESULT_OK) {
                    registerUser();
                }
                break;
            case REQUEST_TERMS_LOGIN:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ((EditText) findViewById(R.id.pin)).setText("");
                    if (data.hasExtra("new_password")) {
                        // When the returning screen supplies a new password, it is typed into the
                        // PIN field and used for the sign-in right away.
                        String newPassword = data.getStringExtra("new_password");
                        if (!TextUtils.isEmpty(newPassword)) {
                            ((EditText) findViewById(R.id.pin)).setText(newPassword);
                            loginUser();
                        }
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    // The terms screen returns no data: sign in again with the typed PIN.
                    loginUser();
                }
                break;
            case REQUEST_TERMS_VISITOR:
                // After the visitor page returns OK the registration panel opens, which matches
                // the register button that page is asked to show.
                if (resultCode == Activity.RESULT_OK) {
                    updateUI(2);
                }
                break;
        }
    }

    /**
     * Hides the hint box that the right-icon taps on the email, number and registration PIN fields
     * open.
     */
    public void onHintCloseButtonClicked(View v) {
        findViewById(R.id.register_hint_view).setVisibility(View.INVISIBLE);
    }

    private void onVisitorButtonClicked() {
        // Opens the main screen on the fragment picked by show_fragment, with a flag asking it to
        // show a register button; its result comes back under REQUEST_TERMS_VISITOR.
        Intent intent = new Intent(SchoolActivity.this, MainActivity.class);

        // launch visitor menu page
        intent.putExtra("show_fragment", 22);

        // pass argument to visitor menu page to show register button
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_register_button", true);
        intent.putExtra("show_fragment_bundle", bundle);

        intent.putExtra(ARG_SCHOOL_UI, mUI);

        startActivityForResult(intent, REQUEST_TERMS_VISITOR);
    }

    /**
     * Reads the registration fields again when the terms screen returns, not the values checked
     * earlier, and takes the user type from the user_type view's tag set before the terms screen
     * opened.
     */
    public void registerUser() {
        EditText name = ((EditText) findViewById(R.id.name));
        EditText email = ((EditText) findViewById(R.id.email));
        EditText confirmEmail = ((EditText) findViewById(R.id.confirm_email));
        EditText number = ((EditText) findViewById(R.id.number));
        EditText pin = ((EditText) findViewById(R.id.pin_register));

        String nameValue = name.getText().toString();
        String emailValue = email.getText().toString();
        confirmEmail.getText().toString();
        String numberValue = number.getText().toString();
        String pinValue = pin.getText().toString();

        String userTypeId = (String) findViewById(R.id.user_type).getTag();

        registerUser(mUI.school_id, nameValue, emailValue, numberValue, pinValue, userTypeId);
    }

    /**
     * Requires non-empty name, email and confirmation, both emails valid and equal, and a
     * non-empty PIN that passes the strength rule below; the contact number is not checked. Each
     * failure shows its own message and returns false.
     */
    private boolean validateRegistrationFields() {
        EditText name = ((EditText) findViewById(R.id.name));
        EditText email = ((EditText) findViewById(R.id.email));
        EditText confirmEmail = ((EditText) findViewById(R.id.confirm_email));
        EditText number = ((EditText) findViewById(R.id.number));
        EditText pin = ((EditText) findViewById(R.id.pin_register));

        String nameValue = name.getText().toString();
        String emailValue = email.getText().toString();
        String confirmEmailValue = confirmEmail.getText().toString();
        number.getText().toString();
        String pinValue = pin.getText().toString();

        if (!TextUtils.isEmpty(nameValue) && !TextUtils.isEmpty(emailValue) && !TextUtils.isEmpty(confirmEmailValue)) {
            if (!TextUtils.isEmpty(emailValue) && !TextUtils.isEmpty(confirmEmailValue)) {
                if (!Utils.isEmailValid(emailValue)) {
                    Utils.showMessageDialog(this, getString(R.string.error_register_3), translation.getErrorAlert(), translation.getOk(), null);
                    return false;
                }
                if (!Utils.isEmailValid(confirmEmailValue)) {
                    Utils.showMessageDialog(this, getString(R.string.error_register_3), translation.getErrorAlert(), translation.getOk(), null);
                    return false;
                }
                if (!emailValue.equals(confirmEmailValue)) {
                    Utils.showMessageDialog(this, translation.getEmailAddressesDontMatch(), translation.getErrorAlert(), translation.getOk(), null);
                    return false;
                }
            }

            if (TextUtils.isEmpty(pinValue)) {
                Utils.showMessageDialog(this, translation.getFillAllFields(), translation.getErrorAlert(), translation.getOk(), null);
                return false;
            }

            if (TextUtils.isEmpty(pinValue)) {
                Utils.showMessageDialog(this, translation.getFillAllFields(), translation.getErrorAlert(), translation.getOk(), null);
                return false;
            }

            // The PIN must differ from both its lowercase and uppercase forms, meaning it has
            // letters of both cases, and it must contain a digit and be at least 6 characters. For
            // example "abc123" equals its lowercase form and fails, "Abcdef" has no digit, "Ab1"
            // is too short, and "Abc123" passes.
            if (pinValue.equals(pinValue.toLowerCase()) || pinValue.equals(pinValue.toUpperCase())
                || !pinValue.matches(".*\\d+.*") || pinValue.length() < 6) {
                Utils.showMessageDialog(this, translation.get_failed_password_validation(),
                    translation.getErrorAlert(), translation.getOk(), null);
                return false;
            }

            return true;
        } else {
            Utils.showMessageDialog(this, translation.getFillAllFields(), translation.getErrorAlert(), translation.getOk(), null);
        }

        return false;
    }

    /**
     * Manual sign-in from the sign-in panel. The typed email and PIN are saved before the request,
     * and name and number are sent as null. An exception deletes the saved PIN, so onResume will
     * not try again with it.
     */
    public void loginUser() {
        showProgress(true);
        SchoolActivity activity = this;
        Tasks.executeInBackground(this, () -> {
            MSAApi api = activity.getApi();

            String loginName = ((EditText) findViewById(R.id.mail)).getText().toString();
            String pin = ((EditText) findViewById(R.id.pin)).getText().toString();

            activity.setConfigValS("email", loginName);
            activity.setConfigValS("pin", pin);

            // The school id comes from mUI, and this path does not store it, so the onResume
            // auto-login still relies on a school_id saved earlier.
            return api.login(String.valueOf(activity.mUI.school_id), null, loginName, null, pin);
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply reply) {
                showProgress(false);
                if (reply != null) {
                    if (reply.getStatus()) {
                        if (reply.mData != null) {
                            User user = (User) reply.mData;
                            setConfigValI("user_id", user.user_id);
                            setConfigValS("name",user.name);
                            setConfigValS("number",user.contact_number);

                            // The language setting is written only when none exists, using the
                            // device locale's language code, for example "en".
                            if (getConfigValS("lang") == null) {
                                setConfigValS("lang", Locale.getDefault().getLanguage());
                            }

                            SchoolEntityDao schoolEntityDao = AppDefinition.getDaoSession().getSchoolEntityDao();
                            try {
                                schoolEntityDao.getDatabase().beginTransaction();

                                // Unlike the auto-login path, this one adds or overwrites rows by
                                // school and keeps rows for schools the server no longer lists.
                                for (SchoolBrief school : user.getAllSchools()) {
                                    schoolEntityDao.insertOrReplace(new SchoolEntity(school.school_id, school.school_name));
                                }

                                schoolEntityDao.getDatabase().setTransactionSuccessful();
                            } finally {
                                schoolEntityDao.getDatabase().endTransaction();
                            }

                            // The splash screen opens only after the fingerprint question has been
                            // settled.
                            processFingerprintAuthFeatureRequest(context, () -> finishSuccessfulLogin());
                        }
                    } else {
                        handleErrorApiResponse(reply, false);
                    }
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                deleteVal("pin");
                showProgress(false);
                DialogUtils.showDialog(SchoolActivity.this, translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
            }
        });
    }

    /**
     * Reads flags from the reply's JSON data in a fixed order, and the first one that matches
     * wins. A missing has_confirmed_terms or has_verified_email counts as true, and a missing
     * requires_new_password as false. Only when none of the three branches matches does it fall
     * back to the server's error message or the generic error text.
     */
    final void handleErrorApiResponse(Reply reply, boolean shouldResetMenu) {
        JSONObject json = reply.getJson();
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                if (!data.optBoolean("has_confirmed_terms", true)) {
                    // Without a user id this branch returns without showing anything; with one,
                    // the dialog's positive button opens the terms screen, asking it to confirm
                    // straight away for that user.
                    final int userId = data.optInt("user_id", -1);
                    if (userId != -1) {
                        SchoolActivity activity = this;
                        new AlertDialog.Builder(this)
                                .setTitle(translation.getJustAMoment())
                                .setMessage(translation.getNotAcceptedBeforeMessage())
                                .setNegativeButton(R.string.dialog_cancel, null)
                                .setPositiveButton(R.string.login_dialog_button_view, (dialog, which) -> {
                                    Intent intent = new Intent(activity, TermsConditionsActivity.class);
                                    intent.putExtra("school", mUI);
                                    intent.putExtra("confirm_immediately", true);
                                    intent.putExtra("user_id", userId);
                                    activity.startActivityForResult(intent, REQUEST_TERMS_LOGIN);
                                })
                                .show();
                    }
                    return;
                } else if (data.optBoolean("requires_new_password", false)) {
                    // A password change opens the change-password screen directly, with no dialog;
                    // its new password comes back through the REQUEST_TERMS_LOGIN result. Without
                    // a user id nothing is shown.
                    final int userId = data.optInt("user_id", -1);
                    if (userId != -1) {
                        Intent intent = new Intent(SchoolActivity.this, ChangePasswordActivity.class);
                        intent.putExtra("school", mUI);
                        intent.putExtra("confirm_immediately", true);
                        intent.putExtra("user_id", userId);
                        startActivityForResult(intent, REQUEST_TERMS_LOGIN);
                    }
                    return;
                } else if (!data.optBoolean("has_verified_email", true)) {
                    new AlertDialog.Builder(this)
                            .setTitle(translation.getHangOn())
                            .setMessage(json.optString("message"))
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    // Registration passes true here so the screen goes back to the menu panel;
                    // manual sign-in stays on its panel.
                    if (shouldResetMenu) {
                        updateUI(0);
                    }
                    return;
                }
            }
        }

        if (reply.mErrorMessage != null) {
            showProgress(false);
            Utils.showMessageDialog(SchoolActivity.this, reply.mErrorMessage, translation.getErrorAlert(), translation.getOk(), null);
        } else {
            showProgress(false);
            Utils.showMessageDialog(SchoolActivity.this, translation.getErrorAlertMessage(), translation.getErrorAlert(), translation.getOk(), null);
        }
    }

    /**
     * Runs onSuccess straight away below API 23 or when FingerprintAuthManager reports fingerprint
     * auth as unavailable. Otherwise a non-cancelable yes/no dialog asks first: "No" continues at
     * once and "Yes" hands over to verifyFingerprint, which also calls onSuccess, including after
     * Cancel or an error.
     */
    public void processFingerprintAuthFeatureRequest(Context context, @NonNull Runnable onSuccess) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintAuthManager fingerprintAuthManager = new FingerprintAuthManager(context);
            if (fingerprintAuthManager.checkAuthPossible() == FingerprintAuthManager.FINGERPRINT_AUTH_AVAILABLE) {
                SchoolActivity activity = this;

                AlertDialog dialog = DialogUtils.createDialog(context, "", "Would you like use Fingerprint authentication instead of your pin to send request?", "Yes", (dialog1, which) -> {
                    activity.verifyFingerprint(fingerprintAuthManager, () -> onSuccess.run());
                }, "No", (dialog1, which) -> {
                    onSuccess.run();
                });
                dialog.setCancelable(false);
                dialog.show();
            } else {
                onSuccess.run();
            }
        } else {
            onSuccess.run();
        }
    }

  /**
   * Bringing the overlay to the front keeps it above the panels it covers while a request runs.
   */
  public void showProgress(boolean show) {
    progress = findViewById(R.id.progress);
    if (show) {
      progress.setVisibility(View.VISIBLE);
      progress.bringToFront();
    } else {
      progress.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Shows a non-cancelable prompt while the fingerprint reader waits. The fingerprint_enabled
   * setting ends true only when a success callback comes in; help, failed and error callbacks set
   * it to false. After a failed or help callback the prompt stays open, so the user can try again.
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  private void verifyFingerprint(FingerprintAuthManager fingerprintAuthManager, @NonNull Runnable onSuccess) {
    android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(SchoolActivity.this)
            .setCancelable(false)
            .setView(getLayoutInflater().inflate(R.layout.dialog_user_details_fingerprint_auth, null, false))
            .setNegativeButton(translation.getCancel(), (dialog1, which) -> {
              // Cancel stops the pending fingerprint request and continues the sign-in without
              // fingerprint.
              fingerprintAuthManager.cancelFingerprintAuth();
              onSuccess.run();
            })
            .create();
    dialog.show();

    fingerprintAuthManager.performFingerprintAuth(new FingerprintManager.AuthenticationCallback() {
      @Override
      public void onAuthenticationError(int errorCode, CharSequence errString) {
        setConfigValB("fingerprint_enabled", false);
        // The sign-in has succeeded; it goes on without fingerprint (after Cancel it already has).
        if (dialog.isShowing()) {
          // The dialog is already dismissed after Cancel, so the isShowing check keeps onSuccess
          // from running a second time when the error callback follows.
          dialog.dismiss();
          onSuccess.run();
        }
      }

      @Override
      public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        setConfigValB("fingerprint_enabled", false);
      }

      @Override
      public void onAuthenticationSucceeded(
              FingerprintManager.AuthenticationResult result) {
        setConfigValB("fingerprint_enabled", true);
        dialog.dismiss();
        onSuccess.run();
      }

      @Override
      public void onAuthenticationFailed() {
        setConfigValB("fingerprint_enabled", false);
      }
    });
  }

  /**
   * Common end of registration and manual sign-in: the splash screen gets the school settings, and
   * this activity closes so Back does not return here.
   */
  final void finishSuccessfulLogin() {
    Intent intent = new Intent(SchoolActivity.this, SplashActivity.class);
    intent.putExtra(SchoolActivity.ARG_SCHOOL_UI, mUI);
    startActivity(intent);
    SchoolActivity.this.finish();
  }

  /**
   * Asks for an email address in a non-cancelable dialog, and OK sends a forgotten-PIN request for
   * this school on the thread-pool executor. Exceptions are logged and turned into a null reply,
   * so a null reply, a false status and missing data all show the generic error, and only a full
   * success shows the PIN-email message.
   */
  private void forgottenPin() {
    @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.dialog_forgotten_pin, null, false);
    ((TextView) dialogView.findViewById(R.id.dialog_forgotten_pin_text)).setText(translation.getEnterEmail());

    SchoolActivity activity = this;
    new AlertDialog.Builder(SchoolActivity.this)
            .setTitle("Forgotten pin")
            .setView(dialogView)
            .setCancelable(false)
            .setPositiveButton(translation.getOk(), (dialog, which) -> {
              View emailInput = ((AlertDialog) dialog).findViewById(R.id.dialog_forgotten_pin_input);
              final String email = ((EditText) emailInput).getText().toString();

              showProgress(true);
              new AsyncTask<Void, Void, Reply>() {
                @Override
                protected Reply doInBackground(Void... params) {
                  try {
                    return activity.getApi().doForgottenPinWithEmail(email, String.valueOf(mUI.school_id));
                  } catch (Exception e) {
                    Log.e(TAG, "Cannot send forgotten pin request to API", e);
                  }

                  return null;
                }

                @Override
                protected void onPostExecute(Reply reply) {
                  showProgress(false);
                  if (reply == null || !reply.getStatus() || reply.mData == null) {
                    Utils.showMessageDialog(activity, translation.getErrorAlertMessage(), translation.getErrorAlert(), translation.getOk(), null);
                  } else { // success
                    Utils.showMessageDialog(activity, translation.getPinEmailMessage(), translation.getSuccessAlert(), translation.getOk(), null);
                  }
                }
              }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            })
            .setNegativeButton(translation.getCancel(), null)
            .create()
            .show();
  }
}
