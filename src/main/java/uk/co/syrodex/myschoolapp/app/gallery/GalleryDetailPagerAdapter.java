/*
 * Feeds a swipeable pager with one detail fragment per gallery image, each built fresh from the
 * image at its position.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.models.GalleryImage;
import uk.co.syrodex.myschoolapp.app.ui.SaveStateFragmentStatePagerAdapter;

public class GalleryDetailPagerAdapter extends SaveStateFragmentStatePagerAdapter {

    private List<GalleryImage> images;


    public GalleryDetailPagerAdapter(FragmentManager fm, List<GalleryImage> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The image travels as a parcelable argument, so the page can rebuild itself from its
        // arguments if it is recreated.
        bundle.putParcelable(GalleryImageDetailFragment.BUNDLE_IMAGE, images.get(position));
        return GalleryImageDetailFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return images == null ? 0 : images.size();
    }

    /**
     * Replaces the list without notifying the pager; call notifyDataSetChanged afterwards.
     */
    public void setItems(List<GalleryImage> images) {
        this.images = images;
    }

}
