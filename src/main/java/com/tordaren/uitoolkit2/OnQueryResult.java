package com.tordaren.uitoolkit2;

/**
 * Answer of a message or question dialog: true for the positive button, false otherwise.
 */
public interface OnQueryResult {

    boolean onQueryResult(boolean ok);
}
