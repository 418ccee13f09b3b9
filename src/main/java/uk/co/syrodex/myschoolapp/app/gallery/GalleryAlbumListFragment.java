/*
 * Shows the school's gallery albums in a vertical list, loads them once from the server, and lets
 * the user re-sort them. The first onResume with no albums fetches them on a background thread. On
 * success the list is sorted newest first and handed to the adapter, which shares the same list
 * object, so later in-place sorts need only notifyDataSetChanged. A tapped row is mapped to its
 * album through the adapter and passed to the activity if the activity implements
 * GalleryAlbumOnClickListener.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class GalleryAlbumListFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = "GalleryAlbumListFragment";


    private RecyclerView recyclerView;

    private GalleryAlbumListAdapter adapter;

    /**
     * Null until a successful server reply arrives; a non-null value is what stops onResume from
     * fetching again.
     */
    private List<GalleryAlbum> galleries;

    /**
     * Parses dateReal as year-month-day for the newest-first sort. It is used only by the
     * comparator, which runs on the main thread from onPostExecute and the sort dialog.
     */
    private SimpleDateFormat galleryDateFormatter = new SimpleDateFormat("yyyy-MM-dd");


    public static GalleryAlbumListFragment newInstance(Bundle args) {
        GalleryAlbumListFragment fragment = new GalleryAlbumListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_gallery, container, false);

        recyclerView = root.findViewById(R.id.gallery_album_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new OffsetItemDecorator(
                DimensionUtils.convertDpToPx(8, getContext()), 5,
                false, false,
                true, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        // If the view is recreated after the albums have loaded, the existing list is reused and
        // no new fetch is needed. Before loading, the adapter starts with an empty list.
        adapter = new GalleryAlbumListAdapter(galleries != null ? galleries : new ArrayList<GalleryAlbum>(), this);
        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (galleries == null) {
            // get galleries from server
            showProgress(true);

            new AsyncTask<Void, Void, Reply>() {
                @Override
                protected Reply doInBackground(Void... params) {

                    Integer schoolID = getConfigValI("school_id");
                        try {
                        return getApi(getContext()).getSchoolGallery(String.valueOf(schoolID),
                                AppDefinition.getInstance().getLanguage().getCode());
                    } catch (Exception e) {
                        Log.e(TAG, "Cannot load gallery", e);
                    }
                    // Null tells onPostExecute the request failed, and it then shows the error
                    // dialog.
                    return null;
                }

                @Override
                protected void onPostExecute(Reply reply) {
                    // The fragment may have been detached while the request ran. In that case the
                    // result is dropped, but the progress indicator is still turned off below.
                    if (getActivity() != null) {
                        if (reply != null && reply.getStatus() && reply.mData != null) {
                            galleries = (List<GalleryAlbum>)reply.mData;
                            // Type 1 is the newest-first order, the second choice offered in
                            // onSort.
                            sortGalleries(1);
                            adapter.setItems(galleries);
                            adapter.notifyDataSetChanged();
                        } else {
                            Utils.showMessageDialog(getContext(),
                                    translation.getErrorAlertMessage(),
                                    translation.getErrorAlert(),
                                    translation.getOk(),
                                    null);
                        }

                    }
                    showProgress(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    @Override
    public void onClick(View v) {
        // Returns -1 if v is no longer an attached child; getGalleryAlbum then maps that to the
        // first album.
        int pos = recyclerView.getChildAdapterPosition(v);
        GalleryAlbum galleryAlbum = adapter.getGalleryAlbum(pos);

        if (galleryAlbum != null && getActivity() instanceof GalleryAlbumOnClickListener) {
            ((GalleryAlbumOnClickListener)getActivity()).onGalleryAlbumClicked(galleryAlbum);
        }
    }

    public void onSort() {
        // The order of the options matters: the index the dialog passes as which is used directly
        // as the sortGalleries type, 0 for A-Z and 1 for newest first.
        final String[] options = {getString(R.string.gallery_sort_a_z), translation.getNewToOld()};

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.gallery_sort_dialog_title)
                .setItems(options, (dialog, which) -> {
                    dialog.dismiss();
                    sortGalleries(which);
                    adapter.notifyDataSetChanged();
                })
                .show();
    }

    private void sortGalleries(int sortType) {
        // Before the albums load there is nothing to sort, and the adapter keeps its empty list.
        if (galleries == null) {
            return;
        }

        // Any sortType other than 0 or 1 leaves the list unchanged.
        switch (sortType) {
            case 0: // A-Z
                // The comparison ignores case, so names that differ only in capitals sort next to
                // each other.
                Collections.sort(galleries, (left, right) -> left.gallery_name.compareToIgnoreCase(right.gallery_name));
                break;

            case 1: // New to Old
                Collections.sort(galleries, (left, right) -> {
                    int result;
                    try {
                        // If either date in a pair cannot be parsed, the pair is logged and
                        // treated as equal.
                        result = galleryDateFormatter.parse(left.dateReal).compareTo(galleryDateFormatter.parse(right.dateReal));
                    } catch (ParseException e) {
                        Log.e(TAG, "Cannot parse image gallery date", e);
                        return 0;
                    }
                    // Negating reverses the date order. If left is the later day, compareTo gives
                    // 1, the result becomes -1, and left sorts first.
                    return result * -1;
                });
                break;
        }
    }

}
