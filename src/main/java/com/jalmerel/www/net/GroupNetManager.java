/*
 * Wraps each group endpoint in its own static method. These cover listing, searching and loading
 * groups, joining, quitting and disbanding, creating and editing, member lists, step-rank likes,
 * join audits, kicking members and inviting friends. Each method follows the same pattern: a new
 * HashMap, then CustomConfig.INSTANCE.addPublicParams, then its own keys, then a call to
 * OkHttpClientUtil.getInstance() with the host plus a private path constant, the session id and
 * the callback. Most methods use doNetWork with the code 1002. requestGroupMemberNewList passes
 * 1001 instead, and the two methods that take an image File use doNetWorkWithFile, which takes no
 * code. Admin actions read the acting user's id from CustomConfig rather than from a parameter.
 */
package com.jalmerel.www.net;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.io.File;
import java.util.HashMap;

public class GroupNetManager {

    /**
     * These private paths are joined directly onto the host string. The .json member-list path is
     * used only by requestGroupMemberNewList.
     */
    private final static String GROUP_GET_MY = "/group/queryMyGroupList.htm";
    private final static String GROUP_GET_HOT = "/group/queryHotGroupList.htm";
    private final static String GROUP_SEARCH_GROUP = "/group/searchGroup.htm";
    private final static String GROUP_LOAD_BY_GROUPID = "/group/loadGroupByGroupId.htm";
    private final static String GROUP_APPLY_JOIN_GROUP = "/group/applyJoinGroup.htm";
    private final static String GROUP_DISBAND_GROUP = "/group/disbandGroup.htm";
    private final static String GROUP_QUIT_GROUP = "/group/quitGroup.htm";
    private final static String GROUP_CREATE_GROUP = "/group/createGroup.htm";
    private final static String GROUP_QUERY_MEMBER_LIST = "/group/queryMemberList.htm";
    private final static String GROUP_QUERY_STEP_NUM_RANK = "/group/queryStepNumRank.htm";
    private final static String GROUP_STEP_NUM_RANK_LIKE = "/group/stepNumRankLike.htm";
    private static final String GROUP_UPDATE_GROUP_INFO = "/group/updateGroupInfo.htm";
    private static final String GROUP_QUERY_AUDIT_LIST = "/group/queryAuditList.htm";
    private static final String GROUP_KICK_OUT = "/group/kickout.htm";
    private static final String GROUP_AUDIT = "/group/audit.htm";
    private static final String GROUP_ADD_FRIEND_MEMBER = "/group/addFriendMember.htm";
    private static final String GROUP_QUERY_MEMBER_LIST_NEW = "/group/loadMemList.json";

