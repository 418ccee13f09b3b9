/*
 * Shows the school's about text and offers Twitter, Facebook and email buttons, with the loaded
 * SchoolContacts as the one piece of state they share. If no contacts are held, onResume fetches
 * them on a pool thread, and onPostExecute stores them and calls updateUI. onSaveInstanceState and
 * onCreate carry the contacts across recreation as a Parcelable, so the fetch is skipped and
 * onCreateView fills the new view itself.
 */
package uk.co.syrodex.myschoolapp.app.about;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordaren.uitoolkit2.models.Reply;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.contacts.SchoolContacts;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class AboutFragment extends FragmentExt3 {
    private final static String TAG = AboutFragment.class.getSimpleName();

    /**
     * The key under which contacts is parcelled; onSaveInstanceState and onCreate must use the
     * same one.
     */
    private final static String BUNDLE_CONTACTS = "contacts";

    /**
     * Stays null until a fetch succeeds or saved state restores it, and null is what makes
     * onResume fetch.
     */
    private SchoolContacts contacts;
    /**
     * Set in onCreateView and read by updateUI, which therefore must only run after a view has
     * been inflated.
     */
    private ViewGroup rootView;

    public static AboutFragment newInstance(Bundle arguments) {
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_CONTACTS, contacts);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // This may still be null if state was saved before a load finished, in which case
            // onResume fetches again.
            contacts = savedInstanceState.getParcelable(BUNDLE_CONTACTS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_about, container, false);

        // The listener reads contacts when clicked, not when it is set, so it sees whatever
        // onResume has loaded by then; before a load has succeeded a tap does nothing.
        View.OnClickListener listener = v -> {
            if (contacts == null) {
                return;
            }
            // shareOnTwitter reports false when it cannot share, and the user then gets the
            // app-missing dialog instead.
            boolean ok = ShareUtils.shareOnTwitter(contacts.about_twitter_text, getContext());
            if (!ok) {
                DialogUtils.showDialog(getContext(), translation.getErrorAlert(), getString(R.string.about_twitter_app_missing), translation.getOk(), null);
            }
        };
        rootView.findViewById(R.id.about_twitter).setOnClickListener(listener);

        listener = v -> {
            boolean ok = ShareUtils.shareOnFacebook("http://www.campus-portal.example", getContext());
            if (!ok) {
                DialogUtils.showDialog(getContext(), translation.getErrorAlert(), getString(R.string.about_fb_app_missing), translation.getOk(), null);
            }
        };
        rootView.findViewById(R.id.about_facebook).setOnClickListener(listener);

        listener = v -> {
            if (contacts == null) {
                return;
            }
            ShareUtils.sendEmail(getContext(), contacts.contact_email_address, contacts.about_mail_subject, contacts.about_mail_text, "");
        };
        rootView.findViewById(R.id.about_email).setOnClickListener(listener);

        // Contacts kept from an earlier view or restored from saved state skip the fetch in
        // onResume, so the new view is filled here.
        if (contacts != null) {
            updateUI(contacts);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Get school contacts if the fragment has been intialised from scratch
        if (contacts == null) {
            showProgress(true);
            new AsyncTask<Void, Void, Reply>() {
                @Override
                protected Reply doInBackground(Void... params) {
                    Integer schoolId = getConfigValI("school_id");
                    Reply reply = null;
                    try {
                        // Any exception here is logged and leaves reply null, which onPostExecute
                        // handles as a failure.
                        reply = getApi(getContext()).getSchoolContacts(String.valueOf(schoolId));
                    } catch (Exception e) {
                        Log.e(TAG, "Cannot load school contacts", e);
                    }
                    return reply;
                }

                @Override
                protected void onPostExecute(Reply reply) {
                    // This skips dialogs and view updates once the fragment has left its activity,
                    // but the progress indicator is still turned off below.
                    if (getActivity() != null) {
                        // A null reply, a false status and missing data all count as failure, so
                        // contacts stays null and the next onResume tries again.
                        if (reply == null || !reply.getStatus() || reply.mData == null) {
                            DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                        } else {
                            // The cast relies on getSchoolContacts placing a SchoolContacts object
                            // in mData.
                            contacts = (SchoolContacts) reply.mData;
                            updateUI(contacts);
                        }
                    }

                    showProgress(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Fills the about text from the given contacts and then rebinds the email button.
     */
    private void updateUI(SchoolContacts contacts) {
        ((TextView) rootView.findViewById(R.id.about_text)).setText(contacts.about_text);

        // This replaces the email listener set in onCreateView, so after contacts are shown the
        // button sends with no recipient, the about text as body and the share title.
        View.OnClickListener listener = v -> {
            ShareUtils.sendEmail(getContext(), "", contacts.about_mail_subject, contacts.about_text, getString(R.string.email_send_share_title));
        };
        rootView.findViewById(R.id.about_email).setOnClickListener(listener);
    }
}
