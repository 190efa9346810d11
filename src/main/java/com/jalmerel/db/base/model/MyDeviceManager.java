/*
 * Static helpers for the user's saved devices, reached through the DAO of the shared session in
 * BaseDBTool.INSTANCE. Devices are looked up by default flag or device id, listed with the default
 * first or ordered by MacId, and written back by insert-or-replace. setDefaultDevice loads the
 * list from findAll, moves the default flag to one device and saves the whole list in one
 * transaction.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.dao.MyDeviceDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 我的手环实体操作
 */
public class MyDeviceManager {

	/** 插入新实体，如果实体已存在则替换 */
	public static void insertOrReplace(MyDevice entity) {
		BaseDBTool.INSTANCE.getDaoSession().getMyDeviceDao()
				.insertOrReplace(entity);
	}

	/** 插入新实体，如果实体已存在则替换 */
	public static void insertOrReplace(List<MyDevice> entityList) {
		BaseDBTool.INSTANCE.getDaoSession().getMyDeviceDao()
				.insertOrReplaceInTx(entityList);
	}

	/** 根据是否默认查询 */
	public static MyDevice findByIsDefault(boolean isDefault) {
		QueryBuilder<MyDevice> qb = BaseDBTool.INSTANCE.getDaoSession()
				.getMyDeviceDao().queryBuilder();
		List<MyDevice> list = qb
				.where(MyDeviceDao.Properties.IsDefault.eq(isDefault)).list();
		// Returns the first device whose IsDefault matches, or null; no order is applied, so with
		// several matches the one returned is whichever the query gives first.
		if (null != list && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/** 根据设备id查询某个设备 */
	public static MyDevice findByDeviceId(int deviceId) {
		QueryBuilder<MyDevice> qb = BaseDBTool.INSTANCE.getDaoSession()
				.getMyDeviceDao().queryBuilder();
		List<MyDevice> list = qb
				.where(MyDeviceDao.Properties.DeviceId.eq(deviceId)).list();
		if (null != list && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/** 设置某个手环为默认 */
	public static void setDefaultDevice(int deviceId) {
		// Works on the full list so that the flag can be cleared on every other device in the same
		// pass.
		List<MyDevice> deviceList = findAll();
		if (null != deviceList && deviceList.size() > 0) {
			for (MyDevice myDevice : deviceList) {
				// Every device with this id becomes default; if no device has it, the loop only
				// clears flags and no device ends up default.
				if (myDevice.getDeviceId() == deviceId) {
					myDevice.setIsDefault(true);
				} else {
					if (myDevice.getIsDefault()) {
						myDevice.setIsDefault(false);
					}
				}
			}
			// Saves all devices in one transaction, including ones whose flag did not change.
			insertOrReplace(deviceList);
		}
	}

	/** 查询全部实体 */
	public static List<MyDevice> findAll() {
		QueryBuilder<MyDevice> qb = BaseDBTool.INSTANCE.getDaoSession()
				.getMyDeviceDao().queryBuilder();
		// Sorting IsDefault descending puts the device flagged as default ahead of the others.
		qb.orderDesc(MyDeviceDao.Properties.IsDefault);
		return qb.list();
	}

	/** 以macId排序查询 */
	public static List<MyDevice> findAllOrderByMacId() {
		QueryBuilder<MyDevice> qb = BaseDBTool.INSTANCE.getDaoSession()
				.getMyDeviceDao().queryBuilder();
		// Sorted descending by MacId, so the highest MacId comes first, despite what the name
		// suggests.
		return qb.orderDesc(MyDeviceDao.Properties.MacId).list();
	}

	/** 删除 */
	public static void delete(MyDevice entity) {
		BaseDBTool.INSTANCE.getDaoSession().getMyDeviceDao().delete(entity);
	}

	/** 删除所有 */
	public static void deleteAll() {
		BaseDBTool.INSTANCE.getDaoSession().getMyDeviceDao().deleteAll();
	}
}
