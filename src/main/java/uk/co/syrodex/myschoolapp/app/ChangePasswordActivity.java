/*
 * Screen where a user sets a new password, with a forgotten-pin dialog as a side route. onCreate
 * reads the user id and school from the intent, labels the fields from the current translation and
 * applies the school's branding. The confirm button validates the three fields locally, then sends
 * the change in the background. Unless the API client's shouldHide stops on the reply, the new
 * password goes back to the caller as the "new_password" extra with RESULT_OK, and the activity
 * finishes. The forgotten-pin dialog sends the entered email through an AsyncTask and then shows a
 * success dialog.
 */
package uk.co.syrodex.myschoolapp.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

@SuppressWarnings("ALL")
public class ChangePasswordActivity extends AppCompatActivityExt2 {

    public static final String BUNDLE_USER_ID = "user_id";
    public static final String BUNDLE_SCHOOL = "school";
    public static final String BUNDLE_CONFIRM_IMMEDIATELY = "confirm_immediately";

    /**
     * Fetched once when the activity object is constructed, before onCreate, so this screen keeps
     * the same translation object while it is open.
     */
    Translation translation = MSAApplication.getInstance().getCurrentTranslation();
    School mSchool;
    /**
     * Stays null if the intent lacks the extra, and is sent as it is with the password change.
     */
    private Integer userId = null;
    private View progressView;
    private boolean confirmImmediately = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
        getSupportActionBar().hide();

        progressView = findViewById(R.id.progress);
        // The progress overlay starts hidden and is shown only while a request runs.
        hideProgress();

        Intent intent = getIntent();
        if (intent != null) {
            confirmImmediately = intent.getBooleanExtra(BUNDLE_CONFIRM_IMMEDIATELY, false);
            // The extra is read as a Serializable and cast, so the caller must have put it as an
            // Integer.
            userId = (Integer) intent.getSerializableExtra(BUNDLE_USER_ID);
            mSchool = intent.getParcelableExtra(BUNDLE_SCHOOL);
        }

        ((TextView)findViewById(R.id.new_password_required_description_label)).setText(translation.get_password_change_required());
        ((EditText)findViewById(R.id.new_password_field)).setHint(translation.get_new_password());
        ((EditText)findViewById(R.id.old_password_field)).setHint(translation.get_old_password());
        ((EditText)findViewById(R.id.confirm_new_password_field)).setHint(translation.get_confirm_new_password());

        ChangePasswordActivity activity = this;
        // The runnable passed here runs only after the background call returns a reply that
        // shouldHide lets through. It reads the new password field again at that moment.
        findViewById(R.id.new_password_confirm).setOnClickListener(v -> {
            activity.confirmNewPassword(() -> {
                String newPassword = ((EditText) activity.findViewById(R.id.new_password_field)).getText().toString();
                Intent data = new Intent();
                data.putExtra("new_password", newPassword);
                setResult(RESULT_OK, data);
                finish();
            });
        });

