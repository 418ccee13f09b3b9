/*
 * Collects a child's absence details in a form, checks the required fields, confirms the user's
 * identity and then posts the report to the server. The submit button calls submitAbsenceRequest
 * to validate, and authenticateAbsenceRequest then picks fingerprint or PIN. Either path reaches
 * uploadAbsenceRequest only on success; it re-reads the fields and sends them on a pool thread.
 * The two Calendar fields seed the date pickers and survive recreation through the saved Bundle,
 * while the chosen dates live as dd/MM/yyyy text in their fields, and that text is what gets sent.
 */
package uk.co.syrodex.myschoolapp.app.absencereporting;

import android.app.AlertDialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.auth.FingerprintAuthManager;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

public class AbsenceReportingFragment extends FragmentExt3 {
    final static String TAG = AbsenceReportingFragment.class.getSimpleName();

    /**
     * Bundle keys for the two picker seed dates; onSaveInstanceState and onCreate must agree on
     * them.
     */
    private static final String BUNDLE_ABSENCE_FIRST_DATE = "first_date";
    private static final String BUNDLE_ABSENCE_RETURN_DATE = "return_date";

    private ViewGroup rootView;
    private TextView returnDateField, firstDateField;
    /**
     * The pattern of the date text written into the fields, and so of the date strings in the
     * request.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * The dates each picker opens on when it is shown.
     */
    private Calendar absenceFirstDate, absenceReturnDate;

