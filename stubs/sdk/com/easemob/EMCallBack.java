/*
 * Stand-in for the Easemob chat SDK (com.easemob), which can't be had here: the result callback of a
 * log-in, a send or a download. Only the members the app calls.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
