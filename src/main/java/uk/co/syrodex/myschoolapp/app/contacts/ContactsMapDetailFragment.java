/*
 * Shows one school location as a page of the maps pager, with a multi-line address text and a map
 * that has a marker on the location. The location and school name come from the arguments on first
 * creation and from saved state after recreation, and the saved state also holds a pending phone
 * number. onCreateView builds the address, then setupMap asks the child SupportMapFragment for its
 * map asynchronously and places the marker when the map arrives. The call path of
 * performCallRequest, onRequestPermissionsResult and triggerPendingCall stores a number, requests
 * CALL_PHONE if needed and calls once the permission is granted.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class ContactsMapDetailFragment extends FragmentExt3 {

    /** The bundle key used to store the {@link SchoolLocation} object. {@link Bundle} parcelable. */
    public static final String BUNDLE_LOCATION = "location";
    /** The bundle key used to store the name of the school. {@link Bundle} string. */
    public static final String BUNDLE_SCHOOL_NAME = "school_name";

    /**
     * Key for the saved pending number; the saved location and school name reuse the public
     * argument keys.
     */
    private static final String BUNDLE_PENDING_PHONE_NUMBER = "pending_phone_number";

    /**
     * Request code matched in onRequestPermissionsResult to pick out the reply to the
     * call-permission request.
     */
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 0;

    /** The name of the school **/
    private String schoolName = null;

    /** The location to display in the map. */
    private SchoolLocation location = null;

    private String pendingPhoneNumber = null; // Phone number to call after getting the required permission

    /**
     * Creates a new fragment.
     *
     * @param args the fragment arguments
     * @return the fragment
     */
    public static ContactsMapDetailFragment newInstance(Bundle args) {
        ContactsMapDetailFragment fragment = new ContactsMapDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All three fields are saved so that onCreate can restore them without reading the
        // arguments again.
        outState.putString(BUNDLE_SCHOOL_NAME, schoolName);
        outState.putParcelable(BUNDLE_LOCATION, location);
        outState.putString(BUNDLE_PENDING_PHONE_NUMBER, pendingPhoneNumber);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fields come from the saved bundle; the arguments are read only on
        // first creation.
        if (savedInstanceState != null) {
            location = savedInstanceState.getParcelable(BUNDLE_LOCATION);
            schoolName = savedInstanceState.getString(BUNDLE_SCHOOL_NAME);
            pendingPhoneNumber = savedInstanceState.getString(BUNDLE_PENDING_PHONE_NUMBER);
        } else {
            final Bundle arguments = getArguments();
            if (arguments != null) {
                location = arguments.getParcelable(BUNDLE_LOCATION);
                schoolName = arguments.getString(BUNDLE_SCHOOL_NAME);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        final ViewGroup fragmentLayout = (ViewGroup) inflater.inflate(R.layout.fragment_contacts_map_detail, parent, false);

        // Set the address
        final StringBuilder addressBuilder = new StringBuilder();
        // Each non-empty part adds one line, in the order name, three address lines, county and
        // postcode, and null or empty parts are skipped. For example, a name plus a postcode gives
        // two lines, and the trim below removes the last newline.
        if (schoolName != null && !schoolName.isEmpty()) { addressBuilder.append(schoolName).append("\n"); }
        if (location.address_line_1 != null && !location.address_line_1.isEmpty()) { addressBuilder.append(location.address_line_1).append("\n"); }
        if (location.address_line_2 != null && !location.address_line_2.isEmpty()) { addressBuilder.append(location.address_line_2).append("\n"); }
        if (location.address_line_3 != null && !location.address_line_3.isEmpty()) { addressBuilder.append(location.address_line_3).append("\n"); }
        if (location.county != null && !location.county.isEmpty()) { addressBuilder.append(location.county).append("\n"); }
        if (location.postcode != null && !location.postcode.isEmpty()) { addressBuilder.append(location.postcode).append("\n"); }
        ((TextView) fragmentLayout.findViewById(R.id.contacts_address)).setText(addressBuilder.toString().trim());

        // setupMap looks up the map fragment with id contacts_google_map in the child fragment
        // manager, so it runs only after the layout holding that fragment has been inflated.
        setupMap();

        return fragmentLayout;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a granted reply to this request code places the stored call.
        if (requestCode == PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                triggerPendingCall();
            }
        }
    }

    private void performCallRequest(final String phoneNumber) {
        // Stored first because the permission reply carries no number and triggerPendingCall reads
        // this field.
        pendingPhoneNumber = phoneNumber;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            triggerPendingCall();
        } else {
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

    private void setupMap() {
        SupportMapFragment supportMapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.contacts_google_map));
        supportMapFragment.getMapAsync(map -> {
            // The marker is added only when a location exists and the name is non-empty, since the
            // name becomes the marker title; otherwise the map keeps its default camera.
            if (location != null && !TextUtils.isEmpty(schoolName)) {
                LatLng latLng = new LatLng(location.location_lat, location.location_long);
                map.addMarker(new MarkerOptions().position(latLng).title(schoolName));
                // Centres the camera on the marker at zoom level 14.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
            }
        });
    }
}
