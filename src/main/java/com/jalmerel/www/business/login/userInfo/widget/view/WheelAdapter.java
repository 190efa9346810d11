package com.jalmerel.www.business.login.userInfo.widget.view;

/**
 * Numeric Wheel adapter interface
 */
public interface WheelAdapter {

    /**
     * 获取滚轮的项目数目
     * @return the items的数目
     */
    int getItemsCount();

    /**
     * 返回给定索引处的文本项目
     * @param index 项目的索引
     */
    String getItem(int index);

    /**
     * 获取最长项目的长度
     */
    int getMaximumLength();
}
