/*
 * Lets MyCardModel hand itself back to its view after each successful load.
 */
package com.jalmerel.www.business.mine.setting.profile.myCard.model;

public interface IMyCardModel {

    void onQueryComplete(MyCardModel model);
}
