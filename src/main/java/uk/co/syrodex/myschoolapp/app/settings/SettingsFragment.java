/*
 * Builds the settings screen from translated labels and stored config values, and sends each
 * button to its action: notification groups, PIN reminder, adding or switching schools, language,
 * editing details, logout and account removal. Editing details first authenticates with
 * fingerprint when enabled and possible on API 23+, otherwise with the stored PIN, then sends the
 * edited fields to the API in the background. Network calls run as AsyncTasks on the thread pool
 * and check getContext() when they finish, because the fragment may have been detached by then.
 * Account removal ends in logout, which wipes cached files, database tables and stored keys before
 * restarting at the login screen. Every handler reads views through rootView, so onCreateView must
 * have run first.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.LoginActivity;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.auth.FingerprintAuthManager;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.FileCacheUtils;
import uk.co.syrodex.myschoolapp.app.util.FileUtils;

/**
 * translation, the config getters and setters, getApi, showProgress, showFragment and deleteVal
 * are not declared here, so they come from FragmentExt3 or its ancestors.
 */
public class SettingsFragment extends FragmentExt3 {

  /**
   * Extra key for the School that LoginActivity returns when a school is added; onActivityResult
   * reads it.
   */
  public final static String BUNDLE_SCHOOL = "school";

  private static final String TAG = "SettingsFragment";
  /**
   * Tags the add-school launch so onActivityResult can tell its result apart from any other.
   */
  private static final int REQUEST_ADD_SCHOOL = 1001;
  /**
   * Held so later callbacks such as the language label, the detail update and onResume can find
   * views; it is null until onCreateView runs.
   */
  private ViewGroup rootView;

