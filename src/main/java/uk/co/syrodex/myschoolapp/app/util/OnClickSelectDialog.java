package uk.co.syrodex.myschoolapp.app.util;

/**
 * Item picked in a selection dialog: its position and, where given, its text.
 */
public interface OnClickSelectDialog {

    void onClickSelectDialog(int position, String item);
}
