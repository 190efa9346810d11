/*
 * Fetches the current ad from the server and caches its parts in shared preferences for the ad
 * screen: the link under AdvertisementImageLink, the local image path under AdvertisementImagePath
 * and the duration under AdvertisementShowSeconds. An image file of the same name already in
 * BusinessConfig.IMAGE_PATH is reused; otherwise the image is downloaded there. Its path is stored
 * only once the file is known to exist. Network errors and codes other than 200 or 304 leave all
 * cached values as they were.
 */
package com.jalmerel.www.business.other.ad;

import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.OtherNetManager;
import com.jalmerel.www.net.download.BaseCallBackDownload;
import com.jalmerel.www.net.download.DownloadManager;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:广告读取逻辑层
 */
public class AdvertisementMode {

    public void getAdvertisementRemote() {
        OtherNetManager.getAdvertisementImageList(new CommOkhttpCallBack<Object>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200) {
                    if (re.getData() != null) {
                        try {

                            // The response data is turned back into text and reparsed with
                            // org.json. A JSONException stops the remaining keys from being
                            // handled, but values saved before it stay saved.
                            JSONObject jsonObj = new JSONObject(re.getData().toString());
                            if (jsonObj.has("jumpUrl")) {
                                String link = jsonObj.getString("jumpUrl");
                                // org.json returns a JSON null as the text "null", so that case is
                                // cleared just like a missing or empty link.
                                if (!MyTextUtils.isEmpty(link) && !link.equals("null")) {
                                    SPUtils.saveValue(BusinessApp.getAppContext(), "AdvertisementImageLink", link);

                                } else {
                                    SPUtils.saveValue(BusinessApp.getAppContext(), "AdvertisementImageLink", "");
                                }

                            } else {
                                SPUtils.saveValue(BusinessApp.getAppContext(), "AdvertisementImageLink", "");
                            }

                            if (jsonObj.has("imageUrl")) {
                                String imageUrl = jsonObj
                                        .getString("imageUrl");
                                // When the file is already there, this call also stores its path;
                                // when it is not, the old stored path stays until the download
                                // succeeds.
                                boolean isExist = checkAdvertisementImageFromSD(imageUrl);
                                if (!isExist) {
                                    downloadPic(imageUrl);
                                }
                            }

                            if (jsonObj.has("sec")) {
                                // Without "sec" the previously stored duration stays, and the ad
                                // screen falls back to 3 when none was ever stored.
                                int sec = jsonObj.getInt("sec");
                                SPUtils.saveValue(BusinessApp.getAppContext(), "AdvertisementShowSeconds", sec);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (re.getCode() == 304) {// 304 清除广告图片和链接
                    // The duration is not reset here. With an empty path no downloaded image is
                    // shown, and with an empty link taps on the image do nothing.
                    SPUtils.saveValue(BusinessApp.getAppContext(), "AdvertisementImagePath", "");
                    SPUtils.saveValue(BusinessApp.getAppContext(), "AdvertisementImageLink", "");
                }
            }
        });
    }

    /**
     * 判断广告图片 本地是否存在，存在则保存图片路径，返回true
     *
     * @param imageUrl 图片url
     * @return true表示图片本地存在 ，false表示本地没有需要下载图片
     */
    private static boolean checkAdvertisementImageFromSD(String imageUrl) {

        // The name is the part after the last slash, e.g. "a/b.png" gives "b.png"; with no slash,
        // lastIndexOf gives -1, so the whole URL is used as the name.
        String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        DebugLog.i("照片名称imageName=" + imageName);
        String imagePath = BusinessConfig.IMAGE_PATH;
        // 照片的文件
        File f = new File(imagePath + "/" + imageName);

        boolean result ;
        if (f.exists()) {// 存在图片,不考虑图片是否显示完整
            // 保存图片路径
            SPUtils.saveValue(BusinessApp.getAppContext(), "AdvertisementImagePath", imagePath+"/"+imageName);
            DebugLog.d("广告需要的图片本地已经存在了");
            result = true;
        } else {// 不存在图片
            DebugLog.d("广告需要的图片本地没有");
            result = false;
        }
        return result;

    }


    /**
     * 下载广告图片
     *
     * @param imageUrl 绝对 路径
     */
    private static void downloadPic(String imageUrl) {
        DebugLog.i("广告图片imageUrl=" + imageUrl);
        String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        String imagePath = BusinessConfig.IMAGE_PATH;

        // Creates the image folder if needed so the download has a place to write.
        File f = new File(imagePath);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Built the same way as in checkAdvertisementImageFromSD, so the next fetch finds this
        // file and skips the download.
        final String imageFilePath = imagePath + "/" + imageName;

        DownloadManager.download(imageFilePath,
                imageUrl, new BaseCallBackDownload() {
                    @Override
                    public void downloadStart() {
                        DebugLog.i("下载图片开始。。。。");
                    }

                    @Override
                    public void downloadCancelled() {
                        DebugLog.i("下载图片取消。。。。");
                    }

                    @Override
                    public void downloadLoading(long total, long current,
                                                   boolean isUploading) {
                        DebugLog.i("下载图片进度  isUploading = " + isUploading
                                + ", total = " + total + ", current = " + current);
                    }

                    @Override
                    public void downloadFailure(BaseCallBackDownload.ResultError err, int reqCode) {
                        // A failed download stores no path, so the next fetch finds no file and
                        // tries again.
                        DebugLog.i("下载图片保存失败！ code = " + reqCode);
                    }

                    @Override
                    public void downloadSuccess(
                            ResponseInfo<File> responseInfo) {
                        DebugLog.i("downloadSuccess图片保存成功！");

                        // 保存图片路径
                        SPUtils.saveValue(BusinessApp.getAppContext(), "AdvertisementImagePath", imageFilePath);

                    }
                }, 10001);
    }
}
