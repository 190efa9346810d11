/*
 * Callback for the result of a share: success, failure or cancellation.
 */
package com.jalmerel.www.share;

public interface ShareCallback {
    void onSuccess();
    void onFail();
    void onCancel();
}
