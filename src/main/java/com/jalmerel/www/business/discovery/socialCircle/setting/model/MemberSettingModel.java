/*
 * Loads a group's members from the network in pages of 300 and reports progress to an
 * IMemberSettingModel. Each successful page stores the server's timestamp and lastUserGroupId as
 * the cursor for the next request, appends its members and reports the running count. init must
 * run first: it sets the expected total and groupId and fetches page one. onLoadingMore then
 * either fetches the next page or reports NO_DATA. Once the loaded count equals the expected
 * total, the whole list is sorted again by initial letter.
 */
package com.jalmerel.www.business.discovery.socialCircle.setting.model;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.GroupNetManager;
import com.jalmerel.www.utils.CNToLetter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MemberSettingModel {

    private IMemberSettingModel mIUIControl;
    private Context mContext;
    /**
     * How many members the loaded pages could hold: it grows by PAGE_SIZE for each successful
     * page, so a list shorter than this means the last page came back short.
     */
    private int mTotal_Size = 0;
    private List<GroupUserEntity> GroupUserEntityList = new ArrayList<>();

    /**
     * Paging cursor: "0" and null for the first request, then replaced by each response's values.
     */
    private String lastUserGroupId = "0";
    private String timestamp = null;
    /**
     * Built on the constructing thread's Looper, so the delayed NO_DATA reports run on that
     * thread; the model must be created on a Looper thread.
     */
    private Handler handler = new Handler();
    private static final int PAGE_SIZE = 300;

    private String groupId;
    /**
     * Member count the caller expects; the final sort runs only when the loaded count equals it
     * exactly.
     */
    int requestTotalNum;

    public MemberSettingModel(Context context, IMemberSettingModel mIUIControl) {
        mContext = context;
        this.mIUIControl = mIUIControl;
    }

    public void init(String groupId, int totalSize) {
        requestTotalNum=totalSize;
        this.groupId = groupId;
        requestGroupMembersNewFromNet(lastUserGroupId, timestamp);
    }

    /**
     * NET_ERROR marks a transport error, SERVER a non-200 code or an unparseable body, and NO_DATA
     * exhausted paging.
     */
    public enum State {NET_ERROR, SERVER, NO_DATA, REFRESH_NO}

    public List<GroupUserEntity> getGroupUserEntityList() {
        return GroupUserEntityList;
    }

    private void requestGroupMembersNewFromNet(String startUserGroupId, String startTimestamp) {
        GroupNetManager.requestGroupMemberNewList(groupId, startUserGroupId, startTimestamp,
                String.valueOf(PAGE_SIZE), new CommOkhttpCallBack<Object>() {
                    @Override
                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                        if (re.getCode() == 200) {
                            try {
                                // This is counted before parsing, so a page whose body fails to
                                // parse still raises the capacity that onLoadingMore checks.
                                mTotal_Size = mTotal_Size + PAGE_SIZE;
                                JSONObject jo = new JSONObject(re.getData().toString());
                                timestamp = String.valueOf(jo.getLong("timestamp"));
                                lastUserGroupId = String.valueOf(jo.getInt("lastUserGroupId"));
                                DebugLog.i("timestamp" + timestamp);
                                DebugLog.i("lastUserGroupId" + lastUserGroupId);
                                List<GroupUserEntity> list = JSON.parseArray(jo.get("memList").toString(), GroupUserEntity.class);
                                GroupUserEntityList.addAll(list);
                                if (requestTotalNum == GroupUserEntityList.size()) {
                                    // The pages are copied out before the clear so the sorter gets
                                    // every member; the sorted result then refills the same list
                                    // instance that callers already hold.
                                    List<GroupUserEntity> tempGroupUserEntityList = new ArrayList<GroupUserEntity>();
                                    tempGroupUserEntityList.addAll(GroupUserEntityList);
                                    GroupUserEntityList.clear();
                                    GroupUserEntityList.addAll(new CNToLetter().sortListToUpperCase(tempGroupUserEntityList));
                                }
                                // Reports the total number of members held so far, not the size of
                                // this page.
                                mIUIControl.getGroupUsersFromNetSuccess(GroupUserEntityList.size());
                            } catch (Exception e) {
                                mIUIControl.getGroupUsersFromNetFailed(State.SERVER);
                            }
                        } else {
                            mIUIControl.getGroupUsersFromNetFailed(State.SERVER);
                        }
                    }


                    @Override
                    public void onError() {
                        mIUIControl.getGroupUsersFromNetFailed(State.NET_ERROR);
                    }
                });
    }

    public void onLoadingMore() {
        // Example: after one full page, 300 members against a capacity of 300 means more may
        // exist, so the next page is requested. If that page returns 120, then 420 is below 600
        // and NO_DATA is posted after 500 ms.
        if (GroupUserEntityList.size() < mTotal_Size) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIUIControl.getGroupUsersFromNetFailed(State.NO_DATA);
                }
            }, 500);
        } else {
            requestGroupMembersNewFromNet(lastUserGroupId, timestamp);
        }
    }

}