  public static SettingsFragment newInstance(Bundle bundle) {
    SettingsFragment f = new SettingsFragment();
    f.setArguments(bundle);
    return f;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    rootView = (ViewGroup) inflater.inflate(R.layout.fragment_settings,
        container, false);


    final Button changeNotificationGroups = (Button) rootView.findViewById(R.id.settings_change_notification_groups);
    changeNotificationGroups.setText(translation.getChooseGroups());
    changeNotificationGroups.setOnClickListener((View v) -> {
      // Clicks do nothing when the host activity does not implement the listener.
      if (getActivity() instanceof SettingsNotificationGroupsOnClickListener) {
        SettingsNotificationGroupsOnClickListener listener =
            (SettingsNotificationGroupsOnClickListener) getActivity();
        listener.onNotificationGroupsClicked();
      }
    });

    Button forgottenPin = (Button) rootView.findViewById(R.id.settings_forgotten_pin);
    forgottenPin.setText(translation.getForgottenPin());
    forgottenPin.setOnClickListener((View v) -> onForgottenPinClicked());

    TextView myAccount = (TextView) rootView.findViewById(R.id.settings_my_account);
    myAccount.setText(translation.getMyAccount());

    Button logout = (Button) rootView.findViewById(R.id.settings_logout);
    logout.setText(translation.getLogout());
    logout.setOnClickListener((View v) -> logout());

    // Assumes the host is MainActivity; any other host throws ClassCastException here. The school
    // supplies the translation flag and the displayed school name.
    School main_school = ((MainActivity) getActivity()).getSchool();
    // Standalone apps cannot add or change schools
    Button add_school = (Button) rootView.findViewById(R.id.settings_add_school);
    if (MSAApplication.isStandaloneApp()) {
      add_school.setVisibility(View.GONE);
    } else {
      add_school.setText(translation.getAddSchool());
      add_school.setOnClickListener((View v) -> {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Pass a flag so the LoginActivity knows we want to add
        // a new school instead of switching
        intent.putExtra("add_school_flag", true);
        startActivityForResult(intent, REQUEST_ADD_SCHOOL);
      });
    }
    Button change_school = (Button) rootView.findViewById(R.id.settings_change_school);
    if (MSAApplication.isStandaloneApp()) {
      change_school.setVisibility(View.GONE);
    } else {
      change_school.setText(translation.getChangeSchool());
      change_school.setOnClickListener((View v) -> {
        showFragment(34, false, null, false);
      });
    }

    Button update_details = (Button) rootView.findViewById(R.id.settings_update_details);
    update_details.setText(translation.getUpdateDetails());
    update_details.setOnClickListener((View v) -> updateDetails());

    // The flag is a nullable Boolean, so null counts as off and only an explicit true shows the
    // language button and the current-language label.
    Boolean translation_flag = main_school.translation_flag;
    final Button change_language = (Button) rootView.findViewById(R.id.settings_change_language);
    if (translation_flag != null && translation_flag) {
      change_language.setText(translation.getChangeLanguage());
      change_language.setOnClickListener((View v) -> {
        showFragment(35, false, null, false);
      });
      updateCurrentLanguage();
    } else {
      change_language.setVisibility(View.GONE);
      rootView.findViewById(R.id.settings_current_language).setVisibility(View.GONE);
    }

    TextView current_school_group = (TextView) rootView.findViewById(R.id.settings_current_school);
    {
      String currentSchoolName = translation.getViewing() + " " + main_school.school_name;
      current_school_group.setText(currentSchoolName);
    }

    {
      TextView userName = (TextView) rootView.findViewById(R.id.settings_user_name);
      userName.setHint(translation.getUserName());
      // The same keys, name, email and number, are written back after a successful update and
      // deleted on logout.
      userName.setText(getConfigValS("name"));
      TextView userEmail = (TextView) rootView.findViewById(R.id.settings_user_email);
      userEmail.setHint(translation.getUserEmail());
      userEmail.setText(getConfigValS("email"));
      TextView userPhone = (TextView) rootView.findViewById(R.id.settings_user_tel);
      userPhone.setHint(translation.getUserTel());
      userPhone.setText(getConfigValS("number"));
    }

    {
      // Removal sits behind a confirmation dialog: only Yes calls removeAccount, and Cancel has a
      // null listener, so it just closes the dialog.
      rootView.findViewById(R.id.settings_remove_account).setOnClickListener((View v) -> {
        new AlertDialog.Builder(getContext()).setTitle(R.string.settings_remove_account_dialog_title)
            .setMessage(R.string.settings_remove_account_dialog_text)
            .setPositiveButton(R.string.dialog_yes, (DialogInterface dialog, int which) -> removeAccount())
            .setNegativeButton(R.string.dialog_cancel, null)
            .show();
      });
    }

    return rootView;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK results are handled, and the returned intent is expected to carry the school.
    // The school is saved as an entity with just its id and name; insertOrReplace overwrites a row
    // with the same key instead of failing.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == REQUEST_ADD_SCHOOL) {
        School newSchool = data.getParcelableExtra(BUNDLE_SCHOOL);
        // Create a SchoolEntity and save it to the DB
        AppDefinition.getDaoSession().getSchoolEntityDao().insertOrReplace(
            new SchoolEntity(newSchool.school_id, newSchool.school_name)
        );
        DialogUtils.showDialog(getContext(), translation.getSuccessAlert(),
            translation.getSchoolAddedMessage(), translation.getOk(), null);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Updates the current language in case the user changed it
    updateCurrentLanguage();
  }

