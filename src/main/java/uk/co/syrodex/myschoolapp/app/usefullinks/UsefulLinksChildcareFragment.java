/*
 * Shows either useful links or childcare entries for the configured school and user, chosen by the
 * fragment_type argument. The entries are fetched once in the background on resume and cached in
 * links, which is saved with the type and any pending phone number so that recreation skips the
 * fetch. Tapping a row opens a dialog of three actions: call the entry's phone through the
 * CALL_PHONE permission flow, email it, or open its website in WebviewActivity. The phone number
 * is stored before permission is requested so that onRequestPermissionsResult can still dial it
 * once the user grants access.
 */
package uk.co.syrodex.myschoolapp.app.usefullinks;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.ui.WebviewActivity;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class UsefulLinksChildcareFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = UsefulLinksChildcareFragment.class.getSimpleName();

    public static final String BUNDLE_FRAGMENT_TYPE = "fragment_type";
    public static final String BUNDLE_FRAGMENT_TYPE_USEFUL_LINKS = "fragment_type_useful_links";
    public static final String BUNDLE_FRAGMENT_TYPE_CHILDCARE = "fragment_type_childcare";

    /**
     * Labels for the row action dialog; their order must match cases 0, 1 and 2 of the switch in
     * onClick.
     */
    private static final String[] ITEM_ACTIONS = new String[3];

    static {
        // Filled once when the class loads, so the labels use the translation current at that
        // moment and do not follow a later language change in the same process.
        Translation t = AppDefinition.getInstance().getCurrentTranslation();
        ITEM_ACTIONS[0] = t.getPhone();
        ITEM_ACTIONS[1] = t.getEmail();
        ITEM_ACTIONS[2] = t.getWebsite();
    }

    private static final String BUNDLE_USEFUL_LINKS = "useful_links";
    private static final String BUNDLE_PENDING_NUMBER = "pending_number";

    /**
     * Matched in onRequestPermissionsResult to tell this fragment's call permission request apart.
     */
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 0;

    private UsefulLinkChildcareAdapter adapter;
    private RecyclerView recyclerView;

    private String fragmentType;

    /**
     * Null means not loaded yet; onResume uses this to decide whether to fetch.
     */
    private ArrayList<Link> links;
    private String pendingPhoneNumber;

    public static UsefulLinksChildcareFragment newInstance(Bundle extras) {
        UsefulLinksChildcareFragment f = new UsefulLinksChildcareFragment();
        f.setArguments(extras);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A cached list, the type and a number still waiting for permission all survive
        // recreation, for example a rotation while the permission dialog is open.
        outState.putParcelableArrayList(BUNDLE_USEFUL_LINKS, links);
        outState.putString(BUNDLE_PENDING_NUMBER, pendingPhoneNumber);
        outState.putString(BUNDLE_FRAGMENT_TYPE, fragmentType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is read before the arguments, so a restored list stops onResume from
        // fetching again.
        if (savedInstanceState != null) {
            links = savedInstanceState.getParcelableArrayList(BUNDLE_USEFUL_LINKS);
            pendingPhoneNumber = savedInstanceState.getString(BUNDLE_PENDING_NUMBER);
            fragmentType = savedInstanceState.getString(BUNDLE_FRAGMENT_TYPE);
        } else {
            Bundle extra = getArguments();
            if (extra != null) {
                fragmentType = extra.getString(BUNDLE_FRAGMENT_TYPE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_useful_links, container, false);

        recyclerView = v.findViewById(R.id.useful_links_list);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // An 8 dp spacing converted to pixels for the current screen density.
        int spacing = DimensionUtils.convertDpToPx(8, getContext());
        recyclerView.addItemDecoration(new OffsetItemDecorator(spacing, 5, false, false,
                true, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation()));

        // The restored list is used directly if there is one; otherwise an empty list gives zero
        // rows until the fetch finishes, so getItem never runs on a null list.
        adapter = new UsefulLinkChildcareAdapter(links == null ? new ArrayList<>() : links, this);
        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A successful fetch sets links, so later resumes skip it; a failed fetch leaves links
        // null, so each resume retries and shows the error dialog again.
        if (links == null) {
            showProgress(true);
            new AsyncTask<Void, Void, Reply>() {
                @Override
                protected Reply doInBackground(Void... voids) {
                    // With no type there is nothing to request; the null reply makes onPostExecute
                    // show the error dialog.
                    if (fragmentType == null) {
                        return null;
                    }

                    // The school id, user id and current language code are sent to the API as
                    // strings.
                    int schoolId = getConfigValI("school_id");
                    int userId = getConfigValI("user_id");
                    try {
                        if (fragmentType.equals(BUNDLE_FRAGMENT_TYPE_USEFUL_LINKS)) {
                            return getApi(getContext()).getUsefulLinks(String.valueOf(schoolId),
                                    String.valueOf(userId), AppDefinition.getInstance().getLanguage().getCode());
                        } else if (fragmentType.equals(BUNDLE_FRAGMENT_TYPE_CHILDCARE)) {
                            return getApi(getContext()).getChildcare(String.valueOf(schoolId),
                                    String.valueOf(userId), AppDefinition.getInstance().getLanguage().getCode());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Cannot load data", e);
                    }
                    // Reached when the type matches neither constant or the call threw, and
                    // treated as a failure.
                    return null;
                }

                @Override
                protected void onPostExecute(Reply reply) {
                    // The context is null when the fragment was detached before the task finished;
                    // the UI update is skipped, but the progress indicator is still turned off.
                    if (getContext() != null) {
                        if (reply != null && reply.getStatus() && reply.mData != null) {
                            // The reply's data becomes the cached list and the adapter's list at
                            // once, so both refer to the same object.
                            links = (ArrayList<Link>) reply.mData;
                            adapter.setItems(links);
                            adapter.notifyDataSetChanged();
                        } else {
                            DialogUtils.showDialog(getContext(), translation.getErrorAlert(),
                                    translation.getErrorAlertMessage(), translation.getOk(), null);
                        }
                    }
                    showProgress(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is attached to each row's root view, so the clicked view is a direct child
        // of the list. NO_POSITION (-1) gives no item from getItem, and the tap is ignored.
        int position = recyclerView.getChildAdapterPosition(view);
        final Link link = adapter.getItem(position);
        if (link != null) {
            // Each tap builds a fresh dialog, and the selected index picks the action for the
            // captured link.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(translation.getSelectAction())
                    .setItems(ITEM_ACTIONS, (dialogInterface, i) -> {
                        switch (i) {
                            case 0:
                                performCallRequest(link.phone);
                                break;
                            case 1:
                                performEmailRequest(link.email);
                                break;
                            case 2:
                                showWebsite(link.website);
                                break;
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first result is checked because a single permission is requested, and the
        // permission is confirmed again before dialling.
        if (requestCode == PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            triggerPendingCall();
        }
    }

    private void performCallRequest(String phoneNumber) {
        // Stored before any permission prompt, because the grant arrives later in
        // onRequestPermissionsResult, which has no other way to know the number.
        pendingPhoneNumber = phoneNumber;
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            // When the user has already refused once, an explanation dialog is shown first, and
            // the request is made from that dialog's listener.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {
                DialogUtils.showDialog(getContext(), R.string.permission_request_title,
                        R.string.contacts_permission_request_call_phone_text,
                        (dialogInterface, i) -> requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE));
            } else {
                // Calls the fragment's requestPermissions, so the result comes back to this
                // fragment's onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            triggerPendingCall();
        }
    }

    private void performEmailRequest(String email) {
        ShareUtils.sendEmail(getContext(), email, "", "", "");
    }

    private void showWebsite(String website) {
        Intent intent = new Intent(getContext(), WebviewActivity.class);
        // The URL is handed to WebviewActivity under the key webview_url.
        intent.putExtra("webview_url", website);
        startActivity(intent);
    }

    @RequiresPermission(Manifest.permission.CALL_PHONE)
    private void triggerPendingCall() {
        // Checked again here because this is reached from two paths; if permission is missing,
        // nothing happens and no message is shown.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {
            ShareUtils.callPhoneNumber(getContext(), pendingPhoneNumber);
        }
    }
}