    /**
     * 我的群列表
     */
    public static void requestMyGroupList(CommOkhttpCallBack<Object> mCallBack) {
        // Sends no keys of its own, only the public parameters and the session id.
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_GET_MY,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 根据群id拉取群详细信息
     */
    public static void requestGroupDetail(String groupId, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        // The single id is sent under the plural key "groupIds", while every other method here
        // uses "groupId".
        params.put("groupIds", groupId);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_LOAD_BY_GROUPID,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 热门群列表
     */
    public static void requestHotGroupList(CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_GET_HOT,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 搜索群
     */
    public static void requestSearchGroup(String groupId, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        // The argument is named groupId but is sent under the free-text key "searchStr", so any
        // search text can be passed.
        params.put("searchStr", groupId);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_SEARCH_GROUP,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 申请加入群
     */
    public static void requestApplyJosinGroup(String groupId, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        // Applying to join, disbanding and quitting all send the same single groupId key and
        // differ only in their path constant.
        params.put("groupId", groupId);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_APPLY_JOIN_GROUP,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 解散群
     */
    public static void requestDisbandGroup(String groupId, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        params.put("groupId", groupId);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_DISBAND_GROUP,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }


    /**
     * 退出群
     */
    public static void requestQuitGroup(String groupId, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        params.put("groupId", groupId);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_QUIT_GROUP,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 创建群
     */
    public static void requestCreateGroup(File image, String name, String talk, String city, String address, float lon, float lat, String memberIds, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        params.put("name", name);
        params.put("talk", talk);
        // A null city or address becomes an empty string. name, talk and memberIds are put as
        // given, so a null among them is stored as a null value.
        params.put("city", city == null ? "" : city);
        params.put("address", address == null ? "" : address);
        // Appending the float to "" gives its default string form, so 116.4f becomes "116.4".
        params.put("addrLon", lon + "");
        params.put("addrLat", lat + "");
        // memberIds is sent under "memList", the same key the admin invite uses for its invitee
        // ids.
        params.put("memList", memberIds);
        // The image goes to doNetWorkWithFile together with the map, and unlike doNetWork no
        // numeric code is passed.
        OkHttpClientUtil.getInstance().doNetWorkWithFile(image,
                CustomConfig.INSTANCE.getHost() + GROUP_CREATE_GROUP,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 群成员列表
     */
    public static void requestGroupMemberList(String groupId, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        params.put("groupId", groupId);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_QUERY_MEMBER_LIST,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 群成员列表(新接口)
     */
    public static void requestGroupMemberNewList(String groupId, String lastUserGroupId, String timestamp, String size, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        params.put("groupId", groupId);
        params.put("lastUserGroupId", lastUserGroupId);
        // timestamp is left out of the map entirely when MyTextUtils.isEmpty reports it empty.
        // lastUserGroupId and size are always put, even when null.
        if (!MyTextUtils.isEmpty(timestamp)) {
            params.put("timestamp", timestamp);
        }
        params.put("size", size);
        // This call passes 1001 with a .json path, where the older member-list call passes 1002
        // with a .htm path.
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_QUERY_MEMBER_LIST_NEW,
                1001,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 拉取排行榜里面的步数
     */
    public static void requestStepNumRank(String groupId, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        // Only the group id is sent here, and the rank data comes back through the callback.
        params.put("groupId", groupId);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_QUERY_STEP_NUM_RANK,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 排行榜点赞
     * ToUserId	被点赞用户ID
     * GroupId	群ID
     * Type	类型：true:点赞、false:取消点赞
     */
    public static void requestStepNumRankLike(String toUserId, String groupId, boolean type, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        params.put("toUserId", toUserId);
        params.put("groupId", groupId);
        // The boolean is sent as the literal string "true" (like) or "false" (cancel like), as the
        // method comment describes.
        params.put("type", type ? "true" : "false");
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_STEP_NUM_RANK_LIKE,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 更新群信息
     * groupId	群ID
     * name	群名
     * talk	群备注
     * city	城市
     * address	群地址
     * addrLon	群地址经度
     * addrLat	群地址纬度
     */
    public static void requestUpdateGroupInfo(String groupId, File image, String name, String desc, String city, String address, float lon, float lat, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        // groupId is added on top of the fields that requestCreateGroup also sends.
        params.put("groupId", groupId);
        params.put("name", name);
        // The desc parameter is sent under "talk", the same key requestCreateGroup uses for its
        // talk argument.
        params.put("talk", desc);
        // Null city and address are handled as in requestCreateGroup, and lon and lat are
        // formatted the same way.
        params.put("city", city == null ? "" : city);
        params.put("address", address == null ? "" : address);
        params.put("addrLon", lon + "");
        params.put("addrLat", lat + "");
        // As in group creation, the image travels with the form fields through doNetWorkWithFile.
        OkHttpClientUtil.getInstance().doNetWorkWithFile(image,
                CustomConfig.INSTANCE.getHost() + GROUP_UPDATE_GROUP_INFO,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 查看群申请列表
     */
    public static void requestAuditList(String groupId, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        // Only the group id is needed to list its pending join requests.
        params.put("groupId", groupId);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_QUERY_AUDIT_LIST,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 踢出群成员
     */
    public static void requestDeleteUserInGroup(String groupId, String userIDS, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        params.put("groupId", groupId);
        // adminUserId is read from CustomConfig.INSTANCE.getUserId(), not from a parameter, so the
        // kick is sent as whichever user CustomConfig currently holds.
        params.put("adminUserId", CustomConfig.INSTANCE.getUserId());
        params.put("userIds", userIDS);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_KICK_OUT,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 审核入群申请
     */
    public static void requestAuditGroup(String groupId, String toIds, boolean isAgree, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        params.put("groupId", groupId);
        // toIds is sent under the singular key "objUserId", and the decision is sent as the string
        // "true" or "false".
        params.put("objUserId", toIds);
        params.put("audit", isAgree ? "true" : "false");
        // As with kicking, the admin id comes from CustomConfig and not from the caller.
        params.put("adminUserId", CustomConfig.INSTANCE.getUserId());
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_AUDIT,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 管理员邀请好友入群
     */
    public static void requestInviteFriendsIntoGroupByAdmin(String groupId, String toIds, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        // The invitation carries the stored user id as adminUserId and the invitee ids under
        // "memList".
        params.put("adminUserId", CustomConfig.INSTANCE.getUserId());
        params.put("groupId", groupId);
        params.put("memList", toIds);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GROUP_ADD_FRIEND_MEMBER,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }
}
