/*
 * Reply code constants for comparison with ResultEntity.getCode, plus a mutable static request
 * code.
 */
package com.jalmerel.result;

/**
 * 请求码，随应答交给 CommOkhttpCallBack.onSuccess。
 */
public class ResultCode {

    public static int REQUESTCODE = 0;

    /** 成功 */
    public static final int SUCCESS = 200;
    /** 会话失效，需要重新登录 */
    public static final int SESSION_INVALID = 401;
}
