/*
 * Turns the raw xUtils download callbacks into five abstract hooks for subclasses, logging each
 * event with the request code first. Start, cancel and progress run the base RequestCallBack
 * behaviour before their hook, while failure and success skip it. Failure details are packed into
 * a ResultError before they reach downloadFailure, which also receives the request code.
 */
package com.jalmerel.www.net.download;

import com.jalmerel.shoespedometer.utils.Log;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * @说明 下载的回调
 */
public abstract class BaseCallBackDownload extends RequestCallBack<File> {
    private static final String TAG = BaseCallBackDownload.class.getSimpleName();
    /**
     * DownloadManager.download assigns this before starting the request; if nothing assigns it, it
     * stays 0.
     */
    public int reqCode;

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, reqCode + "Download--onStart");
        downloadStart();
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        Log.e(TAG, reqCode + "Download--onCancelled");
        downloadCancelled();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
        Log.e(TAG, reqCode + "Download--onLoading");
        downloadLoading(total, current, isUploading);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.e(TAG, reqCode + "Download--onFailure");
        // onFailure never assigns err_code, so it arrives at downloadFailure as 0.
        ResultError err = new ResultError();
        err.exception = error;
        err.msg = msg;
        downloadFailure(err, reqCode);
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        // The log reads result.getPath(), so the downloaded File is used before downloadSuccess
        // runs.
        Log.e(TAG, reqCode + "Download--onSuccess" + "--path==>" + responseInfo.result.getPath());
        downloadSuccess(responseInfo);
    }

    public abstract void downloadStart();

    public abstract void downloadCancelled();

    public abstract void downloadLoading(long total, long current,
                                         boolean isUploading);

    public abstract void downloadFailure(ResultError err, int reqCode);

    public abstract void downloadSuccess(ResponseInfo<File> responseInfo);

    public class ResultError {
        public Exception exception;
        public String msg;
        public int err_code;

    }
}
