package com.jalmerel.www.utils;

/**
 * 与 com.jalmerel.www.tool.utils.ImageUtils 相同，这里的调用者以此名引用。
 */
public class ImageUtils extends com.jalmerel.www.tool.utils.ImageUtils {
}
