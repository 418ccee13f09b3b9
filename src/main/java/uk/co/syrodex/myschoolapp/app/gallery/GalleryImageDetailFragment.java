/*
 * Shows one gallery image at full size with its caption, both taken from the image passed in as an
 * argument.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.GlideApp;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.GalleryImage;

public class GalleryImageDetailFragment extends FragmentExt3 {

    public static final String BUNDLE_IMAGE = "image";

    /**
     * Set only from the arguments in onCreate. onCreateView reads it without a check, so the
     * fragment must be created with BUNDLE_IMAGE.
     */
    private GalleryImage image;


    public static GalleryImageDetailFragment newInstance(Bundle args) {
        GalleryImageDetailFragment fragment = new GalleryImageDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            image = args.getParcelable(BUNDLE_IMAGE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Here and not in onCreate: a page restored after rotation is created before the
        // activity has its title view.
        ((MainActivity) getActivity()).changeTitleByFragment(30);

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_gallery_image_detail, container, false);

        // The caption is shown only if it is non-null, non-empty and not the literal text null;
        // otherwise the text view keeps whatever the layout gives it.
        if (image.caption != null && !image.caption.isEmpty() && !image.caption.equals("null")) {
            TextView tvCaption = root.findViewById(R.id.gallery_image_detail_text);
            tvCaption.setText(image.caption);
        }

        // The stored image path is turned into a full URL by the api object, and Glide loads it
        // into the layout's image view.
        GlideApp.with(root)
                .load(getApi(getContext()).getResourceUrl(image.image))
                .into((ImageView) root.findViewById(R.id.gallery_image_detail_image));

        return root;
    }

}
