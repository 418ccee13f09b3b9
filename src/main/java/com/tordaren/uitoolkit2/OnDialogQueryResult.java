package com.tordaren.uitoolkit2;

/**
 * Answer of a text input dialog: true with the entered text when confirmed, false with null when
 * cancelled.
 */
public interface OnDialogQueryResult {

    boolean OnDialogResult(boolean ok, String text);
}
