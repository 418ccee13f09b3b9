package uk.co.syrodex.myschoolapp.app.gallery;

/**
 * Implemented by the activity hosting the album list to open a tapped album.
 */
public interface GalleryAlbumOnClickListener {

    void onGalleryAlbumClicked(GalleryAlbum album);
}
