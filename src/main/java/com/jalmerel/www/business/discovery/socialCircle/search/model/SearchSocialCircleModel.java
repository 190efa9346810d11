/*
 * Runs the network calls behind circle search and joining, and keeps the last parsed search result
 * in listGroup, which the screen reads after getGroupSuccess. A search reply with code 200 and
 * non-null data is parsed as a JSON array of GroupEntity. A non-empty list counts as success;
 * anything else goes to getGroupFailed with a State. A join reply of 200 or 303 sets the entity's
 * status from its type, saves it through GroupEntityManager and reports 1 or 0. QR text is parsed
 * as JSON, and only type "1002" goes on to a local lookup, then a search and, for open circles, an
 * automatic join.
 */
package com.jalmerel.www.business.discovery.socialCircle.search.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.Dictionary;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.model.GroupEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.net.GroupNetManager;

import java.util.List;

import org.json.JSONObject;

public class SearchSocialCircleModel {

    private Context mContext;
    /**
     * NET_ERROR comes from onError. SERVER_ERROR comes from a bad code or missing data, and
     * NO_DATA from an empty result. SINGLE_FAILED and DETAIL_TURN mark QR results the screen must
     * handle. NO_BUSINESS and SCAN_ERROR mark unusable QR payloads.
     */
    public enum State {
        NET_ERROR,
        SERVER_ERROR,
        SINGLE_FAILED,
        DETAIL_TURN,
        NO_DATA,
        NO_BUSINESS,
        SCAN_ERROR
    }
    private ISearchSocialCircleModel mIUIControl;
    /**
     * Replaced by every search reply with code 200 and non-null data, empty results included, from
     * both the typed and the QR search. It is left as it was on errors.
     */
    private List<GroupEntity> listGroup;


    public SearchSocialCircleModel(Context mContext, ISearchSocialCircleModel mIUIControl) {
        this.mContext = mContext;
        this.mIUIControl = mIUIControl;
    }

    public List<GroupEntity> getListGroup() {
        return listGroup;
    }

    public void setListGroup(List<GroupEntity> listGroup) {
        this.listGroup = listGroup;
    }