  /**
   * Asks the API to email the PIN, using the stored email and school_id. Success needs a true
   * status and non-null mData; an exception is logged and returns null, which like any other
   * failure shows the generic error dialog.
   */
  public void onForgottenPinClicked() {
    showProgress(true);
    new AsyncTask<Void, Void, Reply>() {
      @Override
      protected Reply doInBackground(Void... params) {
        try {
          final String emailAddress = getConfigValS("email");
          return getApi(getContext()).doForgottenPinWithEmail(
              emailAddress, String.valueOf(getConfigValI("school_id")));
        } catch (Exception e) {
          Log.e(TAG, "Cannot send forgotten pin request to API", e);
          return null;
        }
      }

      @Override
      protected void onPostExecute(Reply reply) {
        // Returns before hiding progress or showing a dialog, since neither can be done once the
        // fragment has left its activity.
        if (getContext() == null) return;
        showProgress(false);
        if (reply != null && reply.getStatus() && reply.mData != null) {
          Utils.showMessageDialog(getContext(), translation.getPinEmailMessage(),
              translation.getSuccessAlert(), translation.getOk(), null);
        } else {
          Utils.showMessageDialog(getContext(), translation.getErrorAlertMessage(),
              translation.getErrorAlert(), translation.getOk(), null);
        }

      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Shows the current-language label followed by ": " and the stored lang_name. It also runs from
   * onResume when the label is hidden, which only sets text on an invisible view.
   */
  private void updateCurrentLanguage() {
    ((TextView) rootView.findViewById(R.id.settings_current_language)).setText(
        translation.getCurrentLanguage() + ": " + getConfigValS("lang_name"));
  }

  /**
   * Uses fingerprint only when three checks pass: the user enabled it, the SDK is M (23) or later,
   * and the manager reports it available. For example, with fingerprint enabled on API 22 the
   * version check fails and the PIN dialog is used.
   */
  private void updateDetails() {
    if (getConfigValB("fingerprint_enabled") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      FingerprintAuthManager fingerprintAuthManager = new FingerprintAuthManager(getContext());
      if (fingerprintAuthManager.checkAuthPossible() == FingerprintAuthManager.FINGERPRINT_AUTH_AVAILABLE) {
        performFingerprintAuth(fingerprintAuthManager);
      } else {
        performPinAuth();
      }
    } else {
      performPinAuth();
    }
  }

  @RequiresApi(Build.VERSION_CODES.M)
  private void performFingerprintAuth(FingerprintAuthManager authManager) {
    // The dialog cannot be cancelled, so it closes only through its buttons or the callbacks
    // below; both buttons stop the sensor listening, and "Use PIN" then switches to the PIN
    // dialog.
    AlertDialog dialog = new AlertDialog.Builder(getContext())
        .setCancelable(false)
        .setView(getLayoutInflater().inflate(R.layout.dialog_user_details_fingerprint_auth, null, false))
        .setNegativeButton(translation.getCancel(), (DialogInterface dialogInterface, int i) -> {
          authManager.cancelFingerprintAuth();
        })
        .setPositiveButton("Use PIN", (DialogInterface dialogInterface, int i) -> {
          authManager.cancelFingerprintAuth();
          dialogInterface.dismiss();
          performPinAuth();
        })
        .create();
    // The dialog is shown before scanning starts, so every callback has a visible dialog to
    // dismiss.
    dialog.show();
    authManager.performFingerprintAuth(new FingerprintManager.AuthenticationCallback() {
      @Override
      public void onAuthenticationError(int errorCode, CharSequence errString) {
        dialog.dismiss();
      }

      @Override
      public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        // A help hint ends the attempt at once, cancelling the scan instead of letting the user
        // try again within the same session.
        dialog.dismiss();
        authManager.cancelFingerprintAuth();
      }

      @Override
      public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // A matching fingerprint goes straight to the update call, with no PIN prompt.
        dialog.dismiss();
        performDetailsUpdateApiCall();
      }

      @Override
      public void onAuthenticationFailed() {
        // A single unrecognised finger ends the attempt; the error dialog appears only while the
        // fragment is still attached.
        dialog.dismiss();
        authManager.cancelFingerprintAuth();
        if (getContext() != null) {
          DialogUtils.showDialog(getContext(), translation.getErrorAlert(), "Authentication failed",
              translation.getOk(), null);
        }
      }
    });
  }

  /**
   * The typed PIN is compared as a plain string with the stored "pin"; the password input type
   * masks it. A mismatch shows an error and does not ask again, so the user must tap update
   * details once more.
   */
  private void performPinAuth() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setMessage(translation.getEnterYourPin());
    final EditText input = new EditText(getContext());
    input.setInputType(InputType.TYPE_CLASS_TEXT
        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    builder.setView(input);
    builder.setPositiveButton(translation.getDone(), (DialogInterface dialog, int i) -> {
      String currentPin = getConfigValS("pin");
      if (input.getText().toString().equals(currentPin)) {
        performDetailsUpdateApiCall();
      } else {
        DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getNoMatchPin(),
            translation.getOk(), null);
      }
    });
    builder.setNegativeButton(translation.getCancel(), null);
    builder.create().show();
    // Puts the cursor in the PIN field as soon as the dialog opens.
    input.requestFocus();
  }

