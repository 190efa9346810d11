/*
 * Keeps a list of default avatar image addresses as one JSON array string for storage, and exposes
 * them as urls once formList() parses it. Neither constructor fills urls.
 */
package com.jalmerel.db.base.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认头像图片地址列表
 */
public class ImageURLEntity implements Serializable {
    // id
    private Long id;
    // 图片地址列表（JSON数组）
    private String imageUrls;
    // 由imageUrls解析出的图片地址，调用formList()后可用
    public ArrayList<String> urls = new ArrayList<String>();

    public ImageURLEntity() {
        super();
    }

    public ImageURLEntity(Long id, String imageUrls) {
        super();
        this.id = id;
        this.imageUrls = imageUrls;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * 将保存的imageUrls解析到urls
     */
    public void formList() {
        // Cleared first so repeated calls don't duplicate entries; null or empty imageUrls leaves
        // urls empty, and edits to urls are not written back to imageUrls.
        urls.clear();
        if (imageUrls != null && imageUrls.length() > 0) {
            List<String> list = JSON.parseArray(imageUrls, String.class);
            if (list != null) {
                urls.addAll(list);
            }
        }
    }
}
