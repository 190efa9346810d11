/*
 * Calls AddFriendModel's scan lookup directly with hand-written code texts. Whichever callback
 * fires stores its answer in one field. Each text is checked against the expected user id or
 * failure State.
 */
package com.jalmerel.www.business.mine.friend.addFriend.model;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.FriendsRankEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.mine.MineHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** What a scanned code leads to: only a user's code (type "1001" with a userNum) is searched for. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendModelTest {

    /**
     * Holds a String user id on success or an AddFriendModel.State on failure; it is reset to null
     * before each scan.
     */
    private Object answer;

    /**
     * The loading-dialog callback is ignored; only the two outcome callbacks matter.
     */
    private final IAddFriendModel view = new IAddFriendModel() {
        @Override
        public void showLoadingDialog(String message) {
        }

        @Override
        public void searchFriendSuccess(String userId) {
            answer = userId;
        }

        @Override
        public void searchFriendFailed(AddFriendModel.State state) {
            answer = state;
        }
    };

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Each scan uses a new model and waits up to ten seconds for either callback, so one scan's
     * answer cannot leak into the next.
     */
    private Object scan(String code) throws Exception {
        answer = null;
        AddFriendModel model = new AddFriendModel(RuntimeEnvironment.getApplication(), view);
        model.init(true);
        model.findFriendFromNetByScanQR(code);
        Host.until(() -> answer != null, 10000);
        return answer;
    }

    @Test
    public void onlyAUsersCodeOfAnotherUserIsSearchedFor() throws Exception {
        JSONObject stranger = MineHost.user("Zoe");
        JSONObject friend = MineHost.user("Max");
        JSONObject me = MineHost.newUser();
        // Max is written only into the local ranking table, with no friendship on the server, and
        // that alone makes his code count as ALREADY_EXIST.
        FriendsRankEntity known = new FriendsRankEntity();
        known.setUserId(friend.getIntValue("id"));
        known.setUserNum(friend.getString("userNum"));
        known.setNickName("Max");
        FriendsRankEntityManager.insertOrReplace(known);

        assertEquals(stranger.getString("id"), scan("{\"type\":\"1001\",\"userNum\":\"" + stranger.getString("userNum") + "\"}"));
        // A well-formed code with type 1002 is refused as SCAN_NO_BUSINESS, even though the
        // userNum is real.
        assertEquals(AddFriendModel.State.SCAN_NO_BUSINESS, scan("{\"type\":\"1002\",\"userNum\":\"" + stranger.getString("userNum") + "\"}"));
        // A missing userNum, a missing type, or a bare number that is not JSON all give
        // SCAN_ERROR.
        assertEquals(AddFriendModel.State.SCAN_ERROR, scan("{\"type\":\"1001\"}"));
        assertEquals(AddFriendModel.State.SCAN_ERROR, scan("{\"userNum\":\"" + stranger.getString("userNum") + "\"}"));
        assertEquals(AddFriendModel.State.SCAN_ERROR, scan(stranger.getString("userNum")));
        assertEquals(AddFriendModel.State.MYSELF, scan("{\"type\":\"1001\",\"userNum\":\"" + me.getString("userNum") + "\"}"));
        assertEquals(AddFriendModel.State.ALREADY_EXIST, scan("{\"type\":\"1001\",\"userNum\":\"" + friend.getString("userNum") + "\"}"));
        // A well-formed user code whose number matches no user gives MAKE_NO_EXIST.
        assertEquals(AddFriendModel.State.MAKE_NO_EXIST, scan("{\"type\":\"1001\",\"userNum\":\"899999999\"}"));
    }
}
