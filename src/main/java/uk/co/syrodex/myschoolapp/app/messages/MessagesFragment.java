package uk.co.syrodex.myschoolapp.app.messages;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.models.Event;
import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

/**
 * Messages tab (fragment id 8): the push messages the school sent to this user, newest first,
 * loaded on every visit. Messages not read before are marked in the list. Once the list is shown every message counts as
 * read: the ids go into the ReadMessage table, the tab badge is cleared, and a "notification read"
 * tracking event is sent for each message read for the first time. A tap on a row is passed to
 * the host activity's MessageOnClickListener, which opens the news item or event it refers to.
 */
public class MessagesFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = MessagesFragment.class.getSimpleName();

    private static final String BUNDLE_MESSAGES = "messages";

    private RecyclerView recyclerView;
    private MessagesAdapter adapter;

    /**
     * The list shown, null until a load succeeds. The read flags are those from before this
     * visit marked the messages read, so the unread markers stay on screen during the visit.
     */
    private ArrayList<PushMessageExt> messages;

    /**
     * True while a load runs, so a resume during it does not start another.
     */
    private boolean loading;

    public static MessagesFragment newInstance(Bundle args) {
        MessagesFragment fragment = new MessagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(BUNDLE_MESSAGES, messages);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            messages = savedInstanceState.getParcelableArrayList(BUNDLE_MESSAGES);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_messages, container, false);

        recyclerView = root.findViewById(R.id.messages_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new OffsetItemDecorator(
                DimensionUtils.convertDpToPx(8, getContext()), 5,
                false, false,
                true, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        // A list loaded before the view was recreated is shown until the reload in onResume
        // replaces it.
        adapter = new MessagesAdapter(messages != null ? messages : new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on every visit: new messages show up, and those read on the last visit lose
        // their unread marker. The list from before stays on screen meanwhile.
        if (!loading) {
            loadMessages();
        }
    }

    /**
     * Fetches the messages in the background (MSAApi falls back to its cached copy when offline),
     * applies the read flags and sorts them newest first, then shows them and marks them read.
     */
    private void loadMessages() {
        loading = true;
        showProgress(true);

        final Context appContext = getContext().getApplicationContext();

        Tasks.executeInBackground(getContext(), new BackgroundWork<LoadResult>() {
            @Override
            public LoadResult doInBackground() throws Exception {
                LoadResult result = new LoadResult();
                // A missing id unboxes to a NullPointerException, which onError reports.
                result.schoolId = getConfigValI("school_id");
                result.userId = getConfigValI("user_id");

                result.reply = getApi(appContext).getPushMessagesExt(String.valueOf(result.schoolId),
                        String.valueOf(result.userId), AppDefinition.getInstance().getLanguage().getCode(), false);

                if (result.reply != null && result.reply.getStatus() && result.reply.mData != null) {
                    List<PushMessageExt> received = (List<PushMessageExt>) result.reply.mData;

                    Set<Long> readIds = new HashSet<>();
                    for (ReadMessage readMessage : AppDefinition.getDaoSession().getReadMessageDao().loadAll()) {
                        readIds.add(readMessage.getId());
                    }

                    result.messages = new ArrayList<>();
                    for (PushMessageExt message : received) {
                        if (message != null) {
                            message.read = message.id != null && readIds.contains(message.id);
                            result.messages.add(message);
                        }
                    }
                    Collections.sort(result.messages, MessagesFragment::compareNewestFirst);
                }
                return result;
            }
        }, new Completion<LoadResult>() {
            @Override
            public void onSuccess(Context context, LoadResult result) {
                loading = false;
                showProgress(false);

                // Nothing is shown once the screen has gone.
                if (context == null || !isAdded()) {
                    return;
                }

                if (result.messages != null) {
                    messages = result.messages;
                    adapter.setItems(messages);
                    adapter.notifyDataSetChanged();

                    markAsRead(messages, result.userId, result.schoolId);
                } else {
                    String message = (result.reply != null && !TextUtils.isEmpty(result.reply.mErrorMessage))
                            ? result.reply.mErrorMessage : translation.getErrorAlertMessage();
                    DialogUtils.showDialog(context, translation.getErrorAlert(), message, translation.getOk(), null);
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                loading = false;
                showProgress(false);

                if (context != null && isAdded()) {
                    DialogUtils.showDialog(context, translation.getErrorAlert(),
                            translation.getErrorAlertMessage(), translation.getOk(), null);
                }
            }
        });
    }

    /**
     * Stores every shown message as read, clears the unread badge, and records and sends a
     * "notification read" event for each message that was unread until now.
     */
    private void markAsRead(List<PushMessageExt> shown, int userId, int schoolId) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MainActivity)) {
            return;
        }
        MainActivity mainActivity = (MainActivity) activity;

        List<PushMessageExt> withId = new ArrayList<>();
        List<PushMessageExt> newlyRead = new ArrayList<>();
        for (PushMessageExt message : shown) {
            if (message.id != null) {
                withId.add(message);
                if (!message.read) {
                    newlyRead.add(message);
                }
            }
        }

        mainActivity.setMessagesAsRead(withId);
        mainActivity.setUnreadMessagesCount(0);

        if (!newlyRead.isEmpty()) {
            MSAStore store = MSA2Database.get(mainActivity.getApplicationContext()).msa2Store();
            for (PushMessageExt message : newlyRead) {
                MainActivity.insertTrackingEvent(Event.EVENT_TYPE_NOTIFICATION_READ, userId, schoolId,
                        message.id.intValue(), store);
            }
            mainActivity.sendTrackingEvents();
        }
    }

    /**
     * Newest first; messages without a date go last, ties are broken by the higher id first.
     */
    private static int compareNewestFirst(PushMessageExt a, PushMessageExt b) {
        if (a.created_at != null && b.created_at != null) {
            int byDate = b.created_at.compareTo(a.created_at);
            if (byDate != 0) {
                return byDate;
            }
        } else if (a.created_at != null) {
            return -1;
        } else if (b.created_at != null) {
            return 1;
        }
        long idA = a.id != null ? a.id : Long.MIN_VALUE;
        long idB = b.id != null ? b.id : Long.MIN_VALUE;
        return Long.compare(idB, idA);
    }

    @Override
    public void onClick(View v) {
        PushMessageExt message = adapter.getItem(recyclerView.getChildAdapterPosition(v));

        if (message != null && getActivity() instanceof MessageOnClickListener) {
            ((MessageOnClickListener) getActivity()).onMessageClicked(message);
        }
    }

    /**
     * What the background load hands to the main thread.
     */
    private static class LoadResult {
        Reply reply;
        int schoolId;
        int userId;
        /**
         * Set only for a successful reply with data.
         */
        ArrayList<PushMessageExt> messages;
    }
}
