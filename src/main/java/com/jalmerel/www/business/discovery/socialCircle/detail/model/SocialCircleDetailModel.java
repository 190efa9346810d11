/*
 * Loads a group's daily step ranking and hands it to a screen page by page through the
 * ISocialCircleDetailModel callbacks. init first shows whatever rows the local database already
 * holds for the group, then asks the server for a fresh ranking and, separately, refreshes the
 * stored friend table. A successful ranking reply replaces the group's stored rows and is read
 * back through the same database path, so the screen receives FIRST_INIT again with the new data.
 * The full list and the visible slice are shared by all methods, and addMorePage grows the slice
 * LENGTH rows at a time.
 */
package com.jalmerel.www.business.discovery.socialCircle.detail.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.FriendsRankEntity;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.bean.RankByDayEntity;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.db.base.model.RankByDayEntityManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.net.FriendNetManager;
import com.jalmerel.www.net.GroupNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialCircleDetailModel {
    /**
     * One-based page counter; the visible slice holds at most PAGE_NUM * LENGTH rows, and the
     * counter only grows, so a reload keeps the current page count.
     */
    private int PAGE_NUM = 1;
    private static final int LENGTH = 20;// 一页面的数据

    private int TOTAL_UI_NUM = 0;
    private List<RankByDayEntity> mRankByDayEntityList = new ArrayList<RankByDayEntity>();// 所有的数据
    /**
     * The UI list is one object for the model's lifetime, cleared and refilled in place, so an
     * adapter holding it sees each new slice; the full list above is instead replaced on every
     * load.
     */
    private List<RankByDayEntity> mRankByDayEntityUIList = new ArrayList<RankByDayEntity>();// 具体UI分页放入的数据
    private Context mContext;
    private ISocialCircleDetailModel mIUIControl;
    private GroupEntity mGroupEntity;


    public SocialCircleDetailModel(Context context, ISocialCircleDetailModel imodel) {
        this.mContext = context;
        this.mIUIControl = imodel;
    }

    /**
     * mGroupEntity must be set first because both the database read and the network request read
     * its group id.
     */
    public void init(GroupEntity groupEntity) {
        this.mGroupEntity = groupEntity;
        getLocalGroupFromDb();

        requestGroupEntityDayStepRank();
        refreshFriendLocalDbFromNet();
    }

    // 友圈列表总人数
    public int getGroupMemberNum() {
        return mRankByDayEntityList == null ? 0 : mRankByDayEntityList.size();
    }

    // 增加具体UI页面
    public void addMorePage() {
        // Example with 45 rows: the first call makes PAGE_NUM 2 and the limit 40, so 40 rows are
        // copied and HAS_MORE is sent; the next call makes the limit 60, all 45 rows are copied
        // and NO_MORE is sent.
        PAGE_NUM++;
        TOTAL_UI_NUM = PAGE_NUM * LENGTH;
        mRankByDayEntityUIList.clear();

        int size = mRankByDayEntityList.size();
        if (size > TOTAL_UI_NUM) {
            for (int i = 0; i < TOTAL_UI_NUM; i++) {
                mRankByDayEntityUIList.add(mRankByDayEntityList.get(i));
            }
            mIUIControl.getGroupEntitiesSuccess(State.HAS_MORE);
        } else if (size <= TOTAL_UI_NUM) {// 是最后一页
            for (int i = 0; i < size; i++) {
                mRankByDayEntityUIList.add(mRankByDayEntityList.get(i));
            }
            mIUIControl.getGroupEntitiesSuccess(State.NO_MORE);
        }
    }

    // 获取我的排名
    public int getRank() {
        int rank = 0;
        // The result is the one-based position of the current user in the full list in its stored
        // order, or 0 when the user is absent; ids are compared as strings.
        UserInfoEntity user = UserInfoEntityManager.find();
        String userId = user.getId();
        int size = mRankByDayEntityList.size();
        for (int i = 0; i < size; i++) {
            RankByDayEntity entity = mRankByDayEntityList.get(i);
            if (userId.equals(String.valueOf(entity.getUserId()))) {
                rank = i + 1;
                break;
            }
        }
        return rank;
    }

    // 第一次进入，先查询本地数据库
    private void getLocalGroupFromDb() {
        try {
            // The full list is swapped for the database rows of this group; an empty result sends
            // no callback and leaves the screen as it was, and any exception is only logged.
            mRankByDayEntityList = RankByDayEntityManager.findAllByGroupId(mGroupEntity.getGroupId());
            if (!MyTextUtils.isEmpty(mRankByDayEntityList)) {
                mRankByDayEntityUIList.clear();
                TOTAL_UI_NUM = PAGE_NUM * LENGTH;
                int size = mRankByDayEntityList.size();
                // All three branches copy min(size, TOTAL_UI_NUM) rows: with a limit of 20, 30
                // stored rows give 20 and 12 give 12.
                if (size > TOTAL_UI_NUM) {
                    for (int i = 0; i < TOTAL_UI_NUM; i++) {
                        mRankByDayEntityUIList.add(mRankByDayEntityList.get(i));
                    }
                } else if (size == TOTAL_UI_NUM) {
                    for (int i = 0; i < TOTAL_UI_NUM; i++) {
                        mRankByDayEntityUIList.add(mRankByDayEntityList.get(i));
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        mRankByDayEntityUIList.add(mRankByDayEntityList.get(i));
                    }
                }
                mIUIControl.getGroupEntitiesSuccess(State.FIRST_INIT);
            }
        } catch (Exception e) {
            Lg.e("", e);
        }

    }

    public List<RankByDayEntity> getRankByDayEntityUIList() {
        return mRankByDayEntityUIList;
    }

    /**
     * 从服务器获取数据，然后再进行页面刷新，同时将数据更新到本地数据库
     */
    public void requestGroupEntityDayStepRank() {

        GroupNetManager.requestStepNumRank(mGroupEntity.getGroupId(), new CommOkhttpCallBack<Object>() {
            @Override
            public void onError() {
                // TODO 网络异常
            }

            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {

                try {
                    // The reply data is read as a JSON object whose rankList array is parsed into
                    // entities; a failure while parsing is only logged.
                    JSONObject obj = new JSONObject(re.getData().toString());
                    obj.optInt("myRank");
                    mRankByDayEntityList = JSON.parseArray(obj.getString("rankList"), RankByDayEntity.class);
                    if (mRankByDayEntityList == null) {
                        mRankByDayEntityList = new ArrayList<RankByDayEntity>();
                        mRankByDayEntityUIList.clear();
                        mIUIControl.getGroupEntitiesNULL();
                    } else {
                        for (int i = 0; i < mRankByDayEntityList.size(); i++) {
                            // Each row is stamped with this group's id so that the per-group
                            // delete and the read by group id that follow find it.
                            mRankByDayEntityList.get(i).setGroupId(mGroupEntity.getGroupId());
                        }
                        // Old rows for the group are removed before inserting so members missing
                        // from the new ranking do not remain.
                        RankByDayEntityManager.deleteAllByGroupId(mGroupEntity.getGroupId());// 先清除
                        RankByDayEntityManager.insertOrReplace(mRankByDayEntityList);
                        // Reading back keeps the same path and PAGE_NUM slice as the first load;
                        // that read sends no callback for an empty list, hence the explicit NULL
                        // notice below.
                        getLocalGroupFromDb();
                        if (MyTextUtils.isEmpty(mRankByDayEntityList)) {
                            mRankByDayEntityUIList.clear();
                            mIUIControl.getGroupEntitiesNULL();
                        }
                    }
                } catch (Exception e) {
                    Lg.e("", e);
                }

            }
        });
    }

    private void refreshFriendLocalDbFromNet() {
        FriendNetManager.requestFriendFromNet(new CommOkhttpCallBack<Object>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                // Only a 200 code with data replaces the friend table; every row is deleted first
                // and each friend is parsed and inserted one by one, so an exception midway leaves
                // only the rows inserted before it.
                if (re.getCode() == 200 && re.getData() != null) {
                    try {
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
        }, 61442);
    }

    /**
     * FIRST_INIT comes from each database load, including the one after a server refresh; HAS_MORE
     * and NO_MORE come only from addMorePage.
     */
    public enum State { // 1.增加了数据,刷新页面 2.是最后一页，刷新页面
        FIRST_INIT, HAS_MORE, NO_MORE
    }
}
