/*
 * Share target codes; ShareControl's share and sharePicture switch on them to pick a platform.
 */
package com.jalmerel.www.share;

/**
 * 分享已知类型
 */
public class ShareConfig {

    public static final int SHARE_TYPE_WX_FRIEND = 100;
    public static final int SHARE_TYPE_WX_GROUP  = 101;
    public static final int SHARE_TYPE_QQ        = 102;
    public static final int SHARE_TYPE_SINAWEIBO = 103;
}
