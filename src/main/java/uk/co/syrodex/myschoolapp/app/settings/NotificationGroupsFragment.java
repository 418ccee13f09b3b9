/*
 * Shows the user's push notification groups as a list of switches, loads them from the API, and
 * sends the ids of the joined groups back to the server. onResume fetches the groups only while
 * none are held, and derives checkedGroupIds from each group's membership flag. Each switch tap
 * goes through handleGroupSelection, which updates the model and the id list and then saves
 * quietly through onSaveGroups. onSave sends the same request but shows result dialogs. Both lists
 * are kept in the instance state so a recreated fragment can reuse them.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import com.tordaren.uitoolkit2.OnQueryResult;
import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MSAApi;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.PushGroups;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class NotificationGroupsFragment extends FragmentExt3 {
    /**
     * Callback the adapter is given for a switch tap, with the row's switch and its model; this
     * fragment's implementation always returns true after handling the tap.
     */
    interface PushGroupSelectedListener {
        boolean onPushGroupChecked(Switch groupSwitch, PushGroups groupModel);
    }

    private static final String BUNDLE_NOTIFICATION_GROUPS = "notification_groups";
    /**
     * Null means not loaded yet, and onResume uses that null as the signal to fetch, so a list
     * restored from saved state suppresses the network load.
     */
    private ArrayList<PushGroups> notificationGroups = null;

    private static final String BUNDLE_CHECKED_NOTIFICATION_GROUPS = "checked_notification_groups";
    /**
     * Ids of groups the user belongs to, sent as the save payload; addCheckedGroup keeps it free
     * of duplicates.
     */
    private ArrayList<String> checkedGroupIds = new ArrayList<>();

    private RecyclerView recyclerView;
    private NotificationGroupsAdapter adapter;
    private static final String TAG = "NotificationGroupsFragment";

    private static final String EXIT_ON_SAVE = "exit_on_save";
    /**
     * When true, closing the success dialog shown by onSave calls goBack.
     */
    private Boolean exitOnSave;

    public static NotificationGroupsFragment newInstance(Bundle params) {
        NotificationGroupsFragment fragment = new NotificationGroupsFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeping the list and the selection lets a recreated fragment show both without calling
        // the API again.
        outState.putParcelableArrayList(BUNDLE_NOTIFICATION_GROUPS, notificationGroups);
        outState.putStringArrayList(BUNDLE_CHECKED_NOTIFICATION_GROUPS, checkedGroupIds);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        exitOnSave = false;
        // Read from the fragment arguments, defaulting to false when the key is absent.
        exitOnSave = getParamBool(EXIT_ON_SAVE,false);

        if(savedInstanceState != null) {
            // Restored before onCreateView runs, so the adapter is built with the saved list.
            notificationGroups = savedInstanceState.getParcelableArrayList(BUNDLE_NOTIFICATION_GROUPS);
            checkedGroupIds = savedInstanceState.getStringArrayList(BUNDLE_CHECKED_NOTIFICATION_GROUPS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_notification_groups, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.notification_group_list);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Eight density-independent pixels converted to pixels for the current screen.
        int offset = DimensionUtils.convertDpToPx(8, getContext());
        OffsetItemDecorator offsetItemDecorator = new OffsetItemDecorator(offset, 5, false, false, true, false);
        recyclerView.addItemDecoration(offsetItemDecorator);

        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        // The adapter starts with the loaded list, or with an empty one that onResume replaces
        // through setItems; every switch tap is routed to handleGroupSelection.
        adapter = new NotificationGroupsAdapter((notificationGroups != null) ? notificationGroups : new ArrayList<PushGroups>(), (groupSwitch, groupModel) -> {
            handleGroupSelection(groupSwitch, groupModel);
            return true;
        });

        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetch only while nothing is held, so returning to a loaded or restored fragment reuses
        // its data.
        if (notificationGroups == null) {
            showProgress(true);
            // Loading runs on the thread pool, separately from the serial executor the saves use.
            new AsyncTask<Void, Void, Reply>() {
                @Override
                protected Reply doInBackground(Void... params) {
                    int school_id = getConfigValI("school_id");
                    int user_id = getConfigValI("user_id");

                    Reply reply = null;
                    try {
                        // Any exception is logged and leaves reply null, so onPostExecute keeps
                        // the current list and only hides the progress indicator.
                        reply = getApi(getContext()).getPushGroups(String.valueOf(school_id), String.valueOf(user_id), true);
                    } catch (Exception e) {
                        Log.e(TAG, "Cannot load push groups", e);
                    }
                    return reply;
                }

                @Override
                protected void onPostExecute(Reply reply) {
                    // The getContext check skips updating the list once the fragment is detached.
                    if (getContext() != null && reply != null && reply.getStatus() && reply.mData != null) {
                        notificationGroups = (ArrayList<PushGroups>) reply.mData;

                        // Selection is rebuilt from the server's membership flags and replaces any
                        // earlier selection; for example, groups A (member), B and C (member) give
                        // [A, C].
                        checkedGroupIds.clear();
                        for (PushGroups group : notificationGroups) {
                            if (group.group_member) { checkedGroupIds.add(group.group_id); }
                        }

                        adapter.setItems(notificationGroups);
                        adapter.notifyDataSetChanged();
                    }
                    // Progress is hidden whether or not the load succeeded.
                    showProgress(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Saves the checked ids without any dialog and reports success or failure to the listener,
     * which may be null, as it is for switch taps.
     */
    public void onSaveGroups(final OnQueryResult listener) {

        Log.d(TAG, "Going to save notification groups");

        final MSAApi api = getApi(getContext());
        // The ids are copied on the main thread, and saves run one after another in the order made.
        final ArrayList<String> groupIds = new ArrayList<>(checkedGroupIds);

        showProgress(true);

        new AsyncTask<Void, Void, Reply>() {
            @Override
            protected Reply doInBackground(Void... voids) {
                Integer user_id = getConfigValI("user_id");
                Integer school_id = getConfigValI("school_id");

                Reply reply = null;
                try {
                    reply = api.updatePushGroups(String.valueOf(user_id), String.valueOf(school_id), groupIds);
                } catch (Exception e) {
                    Log.e(TAG, "Cannot save push groups", e);
                }
                return reply;
            }

            @Override
            protected void onPostExecute(Reply reply) {
                showProgress(false);
                // Once the activity is gone or finishing, the listener is not called, though
                // progress has already been hidden.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // A null reply, from a caught exception, and a false status both report false.
                if (reply != null && reply.getStatus()) {
                    if (listener != null) {
                        listener.onQueryResult(true);
                    }

                } else {
                    if (listener != null) {
                        listener.onQueryResult(false);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }



    /**
     * Sends the same request as onSaveGroups but tells the user the outcome in a dialog.
     */
    public void onSave() {

        Log.d(TAG, "Going to save notification groups");

        final MSAApi api = getApi(getContext());
        // The ids are copied on the main thread, and saves run one after another in the order made.
        final ArrayList<String> groupIds = new ArrayList<>(checkedGroupIds);

        showProgress(true);

        new AsyncTask<Void, Void, Reply>() {
            @Override
            protected Reply doInBackground(Void... voids) {
                Integer user_id = getConfigValI("user_id");
                Integer school_id = getConfigValI("school_id");

                Reply reply = null;
                try {
                    reply = api.updatePushGroups(String.valueOf(user_id), String.valueOf(school_id), groupIds);
                } catch (Exception e) {
                    Log.e(TAG, "Cannot save push groups", e);
                }
                return reply;
            }

            @Override
            protected void onPostExecute(Reply reply) {
                showProgress(false);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (reply != null && reply.getStatus()) {

                    // Leaves the screen, with an empty bundle, only when exitOnSave was set in the
                    // arguments.
                    DialogUtils.showDialog(getActivity(),translation.getSuccessAlert(), translation.getPushGroupsSuccessMessage(), translation.getOk(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(exitOnSave){
                                Bundle bundle = new Bundle();
                                goBack(bundle);
                            }
                        }
                    });

                } else {

                    // Any failure, including a caught exception, shows the same generic error.
                    DialogUtils.showDialog(getActivity(),translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }


    /**
     * Flips a group's membership; the model flag and checkedGroupIds are changed together so the
     * adapter and the saved payload agree.
     */
    private void handleGroupSelection(Switch groupSwitch, PushGroups groupModel) {

        // An already-on switch is turned off, its id is dropped, and the change is saved at the
        // end.
        if (groupSwitch.isChecked()) {
            groupSwitch.setChecked(false);
            groupModel.group_member = false;
            removeCheckedGroup(groupModel.group_id);

        } else if (groupModel.group_is_private != null && groupModel.group_is_private) {
            // A private group needs a password before it can be joined.
            final EditText etPassword = (EditText) getLayoutInflater().inflate(R.layout.dialog_school_password, null, false);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(etPassword);
            builder.setTitle("Private Notification Group");
            builder.setMessage("This group is private, please enter the password to add this group");
            builder.setPositiveButton(translation.getDone(), (dialog, which) -> {
                String enteredPassword = etPassword.getText().toString().trim();
                // The trimmed input is compared with the password held on the model; only a match
                // turns the switch on and saves.
                if (enteredPassword.equals(groupModel.group_password)) {
                    groupSwitch.setChecked(true);
                    groupModel.group_member = true;
                    addCheckedGroup(groupModel.group_id);
                    onSaveGroups(null);
                } else {
                    DialogUtils.showDialog(getContext(),translation.getErrorAlert(), translation.getIncorrectPassword(), translation.getOk(), null);
                }
            });
            builder.setNegativeButton(translation.getCancel(), null);

            AlertDialog dialog = builder.create();
            dialog.show();
            etPassword.requestFocus();
            // Returning here skips the save at the end, because this branch saves only from the
            // positive button after a correct password; Cancel leaves everything unchanged.
            return;

        } else {
            groupSwitch.setChecked(true);
            groupModel.group_member = true;
            addCheckedGroup(groupModel.group_id);
        }
        // Reached after turning a group off or joining a public group.
        onSaveGroups(null);
    }

    private void addCheckedGroup(String groupId) {
        // The contains check stops an id from being added twice.
        if (!checkedGroupIds.contains(groupId)) {
            checkedGroupIds.add(groupId);
        }
    }

    private void removeCheckedGroup(String groupId) {
        // Removes the first matching id and does nothing when the id is absent.
        checkedGroupIds.remove(groupId);
    }
}
