/*
 * Shows a gallery's images as thumbnails, one image view per item. Each is loaded with Glide from
 * the URL the api object builds from the item's image path. As in the album list, all items share
 * one click listener, which recovers the tapped image through its adapter position and
 * getGalleryImageItem.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.GlideApp;
import uk.co.syrodex.myschoolapp.app.MSAApi;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.GalleryImage;

public class GalleryDetailAdapter extends RecyclerView.Adapter<GalleryDetailAdapter.ViewHolder> {

    private static final String TAG = "GalleryDetailAdapter";

    private List<GalleryImage> items;

    private MSAApi api;

    private View.OnClickListener listener;


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        private MSAApi api;

        public ViewHolder(View view, MSAApi api) {
            super(view);
            this.view = view;
            this.api = api;
        }

        public void setImageUrl(String url) {
            // The cast requires item_gallery_image to have an ImageView as its root. The stored
            // path is turned into a full URL by the api object before Glide loads it.
            GlideApp.with(view)
                    .load(api.getResourceUrl(url))
                    .into(((ImageView)view));
        }

    }

    public GalleryDetailAdapter(List<GalleryImage> items, MSAApi api,
                                View.OnClickListener listener) {
        super();
        this.items = items;
        this.api = api;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery_image, parent, false);

        return new ViewHolder(v, api);
    }

    @Override
    public void onBindViewHolder(GalleryDetailAdapter.ViewHolder holder, int position) {
        // A position past the end of the list is logged and skipped, so the cell keeps its
        // previous image and listener.
        try {
            holder.setImageUrl(items.get(position).image);
            holder.view.setOnClickListener(listener);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no cells are requested.
        return items == null ? 0 : items.size();
    }

    public GalleryImage getGalleryImageItem(int position) {
        // A negative position such as -1 is clamped to 0 and returns the first image; an empty or
        // null list still throws.
        if (position < 0)
            position = 0;
        return items.get(position);
    }
}
