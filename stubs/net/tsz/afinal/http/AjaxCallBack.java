/* Part of a small working replacement for afinal's HTTP client, written for this project: the callbacks of a request, called on the main thread. */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count: the whole size in bytes; current: the bytes so far. Called only when the size is known. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, String strMsg) {
    }
}
