/*
 * Decodes resource images at a reduced size, shrinks bitmaps by re-encoding them as JPEG, stacks
 * bitmaps vertically, and builds Universal Image Loader display options. getBitmap reads the image
 * size first, then decodes once with a power-of-two sample size; createImageThumbnail only
 * forwards to it. Apart from the 1 MB limit used by comp, the helpers share no state.
 */
package com.jalmerel.www.tool.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片解码、压缩与拼接，网络图片的显示配置。
 */
public class ImageUtils {

    /** comp 压缩后的最大字节数 */
    private static final int MAX_BYTES = 1024 * 1024;

    /**
     * 按目标宽高取样解码资源图片，避免解出过大的位图。
     */
    public static Bitmap getBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        // Doubles the sample size while halving again still meets both targets; 4000x3000 with a
        // 1000x700 target goes 1→2→4 and decodes at 1000x750. A target width or height of zero or
        // less keeps the full size.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * 按宽高取样解码资源图片。
     */
    public static Bitmap createImageThumbnail(Context context, int resId, int width, int height) {
        return getBitmap(context.getResources(), resId, width, height);
    }

    /**
     * 以 JPEG 压缩，逐步降低质量直到不超过 1MB，再解码返回。
     */
    public static Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Lowers quality 10 at a time and stops at 10 even if the output is still over the limit.
        while (baos.size() > MAX_BYTES && quality > 10) {
            // Clears the buffer so it holds only the newest encoding.
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Decoding the JPEG bytes again means the result has no alpha and carries compression
        // artifacts.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    /**
     * 上下拼接位图，宽度取最宽的一张。
     */
    public static Bitmap mergeBitmapVertical(Bitmap... bitmaps) {
        int width = 0;
        int height = 0;
        for (Bitmap b : bitmaps) {
            width = Math.max(width, b.getWidth());
            height += b.getHeight();
        }
        // The canvas is as wide as the widest input and as tall as all inputs together; narrower
        // bitmaps sit at the left edge and the rest stays transparent.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int top = 0;
        for (Bitmap b : bitmaps) {
            canvas.drawBitmap(b, 0, top, null);
            top += b.getHeight();
        }
        return result;
    }

    /**
     * 加载中和加载失败时显示的图片，圆角半径 cornerRadiusPixels；内存和磁盘都缓存。
     */
    public DisplayImageOptions getWholeOptions(int loadingImgId, int failImgId, int cornerRadiusPixels) {
        // failImgId serves both an empty URI and a failed load; the corner radius is in pixels.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImgId)
                .showImageForEmptyUri(failImgId)
                .showImageOnFail(failImgId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
                .build();
    }
}
