/*
 * Backs the circle detail screen: each request method calls a GroupNetManager endpoint and routes
 * the reply to the IDataModel given at construction. For disband, apply, quit and update, code 200
 * leads to that action's success callback, other codes lead to requestGroupFailed(SERVER), and
 * transport errors lead to requestGroupFailed with a State naming the action, so the UI can tell
 * which request failed. init fetches the group detail and initFriends refreshes the local friend
 * table; no method returns data directly, results arrive only through the callback.
 */
package com.jalmerel.www.business.discovery.socialCircle.data.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.FriendsRankEntity;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.FriendNetManager;
import com.jalmerel.www.net.GroupNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataModel {

    private Context mContext;
    /**
     * Target of every result; it is called from inside the network callbacks, not from the request
     * methods themselves.
     */
    private IDataModel mIUIControl;


    public DataModel(Context mContext, IDataModel mIUIControl) {
        this.mContext = mContext;
        this.mIUIControl = mIUIControl;

    }


    /**
     * Entry point for the detail screen; only the group detail is loaded here, friends are
     * refreshed separately through initFriends.
     */
    public void init(String groupId) {
        requestGroupDetail(groupId);
    }

    public void initFriends() {
        refreshFriendLocalDbFromNet();
    }

    public void requestGroupDetail(String groupId) {
        // The endpoint takes a bracketed id list, so a single id 42 becomes "[42]"; the id is
        // inserted as-is without quoting.
        String groupIds = "[" + groupId + "]";
        GroupNetManager.requestGroupDetail(groupIds, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {

                if (re.getCode() == 200 && re.getData() != null) {
                    // The data is parsed as a list of GroupEntity and only the first element is
                    // delivered; an empty list or a non-200 code produces no callback.
                    List<GroupEntity> list = JSON.parseArray(re.getData().toString(), GroupEntity.class);
                    if (!MyTextUtils.isEmpty(list))
                        mIUIControl.requestGroupDetailSuccess(list.get(0));
                }
            }

            @Override
            public void onError() {
                // A transport error is only logged, so the UI gets no callback when the detail
                // load fails.
                DebugLog.i("错误信息是");
            }
        });

    }

    public void requestDisbandGroup(String groupId) {
        GroupNetManager.requestDisbandGroup(groupId, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                // Non-200 replies map to SERVER; DIS_DISBAND is used only for transport failures
                // in onError.
                if (re.getCode() == 200) {
                    mIUIControl.disbandGroupGroupSuccess();
                } else {
                    mIUIControl.requestGroupFailed(State.SERVER);
                }
            }

            @Override
            public void onError() {
                mIUIControl.requestGroupFailed(State.DIS_DISBAND);
            }
        });

    }

    public void requestApplyJoinGroup(String groupId) {
        GroupNetManager.requestApplyJosinGroup(groupId, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                // 303 is reported through applyJoinGroupAlready rather than as a failure; any
                // other non-200 code maps to SERVER.
                if (re.getCode() == 200) {
                    mIUIControl.applyJoinGroupSuccess();
                } else if (re.getCode() == 303) {
                    mIUIControl.applyJoinGroupAlready();
                } else {
                    mIUIControl.requestGroupFailed(State.SERVER);
                }
            }

            @Override
            public void onError() {
                mIUIControl.requestGroupFailed(State.APPLY_JOIN);
            }
        });

    }

    public void requestQuitGroup(String groupId) {
        GroupNetManager.requestQuitGroup(groupId, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200) {
                    mIUIControl.quitGroupSuccess();
                } else {
                    mIUIControl.requestGroupFailed(State.SERVER);
                }
            }

            @Override
            public void onError() {
                mIUIControl.requestGroupFailed(State.QUIT);
            }
        });

    }

    /**
     * 调用上传接口 修改圈子
     *
     * @param mGroupEntity
     */
    public void requestUpdateGroup(GroupEntity mGroupEntity, String avatarPicPath) {
        // A null or empty path leaves avatarFile null, so null is passed for the image while the
        // other fields still come from mGroupEntity.
        File avatarFile = null;
        if (avatarPicPath != null && avatarPicPath.length() != 0) {
            Lg.d("修改圈子时传递的图片路劲====================>" + avatarPicPath);
            avatarFile = new File(avatarPicPath);
        }

        // Every text and location field is read from mGroupEntity, so the caller must store edited
        // values in it before calling, and it must not be null.
        GroupNetManager.requestUpdateGroupInfo(mGroupEntity.getGroupId(), avatarFile,
                mGroupEntity.getName(), mGroupEntity.getTalk(),
                mGroupEntity.getCity(), mGroupEntity.getAddress(),
                mGroupEntity.getAddrLon(), mGroupEntity.getAddrLat(), new CommOkhttpCallBack<Object>() {
                    @Override
                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                        if (re.getCode() == 200) {
                            mIUIControl.updateGroupSuccess();
                        } else {
                            mIUIControl.requestGroupFailed(State.SERVER);
                        }
                    }

                    @Override
                    public void onError() {
                        mIUIControl.requestGroupFailed(State.UPDATE);

                    }
                });
    }


    /**
     * Same sequence as in the create model: clear the friend table, then insert each entry of the
     * returned JSON array; parse errors are logged and onError does nothing.
     */
    private void refreshFriendLocalDbFromNet() {
        FriendNetManager.requestFriendFromNet(new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200 && re.getData() != null) {
                    try {
                        // Deletion runs before parsing, so a malformed reply leaves the table
                        // empty or partly filled.
                        FriendsRankEntityManager.deleteAll();

                        JSONArray jsonArray = new JSONArray(re.getData().toString());
                        int size = jsonArray.length();

                        for (int i = 0; i < size; i++) {

                            JSONObject jsonObj = jsonArray.getJSONObject(i);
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
     * The first four values name which action hit a transport error; SERVER means the server
     * answered with a non-success code.
     */
    public enum State {
        DIS_DISBAND, APPLY_JOIN, QUIT, UPDATE, SERVER
    }

}
