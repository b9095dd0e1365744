// Stand-in for a push SDK whose service cannot be had here: the members the app calls only; no push server
// answers, so token requests fail and switches report failure.
package com.huawei.hmf.tasks;

public class Task<T> {
    public boolean isSuccessful() { return false; }

    public Exception getException() { return new IllegalStateException("no push service"); }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
