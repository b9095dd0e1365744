// Stand-in for a push SDK whose service cannot be had here: the members the app calls only; no push server
// answers, so token requests fail and switches report failure.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
