/*
 * Shows a gallery's images one per page, opening on the tapped image. The list and starting
 * position come from saved state when there is any, otherwise from the arguments. This way a
 * rotated screen reopens on the page last viewed, not the one first tapped. onCreate guarantees a
 * non-null list and a non-negative position before the view is built.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.GalleryImage;

public class GalleryDetailPagerFragment extends FragmentExt3 {

    public static final String BUNDLE_IMAGES = "bundle_images";
    public static final String BUNDLE_IMAGE_POSITION = "bundle_image_position";


    private GalleryDetailPagerAdapter adapter;

    private List<GalleryImage> images = null;
    /**
     * -1 means not set; onCreate turns it into 0.
     */
    private int imagePosition = -1;


    public static GalleryDetailPagerFragment newInstance(Bundle args) {
        GalleryDetailPagerFragment fragment = new GalleryDetailPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into a new ArrayList because the Bundle method needs an ArrayList and the field
        // is typed as List.
        outState.putParcelableArrayList(BUNDLE_IMAGES, new ArrayList<>(images));
        outState.putInt(BUNDLE_IMAGE_POSITION, imagePosition);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments because it holds the last selected page.
        if (savedInstanceState != null) {
            images = savedInstanceState.getParcelableArrayList(BUNDLE_IMAGES);
            imagePosition = savedInstanceState.getInt(BUNDLE_IMAGE_POSITION);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                images = args.getParcelableArrayList(BUNDLE_IMAGES);
                // getInt returns 0 when the key is missing, so the -1 check below catches only an
                // explicit -1, such as a tap position from a detached view.
                imagePosition = args.getInt(BUNDLE_IMAGE_POSITION);
            }
        }

        if (images == null) {
            images = new ArrayList<>();
        }

        if (imagePosition == -1) {
            imagePosition = 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Here and not in onCreate: a fragment restored after rotation is created before the
        // activity has its title view.
        ((MainActivity) getActivity()).changeTitleByFragment(42);

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_gallery_detail_pager, container, false);

        ViewPager viewPager = root.findViewById(R.id.gallery_detail_pager);

        // Uses the child fragment manager, so the page fragments belong to this fragment and are
        // restored along with it.
        adapter = new GalleryDetailPagerAdapter(getChildFragmentManager(), images);
        viewPager.setAdapter(adapter);
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the jump happens once on the first layout and not after every
                // later layout.
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Runs after layout so the pager has its pages and size. Passing false jumps
                // straight to the page without the scroll animation.
                viewPager.setCurrentItem(imagePosition, false);
            }
        });
        // The page shown is the one saved, and the one shown again when the view comes back.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                imagePosition = position;
            }
        });

        return root;
    }
}
