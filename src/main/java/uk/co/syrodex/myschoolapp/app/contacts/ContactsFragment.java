/*
 * Shows a school's contact details: phone, email, website and social links, a swipeable pager of
 * location maps with position dots, and entry rows for the feedback and staff contact screens. The
 * contacts are fetched in onResume on a background AsyncTask and cached in a field. onPostExecute
 * then hands the locations to the maps adapter and calls updateUI to fill the views, and
 * onCreateView reuses the cached contacts when the view is rebuilt. Tapping the phone row goes
 * through performCallRequest, which stores the number, asks for CALL_PHONE if needed and places
 * the call once it is granted. The pending number and the selected map page are kept in the saved
 * instance state across recreation.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class ContactsFragment extends FragmentExt3 {

    /** The bundle key used to indicate whether the register button should be shown. {@link Bundle} boolean. */
    public static final String BUNDLE_SHOW_REGISTER_BUTTON = "show_register_button";

    private static final String TAG = "ContactsFragment";
    /**
     * Saved-state keys, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String BUNDLE_PENDING_PHONE_NUMBER = "pending_phone_number";
    private static final String BUNDLE_MAP_POSITION = "map_position";

    /**
     * Request code matched in onRequestPermissionsResult to pick out the reply to the
     * call-permission request.
     */
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 0;

    /**
     * Stays null until a network load succeeds; onResume uses the null value as its signal to
     * start loading.
     */
    private SchoolContacts contacts;
    private String pendingPhoneNumber = null; // Phone number to call after getting the required permission

    private ContactsMapsAdapter mapsAdapter;
    private LinearLayout contactsMapsPagerDotLayout;
    /**
     * Index shared by the pager pages and the dot views. It is restored in onCreate and used by
     * updateUI to select the matching dot, so after recreation on page 2 the third dot is selected
     * again.
     */
    private int currentMapPosition = 0; // The currently selected map position

    /**
     * Kept so that updateUI and the page listener, which run after onCreateView returns, can look
     * up child views.
     */
    private ViewGroup rootView;

    /**
     * Creates a new fragment.
     *
     * @param args the fragment arguments
     * @return the fragment
     */
    public static ContactsFragment newInstance(Bundle args) {
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The pending number is saved so that a permission reply arriving after the fragment is
        // recreated can still place the call.
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_PENDING_PHONE_NUMBER, pendingPhoneNumber);
        outState.putInt(BUNDLE_MAP_POSITION, currentMapPosition);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has saved state; a new one keeps the field defaults of a null
        // number and page 0.
        if (savedInstanceState != null) {
            pendingPhoneNumber = savedInstanceState.getString(BUNDLE_PENDING_PHONE_NUMBER);
            currentMapPosition = savedInstanceState.getInt(BUNDLE_MAP_POSITION);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_contacts, parent, false);

        final Bundle bundle = getArguments();
        final FragmentActivity activity = getActivity();
        // The register button is added only when the arguments ask for it and the host is
        // MainActivity. It is posted, so it comes after MainActivity's own button update on Back.
        if (bundle != null && bundle.getBoolean(BUNDLE_SHOW_REGISTER_BUTTON) && activity != null && activity instanceof MainActivity) {
            rootView.post(() -> ((MainActivity) activity).showCustomTitleButton(R.string.contacts_register_button));
        }

        ((TextView) rootView.findViewById(R.id.contacts_staff_button_text)).setText(translation.getStaffContacts());

        // Cached because both the page listener and updateUI change its child dot views.
        contactsMapsPagerDotLayout = rootView.findViewById(R.id.contacts_maps_pager_dot_layout);
        rootView.findViewById(R.id.contacts_feedback_layout).setOnClickListener(view -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).onFeedbackClicked(contacts);
            }
        });

        // Set the viewpager adapter for swiping between maps
        final ViewPager contactsMapsPager = rootView.findViewById(R.id.contacts_google_map_pager);
        // The adapter is created before any contacts exist, using an empty list and an empty name,
        // so the pager has an adapter from the start; onPostExecute later swaps in the loaded
        // locations.
        mapsAdapter = new ContactsMapsAdapter(getChildFragmentManager(), contacts != null ? contacts.school_locations : new ArrayList<>(), contacts != null ? contacts.school_name : "");
        contactsMapsPager.setAdapter(mapsAdapter);
        contactsMapsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //Set the position of the selected view to false and the selected position before scrolling
                contactsMapsPagerDotLayout.getChildAt(currentMapPosition).setSelected(false);
                currentMapPosition = position;
                //Set the position of the selected view to true
                contactsMapsPagerDotLayout.getChildAt(currentMapPosition).setSelected(true);

                // A page change also updates the shared phone field, using the location's own
                // number if it has one and the school's main number otherwise; updateUI applies
                // the same rule to the first location.
                SchoolLocation location = contacts.school_locations.get(position);
                if (location.phone_number == null || location.phone_number.isEmpty()) {
                    ((TextView) rootView.findViewById(R.id.contacts_phone)).setText(contacts.main_phone);
                } else {
                    ((TextView) rootView.findViewById(R.id.contacts_phone)).setText(location.phone_number);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {} // NOOP

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {} // NOOP
        });

        // When the view is rebuilt after the contacts are loaded, they are shown at once without a
        // new request.
        if (contacts != null) {
            updateUI(contacts);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only load if the contacts haven't been loaded yet
        if (contacts == null) {
            // The progress indicator is switched off in onPostExecute whether the load succeeded
            // or failed.
            showProgress(true);
            (new AsyncTask<Void, Void, Reply>() {
                @Override
                protected Reply doInBackground(Void... params) {
                    // Runs off the main thread; the school id from config is sent as its decimal
                    // string, so 12 becomes "12".
                    final Integer schoolId = getConfigValI("school_id");

                    // Any exception is logged and turned into a null result, which onPostExecute
                    // handles the same way as a failed reply.
                    try {
                        return getApi(getContext()).getSchoolContacts(String.valueOf(schoolId));
                    } catch (Exception e) {
                        Log.e(TAG, "Cannot load school contacts", e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(final Reply response) {
                    // A null activity means the fragment is no longer attached, so no dialog or
                    // view update is attempted, but the progress call below still runs.
                    if (getActivity() != null) {
                        // A missing reply, a false status and absent data all lead to the same
                        // error dialog, and contacts stays null so the next onResume tries the
                        // load again.
                        if (response == null || !response.getStatus() || response.mData == null) {
                            DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                        } else {
                            contacts = (SchoolContacts) response.mData;

                            // The list and name are replaced before notifyDataSetChanged so that
                            // the pager rebuilds its pages from the loaded locations.
                            mapsAdapter.setItems(contacts.school_locations);
                            mapsAdapter.setSchoolName(contacts.school_name);
                            mapsAdapter.notifyDataSetChanged();

                            updateUI(contacts);
                        }
                    }
                    showProgress(false);
                }

            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the call-phone request is handled, and only when the first result is a grant; a
        // denial leaves pendingPhoneNumber set but places no call.
        if (requestCode == PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                triggerPendingCall();
            }
        }
    }

    /**
     * Called to update the UI of the fragment with the loaded contacts.
     */
    private void updateUI(@NonNull SchoolContacts contacts) {
        // With no locations the main number is shown. Otherwise the first location's number is
        // used, falling back to the main number when it is null or empty.
        if (contacts.school_locations == null || contacts.school_locations.size() < 1) {
            ((TextView) rootView.findViewById(R.id.contacts_phone)).setText(contacts.main_phone);
        } else {
            final String phoneNumber = contacts.school_locations.get(0).phone_number;
            if (phoneNumber == null || phoneNumber.isEmpty()) {
                ((TextView) rootView.findViewById(R.id.contacts_phone)).setText(contacts.main_phone);
            } else {
                ((TextView) rootView.findViewById(R.id.contacts_phone)).setText(phoneNumber);
            }
        }
        ((TextView) rootView.findViewById(R.id.contacts_email)).setText(contacts.main_email_address);
        ((TextView) rootView.findViewById(R.id.contacts_website)).setText(contacts.website);

        // The phone row dials whatever text the phone field holds at tap time, so after a swipe it
        // follows the number set by the page listener.
        rootView.findViewById(R.id.contacts_phone_layout).setOnClickListener(view -> performCallRequest(((TextView) rootView.findViewById(R.id.contacts_phone)).getText().toString()));

        // The email and website rows get click handlers only when their values are set, but unlike
        // the Facebook and Twitter buttons they stay visible when empty.
        if (contacts.main_email_address != null && !contacts.main_email_address.isEmpty()) {
            // Set click listener on the email field
            rootView.findViewById(R.id.contacts_email_layout).setOnClickListener(view -> ShareUtils.sendEmail(getContext(), contacts.main_email_address, contacts.about_mail_subject, contacts.about_mail_text, null));
        }

        if (contacts.website != null && !contacts.website.isEmpty()) {
            // Set click listener on the website field
            rootView.findViewById(R.id.contacts_website_layout).setOnClickListener(view -> ShareUtils.shareWebsite(getContext(), contacts.website));
        }

        if (contacts.facebook_link != null && !contacts.facebook_link.isEmpty()) {
            // Set click listener on the Facebook field
            rootView.findViewById(R.id.contacts_facebook).setOnClickListener(view-> ShareUtils.shareWebsite(getContext(), contacts.facebook_link));
        } else {
            rootView.findViewById(R.id.contacts_facebook).setVisibility(View.GONE);
        }

        if (contacts.twitter_link != null && !contacts.twitter_link.isEmpty()) {
            // Set click listener on the Twitter field
            rootView.findViewById(R.id.contacts_twitter).setOnClickListener(view-> ShareUtils.shareWebsite(getContext(), contacts.twitter_link));
        } else {
            rootView.findViewById(R.id.contacts_twitter).setVisibility(View.GONE);
        }

        // Hide feedback & separator layout if none of governor email, school email or inspectorate is set
        final School school = ((MainActivity) getActivity()).getSchool();
        // The feedback row and its separator are hidden only when all three checks fail: no
        // governor email, no school contact email, and the inspectorate not marked visible.
        if ((contacts.governor_email == null || contacts.governor_email.isEmpty()) &&
            (contacts.contact_email_address == null || contacts.contact_email_address.isEmpty()) &&
            (!school.inspectorate_visible)) {
            rootView.findViewById(R.id.contacts_feedback_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.contacts_feedback_staff_separator).setVisibility(View.GONE);
        }

        // A null or empty staff list hides the staff row; otherwise tapping it passes the list to
        // MainActivity.
        if (contacts.school_contacts == null || contacts.school_contacts.isEmpty()) {
            rootView.findViewById(R.id.contacts_staff_layout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.contacts_staff_layout).setOnClickListener(view -> {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).onStaffContactClicked(contacts.school_contacts);
                }
            });
        }

        // Dots are drawn only for two or more locations; with zero or one the layout is INVISIBLE
        // and still keeps its space. For example, three locations inflate three dots and select
        // the one at currentMapPosition.
        final int numPagers = contacts.school_locations == null ? 0 : contacts.school_locations.size();
        if (numPagers > 1) {
            contactsMapsPagerDotLayout.setVisibility(View.VISIBLE);
            createMapsPagerDots(numPagers);
            contactsMapsPagerDotLayout.getChildAt(currentMapPosition).setSelected(true);
        } else {
            contactsMapsPagerDotLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void performCallRequest(final String phoneNumber) {
        // The number is stored before any permission request because onRequestPermissionsResult
        // receives no number and calls triggerPendingCall, which reads this field.
        pendingPhoneNumber = phoneNumber;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            triggerPendingCall();
        } else {
            // When the system says a rationale should be shown, the request is made only after the
            // user confirms the dialog; otherwise permission is requested straight away.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                DialogUtils.showDialog(getContext(), R.string.permission_request_title, R.string.contacts_permission_request_call_phone_text, (dialog, which) -> requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE));
            } else {
                requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE);
            }
        }
    }

    /**
     * Call a phone number.
     * pendingPhoneNumber variable must be set before calling.
     */
    @RequiresPermission(value="android.permission.CALL_PHONE")
    private void triggerPendingCall() {
        // The permission is checked again here, so the call is placed only if it is granted at
        // this moment.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            ShareUtils.callPhoneNumber(getContext(), pendingPhoneNumber);
        }
    }

    private void createMapsPagerDots(int numPagers) {
        // Old dots are removed first, so a repeated updateUI leaves exactly numPagers dots rather
        // than adding more.
        contactsMapsPagerDotLayout.removeAllViews();
        for (int i = 0; i < numPagers; i++) {
            // Inflating with attachToRoot set to true adds each dot straight into the container.
            getLayoutInflater().inflate(R.layout.comp_pager_dot, contactsMapsPagerDotLayout, true);
        }
    }
}
