/*
 * Drives a group's settings screen and reports every result through ISettingModel. init loads the
 * pending join requests, copies them into the local join-request table and refreshes the local
 * friend table from the server. Members load either in a single request (initMemberAdmin) or in
 * pages of 300 using a timestamp and lastUserGroupId cursor (initMemberNotAdmin, onLoadingMore,
 * onRefresh). Both paths fill the same GroupUserEntityList and sort it by initial letter. The
 * model also sends member removals, which first delete the members' local rows, and decisions on
 * join requests.
 */
package com.jalmerel.www.business.discovery.socialCircle.setting.model;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.FriendsRankEntity;
import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.db.base.bean.JoinGroupWaitAcceptEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.db.base.model.GroupUserEntityManager;
import com.jalmerel.db.base.model.JoinGroupWaitAcceptEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.business.discovery.socialCircle.data.bean.AuditEntity;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.net.FriendNetManager;
import com.jalmerel.www.net.GroupNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.utils.CNToLetter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingModel {

    private ISettingModel mIUIControl;
    private Context mContext;
    /**
     * Capacity of the pages loaded so far: PAGE_SIZE is added per successful page, and
     * onLoadingMore treats a list smaller than this as fully loaded.
     */
    private int mTotal_Size = 0;
    /**
     * Shared by both loading paths and returned as the same instance by getGroupUserEntityList;
     * the paged path appends to it, and the single-request path replaces its contents.
     */
    private List<GroupUserEntity> GroupUserEntityList = new ArrayList<GroupUserEntity>();
    /**
     * Null until an audit response with data arrives, then replaced as a whole by each such
     * response.
     */
    private List<AuditEntity> mAuditEntityList;

    /**
     * Paging cursor: "0" and null for the first page, then taken from each paged response.
     */
    private String lastUserGroupId = "0";
    private String timestamp = null;
    /**
     * Built on the constructing thread's Looper, so the delayed NO_DATA and REFRESH_NO reports run
     * on that thread.
     */
    private Handler handler = new Handler();
    private static final int PAGE_SIZE = 300;

    private String groupId;
    /**
     * Expected member count for the paged path; only initMemberNotAdmin sets it.
     */
    int requestTotalNum;

    public SettingModel(Context context, ISettingModel mIUIControl) {
        mContext = context;
        this.mIUIControl = mIUIControl;
    }

    public void init(String groupId) {
        // The two requests run on their own; only the audit request reports back to the UI.
        this.groupId = groupId;
        requestAuditUsers(groupId);
        refreshFriendLocalDbFromNet();
    }

    public void initMemberNotAdmin(String groupId, int totalSize) {
        // Must be called before onLoadingMore or onRefresh, since those reuse groupId and the
        // cursor this starts.
        requestTotalNum=totalSize;
        this.groupId = groupId;
        requestGroupMembersNewFromNet(lastUserGroupId, timestamp);
    }

    public void initMemberAdmin(String groupId) {
        // Loads the full list in one request and leaves the paging cursor and capacity untouched.
        requestGroupUsers(groupId);
    }

    /**
     * NET_ERROR marks a transport error, SERVER a non-200 code or a bad body, NO_DATA exhausted
     * paging, and REFRESH_NO a skipped refresh.
     */
    public enum State {NET_ERROR, SERVER, NO_DATA, REFRESH_NO}

    public List<GroupUserEntity> getGroupUserEntityList() {
        return GroupUserEntityList;
    }

    public List<AuditEntity> getAuditEntityList() {
        return mAuditEntityList;
    }

    public void onRefresh() {
        // Requests again with the current cursor only when lastUserGroupId is null; otherwise
        // REFRESH_NO is posted after 500 ms through the failure callback.
        if (lastUserGroupId==null) {
            requestGroupMembersNewFromNet(lastUserGroupId, timestamp);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIUIControl.getGroupUsersFromNetFailed(State.REFRESH_NO);
                }
            }, 500);
        }
    }

    public void onLoadingMore() {
        // A list below mTotal_Size means the last page was short, so NO_DATA is posted after 500
        // ms instead of another request; 300 of 300 requests more, 420 of 600 stops.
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

    private void requestGroupMembersNewFromNet(String startUserGroupId, String startTimestamp) {
        GroupNetManager.requestGroupMemberNewList(groupId, startUserGroupId, startTimestamp,
                String.valueOf(PAGE_SIZE), new CommOkhttpCallBack<Object>() {
                    @Override
                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                        if (re.getCode() == 200) {
                            try {
                                // This is counted before parsing, so a failed parse still raises
                                // the capacity.
                                mTotal_Size = mTotal_Size + PAGE_SIZE;
                                JSONObject jo = new JSONObject(re.getData().toString());
                                timestamp = String.valueOf(jo.getLong("timestamp"));
                                lastUserGroupId = String.valueOf(jo.getInt("lastUserGroupId"));
                                DebugLog.i("timestamp" + timestamp);
                                DebugLog.i("lastUserGroupId" + lastUserGroupId);
                                List<GroupUserEntity> list = JSON.parseArray(jo.get("memList").toString(), GroupUserEntity.class);
                                GroupUserEntityList.addAll(list);
                                // The sort runs only when the loaded count matches the expected
                                // total exactly; until then, pages stay in server order.
                                if (requestTotalNum == GroupUserEntityList.size()) {
                                    List<GroupUserEntity> tempGroupUserEntityList = new ArrayList<GroupUserEntity>();
                                    tempGroupUserEntityList.addAll(GroupUserEntityList);
                                    GroupUserEntityList.clear();
                                    GroupUserEntityList.addAll(new CNToLetter().sortListToUpperCase(tempGroupUserEntityList));
                                }
                                // No count is passed; the UI reads the members through
                                // getGroupUserEntityList.
                                mIUIControl.getGroupUsersFromNetSuccess();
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

    private void requestGroupUsers(String groupId) {
        GroupNetManager.requestGroupMemberList(groupId, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200) {
                    // Null data gives a null list, which leaves the list cleared while success is
                    // still reported, so the UI shows no members.
                    List<GroupUserEntity> list = re.getData() == null ? null : JSON.parseArray(re.getData().toString(), GroupUserEntity.class);
                    // Clearing first makes this a full replacement, dropping anything the paged
                    // path appended.
                    GroupUserEntityList.clear();
                    if (!MyTextUtils.isEmpty(list)) {
                        GroupUserEntityList.addAll(new CNToLetter().sortListToUpperCase(list));
                    }
                    mIUIControl.getGroupUsersFromNetSuccess();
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

    private void requestAuditUsers(final String groupId) {
        GroupNetManager.requestAuditList(groupId, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200) {
                    // With null data, neither the list nor the local table changes, yet success is
                    // still reported.
                    if (re.getData() != null) {
                        mAuditEntityList = JSON.parseArray(re.getData().toString(), AuditEntity.class);
                        // The local table is emptied before inserting, so it holds only this
                        // response's entries; an empty list leaves it empty.
                        JoinGroupWaitAcceptEntityManager.deleteAll();
                        if (!MyTextUtils.isEmpty(mAuditEntityList)) {

                            for (int i = 0; i < mAuditEntityList.size(); i++) {
                                // One row per audit entry, each built from groupId and fixed
                                // strings rather than from the entry's fields.
                                JoinGroupWaitAcceptEntity j = new JoinGroupWaitAcceptEntity(groupId, "time", "message");
                                JoinGroupWaitAcceptEntityManager.insertOrReplace(j);
                            }
                        }
                    }
                    mIUIControl.getAuditUsersFromNetSuccess();
                } else {
                    mIUIControl.getAuditUsersFromNetFailed(State.SERVER);
                }
            }

            @Override
            public void onError() {
                mIUIControl.getAuditUsersFromNetFailed(State.NET_ERROR);
            }
        });
    }


    public void requesrDeleteUser(String groupId, List<GroupUserEntity> list) {
        // parseEntityListToJson deletes the members' local rows while it builds the body, so they
        // are gone locally before the server answers, whatever the result.
        String jsonStr = parseEntityListToJson(list);
        GroupNetManager.requestDeleteUserInGroup(groupId, jsonStr, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200) {
                    mIUIControl.deleteUserFromNetSuccess();
                } else {
                    mIUIControl.deleteUserFromNetFailed();
                }
            }

            @Override
            public void onError() {
                mIUIControl.deleteUserFromNetFailed();
            }
        });
    }

    public void requestAuditUserToGroup(String groupId, String userId, final boolean audit) {
        // audit is passed back to both callbacks so the UI knows which decision finished or
        // failed.
        GroupNetManager.requestAuditGroup(groupId, userId, audit, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200) {
                    mIUIControl.requestAuditUserSuccess(audit);
                } else {
                    mIUIControl.requestAuditUserFailed(State.SERVER ,audit);
                }
            }
            @Override
            public void onError() {
                mIUIControl.requestAuditUserFailed(State.NET_ERROR ,audit);
            }
        });
    }


    /**
     * Runs without UI callbacks: network errors and non-200 codes leave the local friend table as
     * it was.
     */
    private void refreshFriendLocalDbFromNet() {
        FriendNetManager.requestFriendFromNet(new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200) {
                    if (re.getData() != null) {
                        try {
                            // The table is emptied before parsing, so an exception partway through
                            // leaves only the entries inserted before it, and the exception is
                            // logged.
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
            }

            @Override
            public void onError() {
            }

        }, 61442);
    }

    /**
     * Builds a bracketed, comma-separated list of raw user ids: ids 12 and 34 give [12,34], and an
     * empty list gives []. Each member's local row is looked up by group and user id and deleted
     * along the way; a failed lookup or delete is logged, and the id is still included.
     */
    private String parseEntityListToJson(List<GroupUserEntity> list) {
        StringBuilder sb = new StringBuilder();
        boolean bool = false;
        sb.append("[");
        for (GroupUserEntity entity : list) {
            try {
                GroupUserEntity entity1 = GroupUserEntityManager.findByGroupIdAnUserId(entity.getGroupId(), entity.getUserId());
                if (entity1 != null) {
                    GroupUserEntityManager.delete(entity1);
                }
            } catch (Exception e) {
                Lg.e("", e);
            }
            // bool records that one id has already been written, so commas go only between ids.
            if (bool) {
                sb.append(",");
                sb.append(entity.getUserId());
            } else {
                sb.append(entity.getUserId());
                bool = true;
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 设置小组消息为已读
     */
    public void setGroupMessageIsRead() {
        // Marks push messages with the fixed code 1001 as read through JPushManager; the code does
        // not depend on groupId.
        JPushManager.setJPushMessageIsReadedByCode(mContext, 1001);
    }

}
