/*
 * Builds a feedback screen from a SchoolContacts object passed in the fragment arguments and the
 * School held by the hosting MainActivity. onCreateView reads the arguments, then fills or hides
 * three sections in turn. The first is an inspectorate block with a logo, a description and a
 * button that opens a web page for the inspectorate website. The other two are a governors email
 * button and a school email button, each of which starts an email to its address through
 * ShareUtils. A section with no data is set to GONE rather than left empty.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class ContactsFeedbackFragment extends FragmentExt3 {

    /** The bundle key used to store the {@link SchoolContacts} object. {@link Bundle} parcelable. */
    public static final String BUNDLE_SCHOOL_CONTACTS = "school_contacts";

    /**
     * Set from the arguments in onCreateView and read again by the email button click handlers.
     */
    private SchoolContacts schoolContacts;

    /**
     * Creates a new fragment.
     *
     * @param args the fragment arguments
     * @return the fragment
     */
    public static ContactsFeedbackFragment newInstance(Bundle args) {
        ContactsFeedbackFragment fragment = new ContactsFeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the parent, because the framework attaches the returned
        // view itself.
        final ViewGroup fragmentLayout = (ViewGroup) inflater.inflate(R.layout.fragment_contacts_feedback, parent, false);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            schoolContacts = bundle.getParcelable(BUNDLE_SCHOOL_CONTACTS);
        }

        final School school = ((MainActivity) getActivity()).getSchool();
        // The section shows only when the school marks the inspectorate visible and the
        // inspectorate object exists; otherwise the whole inspectorate container is hidden, not
        // just its button.
        if (school.inspectorate_visible && school.inspectorate != null) {
            Glide.with(getContext()).load(getApi(getContext()).getResourceUrl(school.inspectorate.logo)).into((ImageView) fragmentLayout.findViewById(R.id.contacts_feedback_inspectorate_logo));
            ((TextView) fragmentLayout.findViewById(R.id.contacts_feedback_inspectorate_description)).setText(school.inspectorate.description);

            final Button button = fragmentLayout.findViewById(R.id.contacts_feedback_inspectorate_button);
            button.setText(school.inspectorate.name);
            // The handler reads school.inspectorate at click time and passes its website under the
            // webview_url key in the arguments of the fragment it opens.
            button.setOnClickListener(view -> {
                final Bundle args = new Bundle();
                args.putString("webview_url", school.inspectorate.website);
                // 39 is the web view module
                showFragment(39, false, args, false);
            });
        } else {
            fragmentLayout.findViewById(R.id.contacts_feedback_inspectorate).setVisibility(View.GONE);
        }

        // A null or empty governor email hides the button, so no email without an address can be
        // started from it.
        if (schoolContacts.governor_email != null && !schoolContacts.governor_email.isEmpty()) {
            final Button button = fragmentLayout.findViewById(R.id.contact_feedback_contact_governor);
            button.setText(translation.getContactGovernors());
            button.setOnClickListener(view -> ShareUtils.sendEmail(getContext(), schoolContacts.governor_email, "", "", getString(R.string.email_send_share_title)));
        } else {
            fragmentLayout.findViewById(R.id.contact_feedback_contact_governor).setVisibility(View.GONE);
        }

        // Same null-or-empty rule as the governor button, applied to the school contact address.
        if (schoolContacts.contact_email_address != null && !schoolContacts.contact_email_address.isEmpty()) {
            final Button button = fragmentLayout.findViewById(R.id.contact_feedback_contact_school);
            button.setText(translation.getContactSchool());
            button.setOnClickListener(view -> ShareUtils.sendEmail(getContext(), schoolContacts.contact_email_address, "", "", getString(R.string.email_send_share_title)));
        } else {
            fragmentLayout.findViewById(R.id.contact_feedback_contact_school).setVisibility(View.GONE);
        }

        return fragmentLayout;
    }
}