  private void performDetailsUpdateApiCall() {
    showProgress(true);
    new AsyncTask<Void, Void, Reply>() {

      // The values are read on the UI thread in onPreExecute, because views must not be touched
      // from doInBackground. The same trimmed values are saved to config on success.
      private String name, email, phone;

      @Override
      protected void onPreExecute() {
        name = ((TextView) rootView.findViewById(R.id.settings_user_name)).getText().toString().trim();
        email = ((TextView) rootView.findViewById(R.id.settings_user_email)).getText().toString().trim();
        phone = ((TextView) rootView.findViewById(R.id.settings_user_tel)).getText().toString().trim();
      }

      @Override
      protected Reply doInBackground(Void... params) {
        Integer userId = getConfigValI("user_id");
        try {
          return getApi(getContext()).updateInfo(String.valueOf(userId), name, email, phone);
        } catch (Exception e) {
          Log.e(TAG, "Cannot update user details", e);
          return null;
        }
      }

      @Override
      protected void onPostExecute(Reply reply) {
        Context context = getContext();
        // When the fragment is detached nothing runs, including hiding progress.
        if (context != null) {
          showProgress(false);
          if (reply != null) {
            if (reply.getStatus()) {
              DialogUtils.showDialog(context, translation.getSuccess(),
                  translation.getDetailsUpdated(), translation.getOk(), null);
              // Config changes only after the server confirms, so on failure the stored values
              // stay as before while the fields keep the user's edits.
              setConfigValS("name", name);
              setConfigValS("email", email);
              setConfigValS("number", phone);
            } else {
              // A server-supplied error message is shown when present; otherwise the generic
              // translated one.
              DialogUtils.showDialog(context, translation.getErrorAlert(),
                  reply.mErrorMessage != null ? reply.mErrorMessage : translation.getErrorAlertMessage(),
                  translation.getOk(), null);
            }
          } else {
            DialogUtils.showDialog(context, translation.getErrorAlert(), translation.getErrorAlertMessage(),
                translation.getOk(), null);
          }
        }
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }


  /**
   * Order: cached and external files, then the read-message and school tables, then the stored
   * account keys, then the restart. lang_name is not removed, so the language choice survives
   * logout.
   */
  private void logout() {
    // Delete data in the cache
    FileCacheUtils.clearCache(getContext());
    FileUtils.clearExternalDocumentFolder(getContext());
    // Clear the DB tables
    AppDefinition.getDaoSession().getReadMessageDao().deleteAll();
    AppDefinition.getDaoSession().getSchoolEntityDao().deleteAll();
    // Delete from SharedPreferences
    deleteVal("school_id");
    deleteVal("user_id");
    deleteVal("name");
    deleteVal("email");
    deleteVal("number");
    deleteVal("pin");
    deleteVal("fingerprint_enabled");
    // Restart the app from the login screen
    Intent intent = new Intent(getContext(), LoginActivity.class);
    // CLEAR_TASK with NEW_TASK discards the whole back stack, so Back cannot return to
    // MainActivity after logout.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }


  /**
   * The ids are read on the UI thread before the task starts. A true status leads to logout; a
   * false one shows the server or generic error.
   */
  private void removeAccount() {
    final int schoolId = getConfigValI("school_id");
    final int userId = getConfigValI("user_id");
    showProgress(true);
    new AsyncTask<Void, Void, Reply>() {
      @Override
      protected Reply doInBackground(Void... v) {
        // When the fragment has lost its context, null is returned and onPostExecute shows no
        // dialog.
        if (getContext() != null) {
          return getApi(getContext()).removeAccount(schoolId, userId);
        } else return null;
      }

      @Override
      protected void onPostExecute(Reply reply) {
        // Unlike the PIN reminder, progress is hidden here before the attachment check.
        showProgress(false);
        if (getContext() == null) return;
        if (reply != null) {
          if (reply.mStatus) {
            logout();
          } else {
            DialogUtils.showDialog(getContext(), translation.getErrorAlert(),
                reply.mErrorMessage != null ? reply.mErrorMessage : translation.getErrorAlertMessage(),
                translation.getOk(), null);
          }
        }
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

}
