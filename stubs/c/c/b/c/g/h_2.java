// Stand-in for Google Play services' (obfuscated) Task: here always already complete, holding either
// a result or an exception.
package c.c.b.c.g;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class h_2<T> {
    private final T result;
    private final Exception exception;

    private h_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A successful task with the given result. */
    public static <T> h_2<T> ofResult(T result) {
        return new h_2<>(result, null);
    }

    /** A failed task with the given exception. */
    public static <T> h_2<T> ofException(Exception exception) {
        if (exception == null) throw new NullPointerException("exception");
        return new h_2<>(null, exception);
    }

    /** Whether the task succeeded. */
    public boolean e() {
        return exception == null;
    }

    /** The result; throws IllegalStateException wrapping the exception when the task failed. */
    public T b() {
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    /** The exception, or null when the task succeeded. */
    public Exception a() {
        return exception;
    }

    /**
     * The result; when the task failed, throws its exception if it is a cls, else an
     * IllegalStateException wrapping it.
     */
    public <X extends Throwable> T a(Class<X> cls) throws X {
        if (exception != null) {
            if (cls.isInstance(exception)) throw cls.cast(exception);
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /** Posts listener.a(this) to the main looper. */
    public void a(Activity act, c_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
    }
}
