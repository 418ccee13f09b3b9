package com.nanotasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * Stand-in for the nanotasks library's {@code Tasks}, written from the app's calls: runs a
 * {@link BackgroundWork} on an executor (AsyncTask's thread pool unless one is given) and
 * delivers the result or the exception to a {@link Completion} on the main thread, by posting to
 * a handler on the main looper, the way AsyncTask delivers onPostExecute.
 * <p>
 * Only a weak reference to the context is kept while the work runs, so a finished screen is not
 * held. The completion then receives null as its context when the context is gone, and may be
 * null itself when the caller wants no callback.
 */
public final class Tasks {

    private static final String TAG = "Tasks";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Tasks() {
    }

    /**
     * Runs the work on AsyncTask's thread pool.
     */
    public static <T> void executeInBackground(Context context, BackgroundWork<T> work,
                                               Completion<T> completion) {
        executeInBackground(context, work, completion, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs the work on the given executor.
     *
     * @param completion may be null
     */
    public static <T> void executeInBackground(Context context, final BackgroundWork<T> work,
                                               final Completion<T> completion, Executor executor) {
        if (work == null) {
            throw new IllegalArgumentException("work must not be null");
        }
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        Executor target = executor != null ? executor : AsyncTask.THREAD_POOL_EXECUTOR;
        target.execute(() -> {
            T result = null;
            Exception error = null;
            try {
                result = work.doInBackground();
            } catch (Exception e) {
                Log.w(TAG, "Background work failed", e);
                error = e;
            }
            if (completion == null) {
                return;
            }
            final T finalResult = result;
            final Exception finalError = error;
            MAIN_HANDLER.post(() -> {
                Context ctx = liveContext(contextRef);
                if (finalError != null) {
                    completion.onError(ctx, finalError);
                } else {
                    completion.onSuccess(ctx, finalResult);
                }
            });
        });
    }

    /**
     * The context if it is still usable: null once collected or once its activity is destroyed.
     */
    private static Context liveContext(WeakReference<Context> contextRef) {
        Context ctx = contextRef.get();
        if (ctx instanceof Activity && ((Activity) ctx).isDestroyed()) {
            return null;
        }
        return ctx;
    }
}
