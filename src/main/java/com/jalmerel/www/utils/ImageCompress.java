/*
 * Loads an image from a content URI at reduced size. It first reads only the bounds, picks a
 * power-of-two sample size against the maximum width and height, then opens the URI again for the
 * real decode.
 */
package com.jalmerel.www.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩：按最大宽高缩小采样后读取图片
 */
public class ImageCompress {

    /**
     * 压缩参数：图片的uri和允许的最大宽高(像素)
     */
    public static class CompressOptions {
        public Uri uri;
        public int maxWidth;
        public int maxHeight;
    }

    /**
     * 读取uri指向的图片，宽高都不超过最大宽高的两倍(采样率取2的幂)；读取失败返回null
     */
    public Bitmap compressFromUri(Context context, CompressOptions options) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This pass returns no bitmap and only fills outWidth and outHeight.
        decode(context, options.uri, opts);
        int sampleSize = 1;
        // Keeps doubling while either side would still reach its maximum; with 4000x3000 and a
        // 1000x1000 maximum it goes 1→2→4 and decodes at 1000x750. A maximum of zero or less keeps
        // the full size.
        while (options.maxWidth > 0 && options.maxHeight > 0
                && (opts.outWidth / (sampleSize * 2) >= options.maxWidth
                || opts.outHeight / (sampleSize * 2) >= options.maxHeight)) {
            sampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;
        return decode(context, options.uri, opts);
    }

    private Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // A missing file arrives as FileNotFoundException, which is an IOException, so it also
            // returns null.
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path; a failure to close is only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
