/*
 * Loads a remote image into an ImageView through the Universal Image Loader singleton, which must
 * already be initialised. Display options come from ImageUtils.getWholeOptions, given the default
 * image id twice and 5 dp converted to pixels. The options are rebuilt on every call and stored in
 * a static field.
 */
package com.jalmerel.www.utils;

import android.content.Context;
import android.widget.ImageView;

import com.jalmerel.www.tool.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderManager {
    private static DisplayImageOptions mDisplayImageOptions;

    public static void loadServiceImg(Context context, ImageView img, String imgUrl, int defImgId) {
        mDisplayImageOptions = new ImageUtils().getWholeOptions(defImgId, defImgId, DensityUtil.dip2px(context, 5.0F));
        //加载图片
        ImageLoader.getInstance().displayImage(imgUrl, img, mDisplayImageOptions);
    }

}
