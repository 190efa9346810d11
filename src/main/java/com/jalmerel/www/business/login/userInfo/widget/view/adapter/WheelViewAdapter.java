package com.jalmerel.www.business.login.userInfo.widget.view.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的适配器类是用来生成被显示的项目的视图
 */
public interface WheelViewAdapter {


    /**
     * 返回数据个数
     *
     * @return the items count
     */
    int getItemsCount();


    /**
     * Returns the view that shows the item at index; convertView is an earlier view the wheel
     * hands back.
     */
    View getItem(int index, View convertView, ViewGroup parent);


    /**
     * View for a wheel position that holds no item.
     */
    View getEmptyItem(View convertView, ViewGroup parent);


    /**
     * 注册数据变化的观察者
     *
     * @param observer 观察者被注册
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销已注册的数据变化观察者
     *
     * @param observer 观察者未注册
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