        findViewById(R.id.btn_forgotten_pin_change_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgottenPin();
            }
        });

        // set the background color to the school's branding
        if (mSchool != null) {
            findViewById(R.id.page_school_layout).setBackgroundColor(mSchool.getPrimaryColor());

            if (!TextUtils.isEmpty(mSchool.menu_page_image)) {
                findViewById(R.id.backgroundChange).setVisibility(View.VISIBLE);
                Glide.with(this).load(getApi().getResourceUrl(mSchool.menu_page_image))
                        .into((ImageView) findViewById(R.id.backgroundChange));
            }

        }
    }

    final void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        ((TextView) progressView.findViewById(R.id.progress_text)).setText(translation.getLoading());
    }

    /**
     * Checks run in order and stop at the first failure, showing an error dialog: first any empty
     * field, then a mismatch between the new and confirmed passwords, then, when strong passwords
     * are on in the build, the strength rule. The request starts only if all checks pass.
     */
    private void confirmNewPassword(@NonNull Runnable onFinishListener) {

        EditText newPasswordField = findViewById(R.id.new_password_field);
        EditText oldPasswordField = findViewById(R.id.old_password_field);
        EditText confirmNewPasswordField = findViewById(R.id.confirm_new_password_field);

        String newPassword = newPasswordField.getText().toString();
        String oldPassword = oldPasswordField.getText().toString();
        String confirmedNewPassword = confirmNewPasswordField.getText().toString();

        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(confirmedNewPassword)) {
            Utils.showMessageDialog(this, translation.getFillAllFields(),
                    translation.getErrorAlert(), translation.getOk(), null);
            return;
        }

        if (!newPassword.equals(confirmedNewPassword)) {
            Utils.showMessageDialog(this, translation.get_passwords_dont_match(),
                    translation.getErrorAlert(), translation.getOk(), null);
            return;
        }

        if (BuildConfig.USE_STRONG_PASSWORD == 1) {
            int countNumbers = uk.co.syrodex.myschoolapp.app.util.Utils.getCountNumbers(newPassword);
            int lowerCase = uk.co.syrodex.myschoolapp.app.util.Utils.getLowerCase(newPassword);
            int upperCase = uk.co.syrodex.myschoolapp.app.util.Utils.getUpperCase(newPassword);
            // newPasswordField.length() is the length of its text. The password needs at least six
            // characters and a count of at least one from each of the three helpers, so a
            // five-character password fails whatever it contains.
            if (newPasswordField.length() < 6 || countNumbers < 1 || lowerCase < 1 || upperCase < 1) {
                Utils.showMessageDialog(this, translation.get_failed_password_validation(),
                        translation.getErrorAlert(), translation.getOk(), null);
                return;
            }
        }

        showProgress();
        ChangePasswordActivity activity = this;
        // The API call runs off the main thread. Only an exception thrown by the call reaches
        // onError. Any returned Reply goes to onSuccess, which stops at a missing or refused one.
        Tasks.executeInBackground(this, () ->
                activity.getApi().confirmNewPassword(userId, oldPassword, newPassword),
                new Completion<Reply>() {
                    @Override
                    public void onSuccess(Context context, Reply result) {
                        hideProgress();
                        // When shouldHide returns true the listener is skipped, so the screen
                        // stays open with the fields as typed.
                        if (getApi().shouldHide(activity, result)) return;
                        onFinishListener.run();
                    }

                    @Override
                    public void onError(Context context, Exception e) {
                        // Hides the progress view by its id, then shows a generic error dialog
                        // rather than the exception text.
                        setVisibility(R.id.progress, false);
                        DialogUtils.showDialog(activity, translation.getErrorAlert(),
                                translation.getErrorAlertMessage(), translation.getOk(), null);
                    }
                });
    }

    private void forgottenPin() {
        View dialogContentView = getLayoutInflater().inflate(R.layout.dialog_forgotten_pin, null, false);
        ((TextView) dialogContentView.findViewById(R.id.dialog_forgotten_pin_text)).setText(translation.get_enter_email_reset());

        ChangePasswordActivity activity = this;
        // The dialog cannot be dismissed by back or outside taps, so only OK or Cancel closes it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Forgotten pin")
                .setView(dialogContentView)
                .setCancelable(false)
                .setPositiveButton(translation.getOk(), (dialog1, which) -> {
                    AlertDialog dialog2 = (AlertDialog) dialog1;
                    EditText emailText = dialog2.findViewById(R.id.dialog_forgotten_pin_input);
                    // The typed text is sent as it is, including an empty string.
                    String email = emailText.getText().toString();

                    showProgress();
                    // The thread-pool executor lets this task run alongside other AsyncTasks
                    // instead of waiting in the default serial queue.
                    new ChangePasswordActivity.ForgottenPinTask(email).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                })
                .setNegativeButton(translation.getCancel(), null)
                .create();
        dialog.show();
    }

    private class ForgottenPinTask extends AsyncTask<Void, Void, Reply> {

        private String emailS;

        ForgottenPinTask(String email) {
            emailS = email;
        }

        @Override
        protected Reply doInBackground(Void... params) {
            return getApi().forgottenPin(emailS);
        }

        @Override
        protected void onPostExecute(Reply result) {
            hideProgress();
            if (getApi().shouldHide(ChangePasswordActivity.this, result)) return;
            AlertDialog dialog = new AlertDialog.Builder(ChangePasswordActivity.this)
                    .setTitle(translation.getSuccess())
                    .setMessage(translation.getSuccessAlertMessage())
                    .setCancelable(false)
                    .setPositiveButton(translation.getOk(), null)
                    .create();
            dialog.show();
        }
    }
}
