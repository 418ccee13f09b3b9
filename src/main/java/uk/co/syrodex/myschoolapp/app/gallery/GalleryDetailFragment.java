/*
 * Shows one album's images in a four-column grid and opens a swipeable image viewer when one is
 * tapped. The album arrives as a parcelable argument in onCreate, and its image list feeds the
 * grid adapter. A tap sends the whole list plus the tapped position to the pager screen in a
 * bundle.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.GalleryImage;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class GalleryDetailFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = "GalleryDetailFragment";


    public static final String BUNDLE_GALLERY = "gallery";

    private RecyclerView recyclerView;

    private GalleryDetailAdapter adapter;

    /**
     * Set only from the arguments. onCreateView dereferences it without a check, so the fragment
     * must be created with a BUNDLE_GALLERY album.
     */
    private GalleryAlbum gallery;


    public static GalleryDetailFragment newInstance(Bundle args) {
        GalleryDetailFragment fragment = new GalleryDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            gallery = args.getParcelable(BUNDLE_GALLERY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_gallery_detail, container, false);

        recyclerView = root.findViewById(R.id.gallery_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new OffsetItemDecorator(
                DimensionUtils.convertDpToPx(8, getContext()), OffsetItemDecorator.PADDING_ALL, 4,
                true, true,
                true, true));

        // The adapter holds the album's own list rather than a copy, so the grid and the bundle
        // built in onClick refer to the same images.
        adapter = new GalleryDetailAdapter(gallery.image_array, getApi(getContext()), this);
        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onClick(View v) {

        int pos = recyclerView.getChildAdapterPosition(v);
        // Because of the clamp, a -1 position still yields the first image instead of throwing, as
        // long as the album has images.
        GalleryImage galleryImage = adapter.getGalleryImageItem(pos);
        if (galleryImage != null) {
            Log.d(TAG, "Clicked on an image [" + galleryImage.caption + "]");

            Bundle bundle = new Bundle();
            // The cast requires image_array to be an ArrayList at runtime. The pager fragment
            // reads the list back under this same key.
            bundle.putParcelableArrayList(GalleryDetailPagerFragment.BUNDLE_IMAGES,
                    (ArrayList)gallery.image_array);
            // Passes the raw adapter position, not the clamped one. If it is -1, the pager
            // fragment's onCreate turns it into 0.
            bundle.putInt(GalleryDetailPagerFragment.BUNDLE_IMAGE_POSITION, recyclerView.getChildAdapterPosition(v));
            // Hands the bundle to the shared fragment switcher under id 42, the same id the pager
            // fragment passes to changeTitleByFragment.
            showFragment(42, false, bundle, false);
        }


    }
}