    public static AbsenceReportingFragment newInstance(Bundle arguments) {
        AbsenceReportingFragment fragment = new AbsenceReportingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUNDLE_ABSENCE_FIRST_DATE, absenceFirstDate);
        outState.putSerializable(BUNDLE_ABSENCE_RETURN_DATE, absenceReturnDate);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Calendar is Serializable, so it round-trips through the Bundle and is cast back
            // here.
            absenceFirstDate = (Calendar) savedInstanceState.getSerializable(BUNDLE_ABSENCE_FIRST_DATE);
            absenceReturnDate = (Calendar) savedInstanceState.getSerializable(BUNDLE_ABSENCE_RETURN_DATE);
        } else {
            absenceFirstDate = Calendar.getInstance();
            // Both fields point at one Calendar instance, so on a fresh start both pickers open on
            // today.
            absenceReturnDate = absenceFirstDate;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_absence_reporting, container, false);

        Button sendButton = ((Button) rootView.findViewById(R.id.absence_submit));
        sendButton.setText(translation.getSend());
        sendButton.setOnClickListener(v -> submitAbsenceRequest());

        ((TextView) rootView.findViewById(R.id.absence_first_name)).setHint(translation.getFirstNameChild());
        ((TextView) rootView.findViewById(R.id.absence_surname)).setHint(translation.getSurname());
        ((TextView) rootView.findViewById(R.id.absence_reason)).setHint(translation.getReasonForAbsence());
        ((TextView) rootView.findViewById(R.id.absence_class)).setHint(translation.getClazz());
        ((TextView) rootView.findViewById(R.id.absence_year_group)).setHint(translation.getYearGroup());

        firstDateField = (TextView) rootView.findViewById(R.id.absence_first_date);
        firstDateField.setHint(translation.getFirstDateAbsence());
        firstDateField.setOnClickListener(v -> DatePickerDialog.newInstance(
                (view, year, monthOfYear, dayOfMonth) -> {
                    // getInstance starts from the current moment, and only year, month and day are
                    // overwritten; the time left over is dropped by the dd/MM/yyyy format.
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(Calendar.YEAR, year);
                    // The picker's monthOfYear is zero-based like Calendar.MONTH, so it is passed
                    // straight through, and the formatter's MM prints it one-based.
                    newDate.set(Calendar.MONTH, monthOfYear);
                    newDate.set(Calendar.DATE, dayOfMonth);
                    firstDateField.setText(dateFormatter.format(newDate.getTime()));
                },
                absenceFirstDate.get(Calendar.YEAR),
                absenceFirstDate.get(Calendar.MONTH),
                absenceFirstDate.get(Calendar.DATE)
        ).show(getActivity().getFragmentManager(), "FirstDatePickerFragment"));

        returnDateField = (TextView) rootView.findViewById(R.id.absence_expected_return);
        returnDateField.setHint(translation.getDateOfReturn());
        returnDateField.setOnClickListener(v -> DatePickerDialog.newInstance(
                (view, year, monthOfYear, dayOfMonth) -> {
                    // As with the first date, only year, month and day are replaced before the
                    // value is formatted into the return-date field.
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(Calendar.YEAR, year);
                    newDate.set(Calendar.MONTH, monthOfYear);
                    newDate.set(Calendar.DATE, dayOfMonth);
                    returnDateField.setText(dateFormatter.format(newDate.getTime()));
                },
                absenceReturnDate.get(Calendar.YEAR),
                absenceReturnDate.get(Calendar.MONTH),
                absenceReturnDate.get(Calendar.DATE)
        ).show(getActivity().getFragmentManager(), "ReturnDatePickerFragment"));

        return rootView;
    }

    /**
     * Authenticate with fingerprint if it is enabled and possible, otherwise with the PIN
     */
    private void authenticateAbsenceRequest() {
        // Fingerprint is tried only when the config flag is on and the device runs API 23 or
        // later, since FingerprintManager needs that level.
        if (getConfigValB("fingerprint_enabled") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            FingerprintAuthManager fingerprintAuthManager = new FingerprintAuthManager(getContext());
            int status = fingerprintAuthManager.checkAuthPossible();
            // Any status other than available, such as no sensor or no enrolled finger, falls back
            // to the PIN dialog.
            if (status == FingerprintAuthManager.FINGERPRINT_AUTH_AVAILABLE) {
                performFingerprintAuth(fingerprintAuthManager);
            } else {
                performPinAuth();
            }
        } else {
            performPinAuth();
        }
    }

    private void submitAbsenceRequest() {
        // Reason is read but left out of the check below, so it may be empty.
        String firstName = ((TextView) rootView.findViewById(R.id.absence_first_name)).getText().toString().trim();
        String surname = ((TextView) rootView.findViewById(R.id.absence_surname)).getText().toString().trim();
        String clazz = ((TextView) rootView.findViewById(R.id.absence_class)).getText().toString().trim();
        String yearGroup = ((TextView) rootView.findViewById(R.id.absence_year_group)).getText().toString().trim();
        String firstDate = ((TextView) rootView.findViewById(R.id.absence_first_date)).getText().toString().trim();
        String returnDate = ((TextView) rootView.findViewById(R.id.absence_expected_return)).getText().toString().trim();
        String reason = ((TextView) rootView.findViewById(R.id.absence_reason)).getText().toString().trim();

        // Every field except reason must be non-empty after trimming, or authentication does not
        // start.
        if (firstName.isEmpty() || surname.isEmpty() ||
                clazz.isEmpty() || yearGroup.isEmpty() || firstDate.isEmpty() ||
                returnDate.isEmpty()) {
            Utils.showMessageDialog(getContext(), translation.getFillAllFields(), translation.getErrorAlert(), translation.getOk(), null);
        } else {
            authenticateAbsenceRequest();
        }
    }

    private void uploadAbsenceRequest() {
        // The fields are read again because authentication finishes later, so what is sent is the
        // form as it stands at success; the locals also hand the values to the background thread.
        String firstName = ((TextView) rootView.findViewById(R.id.absence_first_name)).getText().toString().trim();
        String surname = ((TextView) rootView.findViewById(R.id.absence_surname)).getText().toString().trim();
        String clazz = ((TextView) rootView.findViewById(R.id.absence_class)).getText().toString().trim();
        String yearGroup = ((TextView) rootView.findViewById(R.id.absence_year_group)).getText().toString().trim();
        String firstDate = ((TextView) rootView.findViewById(R.id.absence_first_date)).getText().toString().trim();
        String returnDate = ((TextView) rootView.findViewById(R.id.absence_expected_return)).getText().toString().trim();
        String reason = ((TextView) rootView.findViewById(R.id.absence_reason)).getText().toString().trim();

        showProgress(true);

        new AsyncTask<Void, Void, Reply>() {
            @Override
            protected Reply doInBackground(Void... params) {
                Integer schoolId = getConfigValI("school_id");
                // Both ids come from config and are sent as strings alongside the form values.
                int userId = getConfigValI("user_id");
                Reply reply = null;

                try {
                    reply = getApi(getContext()).requestAbsence(String.valueOf(schoolId),
                            firstName, surname, clazz, yearGroup, firstDate, returnDate,
                            reason, String.valueOf(userId));
                } catch (Exception e) {
                    // A failed call is logged and leaves reply null, which leads to the error
                    // dialog.
                    Log.e(TAG, "Cannot send absence report", e);
                }

                return reply;
            }

            @Override
            protected void onPostExecute(Reply reply) {
                // The fragment has been removed from activity, no point in continuing
                if (getActivity() == null) {
                    return;
                }

                // The progress indicator is hidden before any result dialog appears.
                showProgress(false);

                if (getActivity() != null) {
                    // Success needs a non-null reply, a true status and non-null data; anything
                    // else shows the error message.
                    if (reply != null && reply.getStatus() && reply.mData != null) {
                        // The server's own message is preferred, and optString returns the null
                        // fallback when the key is absent, which selects the built-in success
                        // text.
                        String message = reply.mJson.optString("message", null);
                        if (message != null) {
                            Utils.showMessageDialog(getActivity(), message, translation.getSuccessAlert(), translation.getOk(),
                                    (result) -> {
                                        // The dialog can outlive the fragment, so the activity is
                                        // checked again before going back to close the form.
                                        if (getActivity() != null) {
                                            getActivity().onBackPressed();
                                        }
                                        return false;
                                    });
                        } else {
                            Utils.showMessageDialog(getActivity(), translation.getAbsenceSuccessMessage(), translation.getSuccessAlert(), translation.getOk(),
                                    (result) -> {
                                        if (getActivity() != null) {
                                            getActivity().onBackPressed();
                                        }
                                        return false;
                                    });
                        }
                    } else {
                        // On failure the form stays open with its values, so the user can submit
                        // again.
                        Utils.showMessageDialog(getActivity(), translation.getAbsenceErrorMessage(), translation.getAlert(), translation.getOk(), null);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.M)
    private void performFingerprintAuth(FingerprintAuthManager fingerprintAuthManager) {
        // The dialog is not cancellable, so it closes only through its buttons or the
        // authentication callbacks below.
        AlertDialog dialog = (new AlertDialog.Builder(getContext())).setCancelable(false)
                .setView(getLayoutInflater().inflate(R.layout.dialog_user_details_fingerprint_auth, null, false))
                .setNegativeButton(translation.getCancel(), (dialogInterface, i) -> {
                    fingerprintAuthManager.cancelFingerprintAuth();
                })
                .setPositiveButton("Use PIN", (dialogInterface, i) -> {
                    fingerprintAuthManager.cancelFingerprintAuth();
                    dialogInterface.dismiss();
                    performPinAuth();
                })
                .create();
        dialog.show();

        fingerprintAuthManager.performFingerprintAuth(new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // An error closes the dialog without uploading and offers no retry.
                dialog.dismiss();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                // A help prompt also ends the attempt instead of letting the user try again.
                dialog.dismiss();
                fingerprintAuthManager.cancelFingerprintAuth();
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                // The upload runs only from this callback or from a matching PIN.
                uploadAbsenceRequest();
            }

            @Override
            public void onAuthenticationFailed() {
                dialog.dismiss();
                fingerprintAuthManager.cancelFingerprintAuth();

                // The fragment may have been detached while the sensor was listening, so the
                // message is shown only while a context exists.
                if (getContext() != null) {
                    DialogUtils.showDialog(getContext(), translation.getErrorAlert(), "Authentication failed", translation.getOk(), null);
                }
            }
        });
    }

    private void performPinAuth() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setMessage(translation.getEnterYourPin());
        final EditText input = new EditText(getContext());

        // The password variation hides the characters as they are typed.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alert.setView(input);
        alert.setPositiveButton(translation.getDone(), (dialog, which) -> {
            // Check PIN
            String pin = getConfigValS("pin");
            // The typed text is compared with the PIN stored in config; on a mismatch nothing is
            // sent and submit has to be pressed again.
            if (input.getText().toString().equals(pin)) {
                uploadAbsenceRequest();
            } else {
                DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getNoMatchPin(), translation.getOk(), null);
            }
        });
        alert.setNegativeButton(translation.getCancel(), null);

        alert.create().show();
        // Focus goes to the input so the user can start typing at once.
        input.requestFocus();
    }
}
