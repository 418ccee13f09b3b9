package uk.co.syrodex.myschoolapp.app;

/**
 * Answer of a selection dialog: whether an item was chosen, and its index.
 */
public interface OnQuerySelectionResult {

    void onQuerySelectionResult(boolean positive, int which);
}
