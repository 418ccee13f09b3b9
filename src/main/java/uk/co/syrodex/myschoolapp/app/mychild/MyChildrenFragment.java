/*
 * Loads the children linked to the signed-in user, shows them in a list and opens the details
 * screen for a tapped child. onResume starts loadChildren only while children is null; the
 * background task reads user_id and school_id from config and calls getMyChild, and onSuccess
 * copies the reply data into children and hands that same list to the adapter. The list survives
 * recreation through onSaveInstanceState and onCreate, so a restored fragment shows it without a
 * new request. onClick maps the clicked row back to a MyChild through its adapter position and
 * passes it on in the arguments of the details fragment.
 */
package uk.co.syrodex.myschoolapp.app.mychild;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

/**
 * My child (fragment id 45, opened from the menu or Home after the PIN or fingerprint check):
 * the children linked to the signed-in user at this school. Tapping a child opens its details
 * (fragment id 21).
 */
public class MyChildrenFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = MyChildrenFragment.class.getSimpleName();

    private static final String BUNDLE_CHILDREN = "children";

    private RecyclerView recyclerView;
    private MyChildrenAdapter adapter;

    /**
     * Null until a load succeeds, so a failed load is retried on the next resume.
     */
    private ArrayList<MyChild> children;

    public static MyChildrenFragment newInstance(Bundle args) {
        MyChildrenFragment fragment = new MyChildrenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves null when nothing has loaded yet, so the restored fragment still loads in
        // onResume.
        outState.putParcelableArrayList(BUNDLE_CHILDREN, children);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            children = savedInstanceState.getParcelableArrayList(BUNDLE_CHILDREN);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_my_children, container, false);

        ((TextView) root.findViewById(R.id.my_children_select)).setText(translation.getSelectChild());

        recyclerView = root.findViewById(R.id.my_children_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Adds spacing from OffsetItemDecorator, with 8dp converted to pixels for the screen
        // density, then a divider along the list orientation.
        recyclerView.addItemDecoration(new OffsetItemDecorator(
                DimensionUtils.convertDpToPx(8, getContext()), 5,
                false, false,
                true, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        // Starts from an empty list when nothing was restored; onSuccess later swaps in the loaded
        // list with setItems.
        adapter = new MyChildrenAdapter(children != null ? children : new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A loaded but empty list is not null, so a user with no linked children causes no further
        // requests on later resumes of this instance.
        if (children == null) {
            loadChildren();
        }
    }

    private void loadChildren() {
        // The spinner is hidden again in both onSuccess and onError, whatever state the screen is
        // in by then.
        showProgress(true);

        Tasks.executeInBackground(getContext(), new BackgroundWork<Reply>() {
            @Override
            public Reply doInBackground() throws Exception {
                // A missing id unboxes to a NullPointerException, which onError reports.
                int userId = getConfigValI("user_id");
                int schoolId = getConfigValI("school_id");

                // Null when the request fails.
                return AppDefinition.getInstance().getApi().getMyChild(userId, schoolId);
            }
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply reply) {
                // Hidden before the isAdded check so the spinner is cleared even when the result
                // is then discarded.
                showProgress(false);

                // Nothing is shown once the screen has gone.
                if (context == null || !isAdded()) {
                    return;
                }

                if (reply != null && reply.getStatus() && reply.mData != null) {
                    // Copies the reply data into a new ArrayList, the type putParcelableArrayList
                    // needs, and keeps that copy as both the saved list and the adapter's list.
                    children = new ArrayList<>((List<MyChild>) reply.mData);
                    adapter.setItems(children);
                    adapter.notifyDataSetChanged();
                } else {
                    // The server's own error message is preferred; a missing or empty one falls
                    // back to the translated generic text.
                    String message = (reply != null && !TextUtils.isEmpty(reply.mErrorMessage))
                            ? reply.mErrorMessage : translation.getErrorAlertMessage();
                    DialogUtils.showDialog(context, translation.getErrorAlert(), message, translation.getOk(), null);
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);

                if (context != null && isAdded()) {
                    DialogUtils.showDialog(context, translation.getErrorAlert(),
                            translation.getErrorAlertMessage(), translation.getOk(), null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // getChildAdapterPosition gives NO_POSITION for a view not bound to a row; getItem returns
        // null for it and the tap is ignored.
        MyChild child = adapter.getItem(recyclerView.getChildAdapterPosition(v));

        if (child != null) {
            Bundle args = new Bundle();
            args.putParcelable(MyChildFragment.BUNDLE_CHILD, child);
            // MyChildFragment reads the child back from its arguments under BUNDLE_CHILD in
            // onCreate.
            showFragment(21, false, args, false);
        }
    }
}
