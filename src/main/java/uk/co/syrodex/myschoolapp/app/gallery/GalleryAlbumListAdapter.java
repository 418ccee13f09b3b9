/*
 * Shows a list of gallery albums as rows, each displaying the album's gallery_name. Every row's
 * root view gets the same click listener passed to the constructor. That listener must therefore
 * work out which album was tapped from the view itself, for example through the RecyclerView's
 * adapter position and getGalleryAlbum.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;

public class GalleryAlbumListAdapter extends RecyclerView.Adapter<GalleryAlbumListAdapter.ViewHolder> {

    private static final String TAG = "GalleryAlbumListAdapter";

    private List<GalleryAlbum> galleries;
    private View.OnClickListener listener;


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }

        /**
         * Looks up the title view on every call instead of caching it in the holder.
         */
        public void setTitle(String galleryName) {
            TextView tvGalleryName = view.findViewById(R.id.gallery_album_title);
            tvGalleryName.setText(galleryName);
        }
    }

    public GalleryAlbumListAdapter(List<GalleryAlbum> data, View.OnClickListener listener) {
        super();
        this.galleries = data;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The cast requires item_gallery_album to have a LinearLayout as its root; any other root
        // throws ClassCastException here.
        LinearLayout v = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery_album, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // A position past the end of the list is logged and skipped, so the row keeps whatever it
        // showed before.
        try {
            viewHolder.setTitle(galleries.get(i).gallery_name);
            viewHolder.view.setOnClickListener(listener);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return galleries.size();
    }


    public List<GalleryAlbum> getItems() {
        return galleries;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged afterwards so the rows
     * are rebound.
     */
    public void setItems(List<GalleryAlbum> newGalleries) {
        this.galleries = newGalleries;
    }

    /**
     * A negative position, such as -1 for a view with no adapter position, is clamped to 0 and
     * returns the first album; an empty list still throws.
     */
    public GalleryAlbum getGalleryAlbum(int position) {
        if (position < 0)
            position = 0;
        return galleries.get(position);
    }

}
