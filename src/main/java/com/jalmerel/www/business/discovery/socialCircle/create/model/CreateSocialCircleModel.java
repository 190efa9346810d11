/*
 * Sends the create-circle request and reports its outcome through the ICreateSocialCircleModel
 * given at construction, and separately refreshes the local friend table from the server.
 * requestCreateSocialCircle wraps the avatar path in a File, takes the location fields from the
 * passed GroupEntity, and maps the reply code to success or to a State value.
 * refreshFriendLocalDbFromNet clears the stored friend rows and then inserts each entry of the
 * returned JSON array.
 */
package com.jalmerel.www.business.discovery.socialCircle.create.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.FriendsRankEntity;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.net.FriendNetManager;
import com.jalmerel.www.net.GroupNetManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建圈子 c层
 */

public class CreateSocialCircleModel {

    private Context mContext;
    /**
     * Receives each create outcome; it is called only from inside the network callbacks below.
     */
    private ICreateSocialCircleModel mIUIControl;


    public CreateSocialCircleModel(Context mContext, ICreateSocialCircleModel mIUIControl) {
        this.mContext = mContext;
        this.mIUIControl = mIUIControl;
    }

    public void handleCameraSuccess() {

    }

    public void handlerAddressSuccess() {

    }

    public void handlerInviteFriendsSuccess() {

    }

    public void handlerGallerySuccess() {

    }

    /**
     * mEntityForResult must be non-null because its city, address and coordinates are read
     * directly, and avatarFilePath is wrapped in a File unchecked, so a null path throws before
     * any request is sent.
     */
    public void requestCreateSocialCircle(GroupEntity mEntityForResult, String avatarFilePath,
                                          String name, String description, String inviteAll) {
        File avatarFile = new File(avatarFilePath);

        GroupNetManager.requestCreateGroup(avatarFile, name, description,
                mEntityForResult.getCity(), mEntityForResult.getAddress(),
                mEntityForResult.getAddrLon(), mEntityForResult.getAddrLat(),
                inviteAll, new CommOkhttpCallBack<Object>() {
                    @Override
                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                        // Code 200 means created, 306 maps to HAVE_MADE, and any other code such
                        // as 500 falls to SERVER_ERROR; a failed transport arrives in onError as
                        // NET_ERROR instead.
                        if (re.getCode() == 200) {
                            mIUIControl.createSocialCircleSuccess();
                        } else if (re.getCode() == 306) {
                            mIUIControl.createSocialCircleFailed(State.HAVE_MADE);
                        } else {
                            mIUIControl.createSocialCircleFailed(State.SERVER_ERROR);
                        }
                    }

                    @Override
                    public void onError() {
                        mIUIControl.createSocialCircleFailed(State.NET_ERROR);
                    }
                });
    }


    public void refreshFriendLocalDbFromNet() {
        FriendNetManager.requestFriendFromNet(new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200 && re.getData() != null) {
                    try {
                        // Rows are deleted before parsing, so if parsing throws midway the table
                        // keeps only the entries inserted so far and the exception is just logged.
                        FriendsRankEntityManager.deleteAll();

                        JSONArray jsonArray = new JSONArray(re.getData().toString());
                        int size = jsonArray.length();

                        for (int i = 0; i < size; i++) {

                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            // Each element is turned back into a string and bound to
                            // FriendsRankEntity with fastjson before being stored.
                            FriendsRankEntity temp = JSON.parseObject(jsonObj.toString(), FriendsRankEntity.class);
                            FriendsRankEntityManager.insertOrReplace(temp);
                        }
                    } catch (Exception e) {
                        Lg.e("", e);
                    }
                }

            }

            @Override
            public void onError() {

            }
        }, 61442);
    }

    /**
     * Failure kinds: no response, an unexpected server code, or the 306 reply.
     */
    public enum State {
        NET_ERROR, SERVER_ERROR, HAVE_MADE
    }
}
