/*
 * Shows a screen where the user must switch on both the privacy toggle and the terms toggle before
 * going on. It reads the school, the user id and a confirm-immediately flag from its intent,
 * colours the title with the school's colours, links the two policy texts to web pages and fills
 * the labels from the current translation. Pressing confirm with both toggles on sets RESULT_OK
 * and finishes. When confirm-immediately was requested, it first sends the acceptance for the user
 * id to the server and finishes only after that call succeeds. With a toggle off it shows a
 * warning dialog instead.
 */
package uk.co.syrodex.myschoolapp.app.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import uk.co.syrodex.myschoolapp.app.AppCompatActivityExt2;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class TermsConditionsActivity extends AppCompatActivityExt2 {

    /**
     * Bundle values
     */
    public static final String BUNDLE_SCHOOL = "school";
    public static final String BUNDLE_USER_ID = "user_id";
    public static final String BUNDLE_CONFIRM_IMMEDIATELY = "confirm_immediately";

    /**
     * Instance variables
     */
    private School mSchool;
    /**
     * Read from the application when the activity object is built, before onCreate, so all labels
     * on this screen use the translation current at that moment.
     */
    private Translation translation = MSAApplication.getInstance().getCurrentTranslation();
    private View progressView;
    /**
     * Boxed, so it stays null when the extra is absent; it is only used as the argument of the
     * server confirmation call.
     */
    private Integer userId = null;
    /**
     * When false, acceptance is reported back to the caller only through the RESULT_OK result
     * code.
     */
    private boolean confirmImmediately = false;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_conditions);

        getSupportActionBar().hide();

        // Progress
        progressView = findViewById(R.id.progress);
        // The progress overlay starts hidden and is shown only while the server confirmation runs.
        hideProgress();

        // Get values
        Intent intent = getIntent();
        if (intent != null) {
            confirmImmediately = intent.getBooleanExtra(BUNDLE_CONFIRM_IMMEDIATELY, false);
            // The id arrives as a Serializable extra, so the caller must put an Integer; a value
            // of any other type makes this cast throw ClassCastException.
            userId = (Integer) intent.getSerializableExtra(BUNDLE_USER_ID);
            mSchool = intent.getParcelableExtra(BUNDLE_SCHOOL);
        }

        // Set colors
        int mainColor = mSchool.getPrimaryColor();
        // Both colours come from the School parcel, so the caller must supply BUNDLE_SCHOOL for
        // this screen to open.
        int textColor = mSchool.getPrimaryTextColor();

        // Title
        TextView title = findViewById(R.id.terms_title);
        title.setBackgroundColor(mainColor);
        title.setTextColor(textColor);

        final TermsConditionsActivity activity = this;

        // Terms & Conditions and Privacy policy
        TextView terms = findViewById(R.id.terms_terms_and_conditions);
        // Each policy text opens its web page through ShareUtils.shareWebsite when tapped.
        terms.setOnClickListener((v) -> ShareUtils.shareWebsite(activity, "https://vendor.example/terms-conditions-end-user/"));

        TextView policy = findViewById(R.id.terms_privacy_policy);
        policy.setOnClickListener((v) -> ShareUtils.shareWebsite(activity, "https://vendor.example/privacy-policy/"));

        // Set text
        ((TextView) findViewById(R.id.terms_description)).setText(translation.getAcceptTermsDescription());
        ((TextView) findViewById(R.id.terms_accept_terms)).setText(translation.getiAcceptTerms());
        ((TextView) findViewById(R.id.terms_accept_data)).setText(translation.getiAcceptData());

        // Confirm button
        View confirm = findViewById(R.id.terms_confirm);
        // The switches are read at click time rather than tracked, so only their state at the
        // moment of the press decides the outcome.
        confirm.setOnClickListener(v -> {
            // Check
            Switch privacySwitch = activity.findViewById(R.id.terms_switch_privacy);
            Switch termsSwitch = activity.findViewById(R.id.terms_switch_terms);

            if (privacySwitch.isChecked() && termsSwitch.isChecked()) {
                // Accept terms and conditions of the mySchoolApp

                // Confirm immediately?
                if (confirmImmediately) {
                    // Here the result is set only from the success callback; on error the screen
                    // stays open behind an error dialog, and pressing confirm again retries.
                    confirmTermsAndConditions(() -> {
                        // Success
                        activity.setResult(RESULT_OK);
                        activity.finish();
                    });

                } else {
                    // Just return confirmation.
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
            } else {
                // Not accepted
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.dialog_warning)
                        .setMessage(translation.getMustAcceptTerms())
                        .setPositiveButton(R.string.ok, (dialog, which) -> { })
                        .show();
            }
        });
    }

    /**
     * Shows progress.
     */
    private void showProgress() {
        // Progress
        progressView.setVisibility(View.VISIBLE);

        // Set text
        ((TextView) progressView.findViewById(R.id.progress_text)).setText(translation.getLoading());
    }

    /**
     * Hides progress.
     */
    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * Shows the progress overlay, then runs the API call through Tasks.executeInBackground.
     * onSuccess hides the overlay and runs onFinishListener with whatever reply came back, while
     * onError shows an error dialog and does not call the listener.
     */
    private void confirmTermsAndConditions(@NonNull Runnable onFinishListener) {
        // Prepare
        showProgress();

        TermsConditionsActivity activity = this;

        // Confirm on server
        Tasks.executeInBackground(this, () -> {
            // Runs on the background thread, so the network call does not block the UI.
            return activity.getApi().confirmTermsAndConditions(activity.userId);
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply reply) {
                // Hide progress
                hideProgress();
                onFinishListener.run();
            }

            @Override
            public void onError(Context context, Exception e) {
                setVisibility(R.id.progress, false);
                DialogUtils.showDialog(activity, translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
            }
        });
    }
}
