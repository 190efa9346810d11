package com.jalmerel.result;

/**
 * 网络请求回调，在主线程执行。onSuccess 收到服务器的应答(任何 code)，onError 表示请求本身失败。
 */
public interface CommOkhttpCallBack<T> {

    void onSuccess(ResultEntity<T> re, int reqCode);

    void onError();
}
