package com.jalmerel.db.base.model;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.www.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserInfoEntityManagerTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The table holds only the logged-in user; logout empties it before the next login.
        UserInfoEntityManager.deleteAll();
    }

    @Test
    public void aLoggedInUsersProfileIsSavedAndReadBack() throws Exception {
        JSONObject user = Host.login();
        // Read the table itself, not the session's cached entity.
        BaseDBTool.INSTANCE.getDaoSession().clear();
        UserInfoEntity saved = UserInfoEntityManager.find();
        assertEquals(user.getString("id"), saved.getId());
        assertEquals(user.getString("nickName"), saved.getNickName());
        assertEquals("175", saved.getHeight());
        assertEquals("65", saved.getWeight());
        assertEquals("1", saved.getUserType());
        assertEquals(CustomConfig.INSTANCE.getAppSessionId(), saved.getAppSessionId());

        // An edited profile is saved again under the same id: replaced, not added.
        saved.setWeight("70");
        UserInfoEntityManager.insertOrReplace(saved);
        BaseDBTool.INSTANCE.getDaoSession().clear();
        assertEquals(1, BaseDBTool.INSTANCE.getDaoSession().getUserInfoEntityDao().count());
        assertEquals("70", UserInfoEntityManager.findById(user.getString("id")).getWeight());
        assertNull(UserInfoEntityManager.findById("0"));
    }
}
