/*
 * Holds a copy of the nickname, user number and QR code URL taken from the stored UserInfoEntity.
 * The copy is made when getUserInfo is called, and the getters return those values.
 */
package com.jalmerel.www.business.mine.setting.profile.myQrCode;

import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;

/**
 * 业务逻辑...获得用户信息
 */
public class MyQRCodeModel {
  private String nickName;
  private String userNum;
  private String qrCodeUrl;

  /**
   * Must be called before any getter; until then all three fields are null. The QR URL is taken
   * from getQrCodeUrl2.
   */
  public void getUserInfo() {
    // 数据库中查找
    UserInfoEntity userInfo = UserInfoEntityManager.find();

    // 设置数据
    this.nickName = userInfo.getNickName();
    this.userNum = userInfo.getUserNum();
    this.qrCodeUrl = userInfo.getQrCodeUrl2();

  }

  public String getNickName() {
    return nickName;
  }

  public String getUserNum() {
    return userNum;
  }

  public String getQrCodeUrl() {
    return qrCodeUrl;
  }

}
