/*
 * Starts a file download with xUtils, tagging the callback with its request code and escaping the
 * URL first.
 */
package com.jalmerel.www.net.download;

import com.google.common.net.UrlEscapers;
import com.lidroid.xutils.HttpUtils;

public class DownloadManager {
    /***
     * 下载接口
     *
     * @param path
     * @param url
     * @param callBack
     * @param reqCode
     */
    public static void download(String path, String url,
                                BaseCallBackDownload callBack, final int reqCode) {

        callBack.reqCode = reqCode;
        HttpUtils http = getHttpUtils();
        // Fragment escaping keeps '/', ':', '?' and '&' but turns a space into %20.
        url = UrlEscapers.urlFragmentEscaper().escape(url);
        http.download(url, path, true, true, callBack);
    }

    private static HttpUtils getHttpUtils() {
        return new HttpUtils();
    }

}
