// Stand-in for Google Play services' task-completion listener.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    /** Called with the completed task. */
    void onComplete(Task<T> task);
}
