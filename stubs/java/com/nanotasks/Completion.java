package com.nanotasks;

import android.content.Context;

/**
 * Stand-in for the nanotasks library's {@code Completion}: receives the outcome of a
 * {@link BackgroundWork} on the main thread. The context is the one given to {@link Tasks}, or
 * null when it is gone (collected, or an activity that has been destroyed), so callers check it
 * before touching the UI.
 *
 * @param <T> type of the result
 */
public interface Completion<T> {

    /**
     * The work returned normally.
     */
    void onSuccess(Context context, T result);

    /**
     * The work threw.
     */
    void onError(Context context, Exception e);
}
