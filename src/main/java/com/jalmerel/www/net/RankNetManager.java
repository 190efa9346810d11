/*
 * Wraps the brand ranking endpoints: today's, this week's and this month's step-count ranks, plus
 * a like action. Each method builds a HashMap, adds CustomConfig's public parameters, then adds
 * its own keys. It then sends them to the host plus a path constant with the code 1002, the
 * session id and the caller's callback through OkHttpClientUtil's shared instance.
 */
package com.jalmerel.www.net;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;

import java.util.HashMap;

public class RankNetManager {
    public static final String QUERY_TODAY_STEP_NUM_RANK = "/brandRank/queryTodayStepNumRank.htm";
    public static final String QUERY_WEEK_STEP_NUM_RANK = "/brandRank/queryWeekStepNumRank.htm";
    public static final String QUERY_MONTH_STEP_NUM_RANK = "/brandRank/queryMonthStepNumRank.htm";
    public static final String RANK_LIKE = "/brandRank/rankLike.htm";

    /**
     * 今日步数榜
     */
    public static void requestTodayStepNumRank(String rankCount, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        // rankCount is sent unchanged as "size". The three rank queries differ only in their path
        // constant.
        params.put("size", rankCount);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + QUERY_TODAY_STEP_NUM_RANK,
                1002, params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 周排行榜
     */
    public static void requestWeekStepNumRank(String rankCount, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        params.put("size", rankCount);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + QUERY_WEEK_STEP_NUM_RANK,
                1002, params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 月排行榜
     */
    public static void requestMonthStepNumRank(String rankCount, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        params.put("size", rankCount);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + QUERY_MONTH_STEP_NUM_RANK,
                1002, params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 排行榜点赞
     *
     * @param userId    用户自己的userID
     * @param toUserId  被点赞用户的ID
     * @param likeType  点赞类型
     * @param mCallBack 回调
     */
    public static void requestBrandRankLike(String userId, String toUserId, int likeType, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);

        // Here the caller supplies userId, unlike the group admin calls, which read the id from
        // CustomConfig.
        params.put("userId", userId);
        params.put("toUserId", toUserId);
        // The int is sent as its decimal string, for example 1 becomes "1". What each value means
        // is not defined in this code.
        params.put("type", "" + likeType);

        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + RANK_LIKE,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }
}
