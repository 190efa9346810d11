/*
 * Static helpers around the friends-rank DAO taken from the shared session held by
 * BaseDBTool.INSTANCE, covering bulk writes, full load and delete, and lookups of a friend by
 * phone number or by user id. Each call fetches the DAO afresh from that session, so nothing is
 * cached here.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.FriendsRankEntity;
import com.jalmerel.db.base.dao.FriendsRankEntityDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class FriendsRankEntityManager {
	public static void insertOrReplace(FriendsRankEntity entity) {
		BaseDBTool.INSTANCE.getDaoSession().getFriendsRankEntityDao()
				.insertOrReplace(entity);
	}

	public static void insertOrReplace(List<FriendsRankEntity> entityList) {
		// The list overload writes all rows in one transaction, so a failure leaves none of them
		// written.
		BaseDBTool.INSTANCE.getDaoSession().getFriendsRankEntityDao()
				.insertOrReplaceInTx(entityList);
	}

	public static List<FriendsRankEntity> findAll() {
		return BaseDBTool.INSTANCE.getDaoSession()
				.getFriendsRankEntityDao().loadAll();
	}

	/** 删除所有 */
	public static void deleteAll() {
		BaseDBTool.INSTANCE.getDaoSession().getFriendsRankEntityDao()
				.deleteAll();
	}

	/** 使用手机号判断好友是否存在 */
	public static int isExistNum(String friendNum) {
		QueryBuilder<FriendsRankEntity> qb = BaseDBTool.INSTANCE
				.getDaoSession().getFriendsRankEntityDao().queryBuilder();

		// Matches rows whose UserNum column equals the given number; only the first match is used.
		List<FriendsRankEntity> list = qb
				.where(FriendsRankEntityDao.Properties.UserNum
						.eq(friendNum)).list();
		if (list != null && list.size() != 0) {
			// Returns the friend's user id, not a count; 0 is returned when no row has that
			// number.
			return list.get(0).getUserId();
		}
		return 0;
	}

	/** 使用好友信息判断是否存在 */
	public static boolean isExistId(int friendId) {
		QueryBuilder<FriendsRankEntity> qb = BaseDBTool.INSTANCE
				.getDaoSession().getFriendsRankEntityDao().queryBuilder();

		// Only existence is checked, so the whole matching list is loaded and then discarded.
		List<FriendsRankEntity> list = qb
				.where(FriendsRankEntityDao.Properties.UserId
						.eq(friendId)).list();
		if (list != null && list.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	public static FriendsRankEntity getFriend(int friendsId) {
		QueryBuilder<FriendsRankEntity> qb = BaseDBTool.INSTANCE
				.getDaoSession().getFriendsRankEntityDao().queryBuilder();

		List<FriendsRankEntity> list = qb
				.where(FriendsRankEntityDao.Properties.UserId
						.eq(friendsId)).list();
		// When several rows share the user id, the first row returned by the query is the one
		// given back; no order is set.
		if (list != null && list.size() != 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
}
