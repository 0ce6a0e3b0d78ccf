// Stand-in for Google Play services' OnCompleteListener: told when a Task is done, whether it succeeded or not.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
