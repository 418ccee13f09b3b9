/*
 * Shows the school's document folders and opens a folder's files when one is tapped. The folder
 * list is fetched in onResume on a pool-thread AsyncTask, using the configured school id, user id
 * and current language code, and the adapter is refreshed with the result. The list is kept in
 * instance state, so a recreated fragment skips the fetch. A tap packs that folder's files under
 * DocumentFilesFragment.BUNDLE_FILES and asks MainActivity to show screen 32 with that bundle.
 */
package uk.co.syrodex.myschoolapp.app.documents;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Directory;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class DocumentFragment extends FragmentExt3 implements View.OnClickListener {
    private static final String TAG = "DocumentFragment";

    private static final String BUNDLE_DIRECTORY = "directories";

    /**
     * Null means not loaded yet; onResume uses this to decide whether to fetch.
     */
    private ArrayList<Directory> directories = null;

    private DocumentAdapter adapter;
    private RecyclerView recyclerView;


    public static DocumentFragment newInstance(Bundle bundle){
        DocumentFragment fragment = new DocumentFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putParcelableArrayList(BUNDLE_DIRECTORY, directories);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only saved state is read here; the arguments given to newInstance are not consulted.
        if(savedInstanceState != null){
            directories = savedInstanceState.getParcelableArrayList(BUNDLE_DIRECTORY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_documents, container, false);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.document_list);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8,getContext()),5,false,false,true,false));

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);

        // Until the fetch finishes the adapter shows an empty list; onPostExecute swaps in the
        // loaded folders.
        adapter = new DocumentAdapter((directories == null) ? new ArrayList<Directory>() : directories,this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a failed fetch the list stays null, so the next onResume tries again.
        if(directories == null){
            showProgress(true);

            new AsyncTask<Void, Void, Reply>(){
                @Override
                protected Reply doInBackground(Void... params) {
                    int intSchoolId = getConfigValI("school_id");
                    int intUserId = getConfigValI("user_id");

                    try {
                        // Any exception is logged and null is returned, which onPostExecute treats
                        // as a failure and answers with the error dialog.
                        return getApi(getContext()).getFiles(String.valueOf(intSchoolId), String.valueOf(intUserId), AppDefinition.getInstance().getLanguage().getCode());

                    } catch (Exception e) {
                        Log.e(TAG, "Cannot load documents", e);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Reply reply) {
                    // UI work is skipped if the fragment has lost its activity while loading, but
                    // the progress indicator is hidden in both cases.
                    if(getActivity() != null) {
                        // A reply counts as usable only when it exists, reports success and
                        // carries data; anything else shows the generic error alert.
                        if (reply != null && reply.getStatus() && reply.mData != null) {
                            // The reply data is cast to the folder list without a check, so it
                            // must hold Directory objects.
                            directories = (ArrayList<Directory>) reply.mData;

                            adapter.setItems(directories);

                            adapter.notifyDataSetChanged();
                        } else {
                            DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                        }
                    }

                    showProgress(false);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The tapped row's position selects the folder whose files are handed on; the same key is
        // what DocumentFilesFragment reads its list from.
        bundle.putParcelableArrayList(DocumentFilesFragment.BUNDLE_FILES, (ArrayList) adapter.getDirectory(recyclerView.getChildAdapterPosition(view)).files);
        ((MainActivity)getActivity()).showFragment(32, false, bundle, false);
    }

}
