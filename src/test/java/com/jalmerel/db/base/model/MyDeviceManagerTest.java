package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.util.BaseDBTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceManagerTest {

    @Before
    public void setUp() {
        MyDeviceManager.deleteAll();
    }

    private static MyDevice shoe(int deviceId, boolean isDefault, String macId) {
        return new MyDevice(deviceId, isDefault, macId, 1, "跑鞋", "", "2017-03-01", 0, 500);
    }

    /** Reads the table again instead of the session's cached entities. */
    private static void reread() {
        BaseDBTool.INSTANCE.getDaoSession().clear();
    }

    @Test
    public void aBoundShoeIsSavedAndMadeTheDefault() {
        MyDeviceManager.insertOrReplace(shoe(101, true, "C8:FD:19:00:00:01"));
        // The new shoe as the server lists it after binding, then made the default (MyShoeModel).
        MyDeviceManager.insertOrReplace(shoe(102, false, "c8:fd:19:00:00:02"));
        MyDeviceManager.setDefaultDevice(102);

        reread();
        MyDevice def = MyDeviceManager.findByIsDefault(true);
        assertEquals(102, (int) def.getDeviceId());
        assertEquals("C8:FD:19:00:00:02", def.getMacId());
        assertFalse(MyDeviceManager.findByDeviceId(101).getIsDefault());
        List<MyDevice> all = MyDeviceManager.findAll();
        assertEquals(2, all.size());
        assertEquals(102, (int) all.get(0).getDeviceId());
    }

    @Test
    public void theDefaultSwitchKeepsOneDefaultPerMacId() {
        // Nothing to switch: no error, nothing written.
        MyDeviceManager.setDefaultDevice(1);
        assertEquals(0, MyDeviceManager.findAll().size());

        // Two defaults (an inconsistent list): switching leaves exactly one.
        MyDeviceManager.insertOrReplace(shoe(1, true, "00:00:00:00:00:0A"));
        MyDeviceManager.insertOrReplace(shoe(2, true, "00:00:00:00:00:0B"));
        MyDeviceManager.setDefaultDevice(1);
        reread();
        assertTrue(MyDeviceManager.findByDeviceId(1).getIsDefault());
        assertFalse(MyDeviceManager.findByDeviceId(2).getIsDefault());

        // The same shoe saved again with a lower-case MAC replaces its row, keeping one key.
        MyDeviceManager.insertOrReplace(shoe(2, false, "00:00:00:00:00:0b"));
        reread();
        assertEquals(2, MyDeviceManager.findAll().size());
    }
}