    public void requestSearchGroup(String input) {
        // 请求搜索

        GroupNetManager.requestSearchGroup(input, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                // The data is turned back into its string form and parsed. If the parse gives null
                // or an empty list, the result is NO_DATA rather than success.
                if (re.getCode() == 200 && re.getData() != null) {
                    listGroup = JSON.parseArray(re.getData().toString(), GroupEntity.class);

                    if (listGroup != null && !listGroup.isEmpty()) {

                        mIUIControl.getGroupSuccess();
                    } else {
                        mIUIControl.getGroupFailed(State.NO_DATA);
                    }
                } else {
                    mIUIControl.getGroupFailed(State.SERVER_ERROR);
                }
            }

            @Override
            public void onError() {
                mIUIControl.getGroupFailed(State.NET_ERROR);
            }
        });
    }


    /**
     * 请求进群，先请求，成功后，在进群
     *
     * @param entity
     */
    public void requestJoinGroup(final GroupEntity entity) {
        // The group id is sent as a string. On success the callback runs before insertOrReplace,
        // so the screen sees the new in-memory status before it is saved.
        GroupNetManager.requestApplyJosinGroup(String.valueOf(entity.getGroupId()), new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                // 303: already applied or already in the circle, which counts as joined or waiting
                if (re.getCode() != 200 && re.getCode() != 303) {
                    mIUIControl.requestJoinGroupFailed(State.SERVER_ERROR);
                    return;
                }
                // 开放群，则处于已加入群状态，关闭群或隐藏，则处于待通过状态
                if (entity.getType() == Dictionary.GroupType.openGroup.getValue()) {
                    entity.setStatus(Dictionary.GroupJoinStatus.adopt.getValue());
                    mIUIControl.requestJoinGroupSuccess(1);
                } else {
                    entity.setStatus(Dictionary.GroupJoinStatus.check_pending.getValue());
                    mIUIControl.requestJoinGroupSuccess(0);
                }
                GroupEntityManager.insertOrReplace(entity);
            }

            @Override
            public void onError() {
                mIUIControl.requestJoinGroupFailed(State.NET_ERROR);
            }
        });
    }

    /**
     * 通过二维码回来的数据，来判断是添加好友还是群
     *
     * @param qrCodeStr
     */
    public void findFriendFromNetByScanQR(String qrCodeStr) {
        // Any exception ends in SCAN_ERROR. This includes malformed JSON, a missing "type" or
        // "groupNum", or anything thrown synchronously by requestSearchGroupQR. Valid JSON with
        // another type gives NO_BUSINESS.
        try {

            JSONObject json = new JSONObject(qrCodeStr);
            if (json.getString("type").equals("1002")) {// 添加群的二维码
                String groupNum = json.getString("groupNum");
                requestSearchGroupQR(groupNum);

            } else {
                mIUIControl.scanQrFailed(State.NO_BUSINESS);
            }

        } catch (Exception e) {
            mIUIControl.scanQrFailed(State.SCAN_ERROR);
        }
    }

    // 扫码后，搜索群
    private void requestSearchGroupQR(String groupNum) {

        // The local record is checked first, and if it is found no request is sent. A
        // check_pending record reports SINGLE_FAILED, and any other status reports DETAIL_TURN.
        final GroupEntity entity = GroupEntityManager.find(groupNum);
        if (entity == null) {

            GroupNetManager.requestSearchGroup(groupNum, new CommOkhttpCallBack<Object>() {
                @Override
                public void onSuccess(ResultEntity<Object> re, int reqCode) {
                    if (re.getCode() == 200 && re.getData() != null) {
                        listGroup = JSON.parseArray(re.getData().toString(), GroupEntity.class);
                        if (listGroup != null && !listGroup.isEmpty()) {

                            // Only the first search result is used for the QR flow.
                            GroupEntity mEntity = listGroup.get(0);
                            if (mEntity.getType() == Dictionary.GroupType.openGroup.getValue()) {// 公开群才可以直接加群，其他的要先弹出加群页面

                                // The loading dialog shows before the join request is sent; its
                                // answer closes it.
                                mIUIControl.requestGroupByQrSuccess();

                                requestJoinByQrGroup(mEntity);
                            } else {
                                mIUIControl.requestGroupByQrFailed(State.SINGLE_FAILED, mEntity);
                            }

                        } else {
                            // Search failures in the QR flow go through getGroupFailed, the same
                            // as in a typed search.
                            mIUIControl.getGroupFailed(State.NO_DATA);
                        }
                    } else {
                        mIUIControl.getGroupFailed(State.SERVER_ERROR);
                    }
                }

                @Override
                public void onError() {
                    mIUIControl.getGroupFailed(State.NET_ERROR);
                }
            });
        } else {
            if (entity.getStatus() == Dictionary.GroupJoinStatus.check_pending.getValue()) {
                mIUIControl.requestGroupByQrFailed(State.SINGLE_FAILED, entity);

            } else {
                mIUIControl.requestGroupByQrFailed(State.DETAIL_TURN, entity);
            }
        }

    }

    /**
     * 扫码后进群，先请求，成功后，在进群
     *
     * @param entity
     */
    protected void requestJoinByQrGroup(final GroupEntity entity) {
        // 发送请求
        GroupNetManager.requestApplyJosinGroup(String.valueOf(entity.getGroupId()), new CommOkhttpCallBack<Object>() {
            // It keeps the same rules as requestJoinGroup, but here the entity is saved before
            // requestJoinGroupSuccess is called, and the 1 or 0 is worked out from the type again.
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                // 303: already applied or already in the circle, which counts as joined or waiting
                if (re.getCode() != 200 && re.getCode() != 303) {
                    mIUIControl.requestJoinGroupFailed(State.SERVER_ERROR);
                    return;
                }
                // 非开放群处于待通过状态
                if (entity.getType() != Dictionary.GroupType.openGroup.getValue()) {
                    entity.setStatus(Dictionary.GroupJoinStatus.check_pending.getValue());
                } else {
                    entity.setStatus(Dictionary.GroupJoinStatus.adopt.getValue());
                }
                GroupEntityManager.insertOrReplace(entity);
                mIUIControl.requestJoinGroupSuccess(entity.getType() == Dictionary.GroupType.openGroup.getValue() ? 1 : 0);
            }

            @Override
            public void onError() {
                mIUIControl.requestJoinGroupFailed(State.NET_ERROR);
            }
        });
    }
}
