package com.nanotasks;

/**
 * Stand-in for the nanotasks library's {@code BackgroundWork}: the piece of work that
 * {@link Tasks} runs off the main thread. Its result (or the exception it throws) is handed to a
 * {@link Completion} on the main thread.
 *
 * @param <T> type of the result
 */
public interface BackgroundWork<T> {

    /**
     * Runs on a background thread.
     *
     * @return the result passed to {@link Completion#onSuccess}
     * @throws Exception passed to {@link Completion#onError}
     */
    T doInBackground() throws Exception;
}
