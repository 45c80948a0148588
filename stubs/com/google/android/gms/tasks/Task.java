// Stand-in for Google Play services' Task: here always already complete, holding either a result
// or an exception.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A successful task with the given result. */
    public static <T> Task<T> ofResult(T result) {
        return new Task<>(result, null);
    }

    /** A failed task with the given exception. */
    public static <T> Task<T> ofException(Exception exception) {
        if (exception == null) throw new NullPointerException("exception");
        return new Task<>(null, exception);
    }

    /** Whether the task succeeded. */
    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result; throws IllegalStateException wrapping the exception when the task failed. */
    public T getResult() {
        // A failed task throws IllegalStateException here; Play services' Task throws
        // RuntimeExecutionException.
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    /** The exception, or null when the task succeeded. */
    public Exception getException() {
        return exception;
    }

    /**
     * The result; when the task failed, throws its exception if it is a cls, else an
     * IllegalStateException wrapping it.
     */
    public <X extends Throwable> T getResult(Class<X> cls) throws X {
        if (exception != null) {
            if (cls.isInstance(exception)) throw cls.cast(exception);
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /** Posts listener.onComplete(this) to the main looper. */
    public void addOnCompleteListener(Activity act, OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }
}
