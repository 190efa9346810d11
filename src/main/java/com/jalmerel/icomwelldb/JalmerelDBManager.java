/*
 * Stores and derives pedometer data in one SQLite database reached through a single shared
 * connection. Minute rows come in through insertMinutesStepDetail, which keeps whichever reading
 * has the larger run plus walk total. notifyDayStepDataChanged then reads a day's minutes and sync
 * times, builds 15-minute and segment rows through QuarterStepDataUtil and SegmentDataUtil,
 * replaces that day's rows, posts message 153 and, when asked, stamps the day's updateTime.
 * queryAllNeedUploadDate lists days whose uploadTime lags updateTime, and
 * insertOrUpgradeUploadTime records an upload. Day keys are sdf text and timestamps are sdff text,
 * and access methods print and swallow database exceptions, so failures surface as null, empty or
 * false results.
 */
package com.jalmerel.icomwelldb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.icomwelldb.entity.QuarterStepData;
import com.jalmerel.icomwelldb.entity.SegmentStepData;
import com.jalmerel.icomwelldb.entity.SourceDeviceCmdData;
import com.jalmerel.icomwelldb.entity.StepTargetEditHistory;
import com.jalmerel.icomwelldb.tools.QuarterStepDataUtil;
import com.jalmerel.icomwelldb.tools.SegmentDataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class JalmerelDBManager {
	/**
	 * Column names used when reading minutesStepDetail rows; COLUMN_DATE also serves the date
	 * column of the quarter, device command, user info, sync and step target tables.
	 */
	private static final String COLUMN_USERID = "userId";
	private static final String COLUMN_DATE = "date";
	private static final String COLUMN_HOUR = "hour";
	private static final String COLUMN_MINUTES = "minutes";
	private static final String COLUMN_RUN = "run";
	private static final String COLUMN_WALK = "walk";
	private static final String COLUMN_FRONTFOOT = "frontFoot";
	private static final String COLUMN_MIDDLEFOOT = "middleFoot";
	private static final String COLUMN_BACKFOOT = "backFoot";
	private static final String COLUMN_INNER = "inner";
	private static final String COLUMN_NORMAL = "normal";
	private static final String COLUMN_OUTER = "outer";
	private static final String COLUMN_DISTANCE = "distance";
	private static final String COLUMN_CALORIES = "calories";
	/**
	 * Single instance created by the first getInstance call; every later call returns it, so the
	 * context and name passed on later calls have no effect.
	 */
	private static JalmerelDBManager manager = null;
	/**
	 * One writable connection opened in the constructor and shared by every method for the life of
	 * the singleton; methods run their own begin/end transaction pairs on it.
	 */
	private SQLiteDatabase db = null;
	/**
	 * Monitor taken around construction of the singleton in both getInstance overloads.
	 */
	private static final Object lock = "lock_database";

	/**
	 * Formats day keys as yyyy-MM-dd; because this text is the prefix of every sdff string, a LIKE
	 * with day plus % matches all timestamps of that day.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Formats full timestamps (segment start and end, sendTime, uploadTime, sync times); parsing
	 * uses the same pattern, so stored text must follow it.
	 */
	private SimpleDateFormat sdff;

	/**
	 * Opens the default database through JalmerelDBHelper and keeps the writable handle; runs only
	 * once, from getInstance.
	 */
	private JalmerelDBManager(Context context) {
		JalmerelDBHelper helper = new JalmerelDBHelper(context);
		this.db = helper.getWritableDatabase();
		this.sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		this.sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
	}

	/**
	 * Same as the default constructor but opens the database file given by name, passing 9 on to
	 * the helper.
	 */
	private JalmerelDBManager(Context context, String name) {
		JalmerelDBHelper helper = new JalmerelDBHelper(context, name, 9);
		this.db = helper.getWritableDatabase();
		this.sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		this.sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
	}

	/***
	 * 执行一次就可以了
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized JalmerelDBManager getInstance(Context context) {
		// The method is static synchronized, so the check and the creation already run under the
		// class lock; the application context is stored so that no Activity passed in is kept by
		// the singleton.
		if (manager == null) {
			synchronized (lock) {
				manager = new JalmerelDBManager(context.getApplicationContext());
			}
		}
		return manager;
	}

	/***
	 * 执行一次就可以了
	 *
	 * @param context
	 * @return
	 */
	public static synchronized JalmerelDBManager getInstance(Context context, String name) {
		// If the other overload ran first, this name is ignored and the default database stays in
		// use.
		if (manager == null) {
			synchronized (lock) {
				manager = new JalmerelDBManager(context.getApplicationContext(), name);
			}
		}
		return manager;
	}

	/***
	 * 插入表minutesStepDetail表数据
	 * 
	 * @param minutesStepDetails
	 */
	public synchronized void insertMinutesStepDetail(
			List<MinutesStepDetail> minutesStepDetails) {
		// A null or empty list writes nothing; the whole batch shares one transaction, so an
		// exception on any row skips setTransactionSuccessful and endTransaction rolls back the
		// rows already written.
		if (minutesStepDetails != null && minutesStepDetails.size() > 0) {
			db.beginTransaction();
			try {
				for (int i = 0; i < minutesStepDetails.size(); i++) {
					MinutesStepDetail minutesStepDetail = minutesStepDetails
							.get(i);
					MinutesStepDetail insertDetail = null;
					// Each incoming row is matched on the key userId, date, hour and minutes
					// before deciding between insert and update.
					String sql = "select * from minutesStepDetail where userId = ? and date = ? and hour = ? and minutes = ?";
					Cursor cursor = db.rawQuery(
							sql,
							new String[] {
									String.valueOf(minutesStepDetail.getUserId()),
									minutesStepDetail.getDate(),
									String.valueOf(minutesStepDetail.getHour()),
									String.valueOf(minutesStepDetail.getMinutes()) });
					// Copies the stored row; only its run and walk values take part in the
					// decision below.
					if (cursor != null && cursor.moveToFirst()) {
						insertDetail = new MinutesStepDetail();
						insertDetail
								.setUserId(cursor.getInt(cursor
										.getColumnIndex(COLUMN_USERID)));
						insertDetail
								.setDate(cursor.getString(cursor
										.getColumnIndex(COLUMN_DATE)));
						insertDetail
								.setHour(cursor.getInt(cursor
										.getColumnIndex(COLUMN_HOUR)));
						insertDetail.setMinutes(cursor.getInt(cursor
								.getColumnIndex(COLUMN_MINUTES)));
						insertDetail.setRun(cursor.getInt(cursor
								.getColumnIndex(COLUMN_RUN)));
						insertDetail.setWalk(cursor.getInt(cursor
								.getColumnIndex(COLUMN_WALK)));
						insertDetail.setFrontFoot(cursor.getInt(cursor
								.getColumnIndex(COLUMN_FRONTFOOT)));
						insertDetail.setMiddleFoot(cursor.getInt(cursor
								.getColumnIndex(COLUMN_MIDDLEFOOT)));
						insertDetail.setBackFoot(cursor.getInt(cursor
								.getColumnIndex(COLUMN_BACKFOOT)));
						insertDetail.setInner(cursor.getInt(cursor
								.getColumnIndex(COLUMN_INNER)));
						insertDetail.setNormal(cursor.getInt(cursor
								.getColumnIndex(COLUMN_NORMAL)));
						insertDetail.setOuter(cursor.getInt(cursor
								.getColumnIndex(COLUMN_OUTER)));
						insertDetail.setDistance(cursor.getFloat(cursor
								.getColumnIndex(COLUMN_DISTANCE)));
						insertDetail.setCalories(cursor.getFloat(cursor
								.getColumnIndex(COLUMN_CALORIES)));
					}
					// The cursor is closed before the write so it is not left open across execSQL.
					if (cursor != null) {
						cursor.close();
					}
					// Absent key means insert; present key is updated only when the new run plus
					// walk is larger. Example: stored run 3 walk 10 (13) and incoming run 0 walk
					// 20 (20) updates; incoming 5 plus 5 (10) or an equal 13 keeps the stored row.
					if (insertDetail == null) {
						// The positional VALUES list depends on the table's column order being
						// userId, date, hour, minutes, run, walk, frontFoot, middleFoot, backFoot,
						// inner, normal, outer, distance, calories.
						sql = "insert into minutesStepDetail values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
						this.db.execSQL(
								sql,
								new Object[] {
										minutesStepDetail.getUserId(),
										minutesStepDetail.getDate(),
										minutesStepDetail.getHour(),
										minutesStepDetail.getMinutes(),
										minutesStepDetail.getRun(),
										minutesStepDetail.getWalk(),
										minutesStepDetail.getFrontFoot(),
										minutesStepDetail.getMiddleFoot(),
										minutesStepDetail.getBackFoot(),
										minutesStepDetail.getInner(),
										minutesStepDetail.getNormal(),
										minutesStepDetail.getOuter(),
										minutesStepDetail.getDistance(),
										minutesStepDetail.getCalories() });
					} else if (insertDetail.getRun() + insertDetail.getWalk() < minutesStepDetail
							.getWalk() + minutesStepDetail.getRun()) {
						// When it wins the comparison, the update overwrites all ten measurement
						// columns, not only run and walk.
						sql = "UPDATE minutesStepDetail SET run = ?, walk = ?,frontFoot = ?,middleFoot = ?,backFoot = ?,inner = ?,normal = ?,outer = ?,distance = ?,calories = ? WHERE userId = ? and date = ? and hour = ? and minutes = ?";
						this.db.execSQL(
								sql,
								new Object[] {
										minutesStepDetail.getRun(),
										minutesStepDetail.getWalk(),
										minutesStepDetail.getFrontFoot(),
										minutesStepDetail.getMiddleFoot(),
										minutesStepDetail.getBackFoot(),
										minutesStepDetail.getInner(),
										minutesStepDetail.getNormal(),
										minutesStepDetail.getOuter(),
										minutesStepDetail.getDistance(),
										minutesStepDetail.getCalories(),
										minutesStepDetail.getUserId(),
										minutesStepDetail.getDate(),
										minutesStepDetail.getHour(),
										minutesStepDetail.getMinutes() });
					}
				}
				// Marks the batch for commit only after every row went through without an
				// exception.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/***
	 * 插入数据，也会插入同步到的数据
	 * 
	 * @param minutesStepDetail
	 */
	public void insertMinutesStepDetail(MinutesStepDetail minutesStepDetail) {
		// Skips null and rows whose eight counters sum to zero; distance and calories are not part
		// of this check, so a row with only those set is dropped.
		if (minutesStepDetail != null
				&& (minutesStepDetail.getRun() + minutesStepDetail.getWalk()
						+ minutesStepDetail.getFrontFoot()
						+ minutesStepDetail.getMiddleFoot()
						+ minutesStepDetail.getBackFoot()
						+ minutesStepDetail.getInner()
						+ minutesStepDetail.getNormal()
						+ minutesStepDetail.getOuter() != 0)) {
			try {
				// The lookup runs before beginTransaction because queryMinutesStepDetail begins
				// and ends its own transaction on the same connection.
				MinutesStepDetail insertDetail = queryMinutesStepDetail(
						minutesStepDetail.getUserId(),
						minutesStepDetail.getDate(), 
						minutesStepDetail.getHour(),
						minutesStepDetail.getMinutes());
				// The transaction spans only the single write below.
				db.beginTransaction();
				if (insertDetail == null) {
					String sql = "insert into minutesStepDetail values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					this.db.execSQL(
							sql,
							new Object[] { minutesStepDetail.getUserId(),
									minutesStepDetail.getDate(),
									minutesStepDetail.getHour(),
									minutesStepDetail.getMinutes(),
									minutesStepDetail.getRun(),
									minutesStepDetail.getWalk(),
									minutesStepDetail.getFrontFoot(),
									minutesStepDetail.getMiddleFoot(),
									minutesStepDetail.getBackFoot(),
									minutesStepDetail.getInner(),
									minutesStepDetail.getNormal(),
									minutesStepDetail.getOuter(),
									minutesStepDetail.getDistance(),
									minutesStepDetail.getCalories() });
					// Commit is marked only on the branch that wrote; when the stored total is
					// larger or equal nothing was changed, so ending without the flag discards
					// nothing.
					db.setTransactionSuccessful();
				} else if (insertDetail.getRun() + insertDetail.getWalk() < minutesStepDetail
						.getWalk() + minutesStepDetail.getRun()) {
					String sql = "UPDATE minutesStepDetail SET run = ?, walk = ?,frontFoot = ?,middleFoot = ?,backFoot = ?,inner = ?,normal = ?,outer = ?,distance = ?,calories = ? WHERE userId = ? and date = ? and hour = ? and minutes = ?";
					this.db.execSQL(
							sql,
							new Object[] {minutesStepDetail.getRun(),
									minutesStepDetail.getWalk(),
									minutesStepDetail.getFrontFoot(),
									minutesStepDetail.getMiddleFoot(),
									minutesStepDetail.getBackFoot(),
									minutesStepDetail.getInner(),
									minutesStepDetail.getNormal(),
									minutesStepDetail.getOuter(),
									minutesStepDetail.getDistance(),
									minutesStepDetail.getCalories(),
									minutesStepDetail.getUserId(),
									minutesStepDetail.getDate(),
									minutesStepDetail.getHour(),
									minutesStepDetail.getMinutes() });
					db.setTransactionSuccessful();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Ends the transaction opened after the lookup, whichever branch ran.
				db.endTransaction();
			}
		}
	}

	/***
	 * 插入15分钟统计表
	 */
	private void insertQuarterStepData(int userId,
			List<QuarterStepData> quarterStepDatas, Date day) {
		// A null or empty list leaves that day's existing quarter rows in place; otherwise the day
		// is cleared first and each row is inserted in its own transaction, so one failing row is
		// skipped and the rest are kept.
		if (quarterStepDatas != null && quarterStepDatas.size() > 0) {
			deleteQuarterStepData(userId, day);
			for (int i = 0; i < quarterStepDatas.size(); i++) {
				QuarterStepData quarterStepData = quarterStepDatas.get(i);
				try {
					this.db.beginTransaction();
					// Seven columns in table order: userId, day text, number, type, totalStep,
					// runTime, walkTime, matching the names read by queryQuarterStepDataByDate.
					String sql = "INSERT INTO quarterStepData VALUES(?,?,?,?,?,?,?)";
					this.db.execSQL(
							sql,
							new Object[] { userId, this.sdf.format(day),
									quarterStepData.getNumber(),
									quarterStepData.getType(),
									quarterStepData.getTotalStep(),
									quarterStepData.getRunTimes(),
									quarterStepData.getWalkTimes() });
					this.db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					this.db.endTransaction();
				}
			}
		}
	}

	/**
	 * Removes every quarter row of the user whose date text begins with the day, in its own
	 * transaction, before insertQuarterStepData writes the new set.
	 */
	private void deleteQuarterStepData(int userId, Date day) {
		String time = this.sdf.format(day);
		try {
			this.db.beginTransaction();
			String sql = "DELETE FROM quarterStepData WHERE date LIKE ? and userId = ?";
			this.db.execSQL(sql, new Object[] { time + "%", userId });
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
		}
	}

	/***
	 * 根据日期查询15分钟统计表数据
	 * 
	 * @param date
	 * @return
	 */
	public List<QuarterStepData> queryQuarterStepDataByDate(int userId,
			Date date) {
		// Returns null if the query fails before the list is created; otherwise a list, empty when
		// the day has no rows.
		List<QuarterStepData> quarterStepDatas = null;
		Cursor cursor = null;
		try {
			this.db.beginTransaction();
			// The bound day carries no wildcard, so LIKE here acts as a match against the whole
			// day text, ignoring ASCII case.
			String sql = "SELECT * FROM quarterStepData WHERE userId = ? and date like ?";
			cursor = this.db.rawQuery(sql,
					new String[] { String.valueOf(userId), this.sdf.format(date) });
			if (cursor != null) {
				quarterStepDatas = new ArrayList<>();
				// On an empty cursor moveToFirst leaves it after the last row, so the loop body
				// does not run and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					QuarterStepData quarterStepData = new QuarterStepData();
					quarterStepData.setUserId(userId);
					quarterStepData
							.setDay(cursor.getString(cursor
									.getColumnIndex(COLUMN_DATE)));
					quarterStepData.setNumber(cursor.getInt(cursor
							.getColumnIndex("number")));
					quarterStepData.setType(cursor.getInt(cursor
							.getColumnIndex("type")));
					quarterStepData.setTotalStep(cursor.getInt(cursor
							.getColumnIndex("totalStep")));
					quarterStepData.setRunTimes(cursor.getInt(cursor
							.getColumnIndex("runTime")));
					quarterStepData.setWalkTimes(cursor.getInt(cursor
							.getColumnIndex("walkTime")));
					quarterStepDatas.add(quarterStepData);
					cursor.moveToNext();
				}
				cursor.close();
			}
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
			// The finally block also closes the cursor when an exception stopped the loop before
			// the close above.
			if (cursor != null) {

				cursor.close();
			}
		}
		return quarterStepDatas;
	}

	/***
	 * 根据用户Id和日期查询指定日期数据
	 * 
	 * @param userId
	 * @param day
	 * @return
	 */
	public List<MinutesStepDetail> queryMinutesStepDetailByUserIdAndDay(
			int userId, Date day) {
		// Matches the date column exactly against the formatted day; distance and calories are not
		// read here, so returned objects leave those two unset.
		List<MinutesStepDetail> minutesStepDetails = new ArrayList<>();
		String sql = "select * from minutesStepDetail where userId = ? and date = ?";
		this.db.beginTransaction();
		Cursor cursor = null;
		try {
			cursor = this.db.rawQuery(
					sql,
					new String[] { String.valueOf(userId),
							this.sdf.format(day) });
			// moveToNext from the initial position visits each row once; with no ORDER BY, rows
			// come back in whatever order SQLite returns them.
			while (cursor != null && cursor.moveToNext()) {
				MinutesStepDetail minutesStepDetail = new MinutesStepDetail();
				minutesStepDetail.setUserId(cursor.getInt(cursor
						.getColumnIndex(COLUMN_USERID)));
				minutesStepDetail.setDate(cursor.getString(cursor
						.getColumnIndex(COLUMN_DATE)));
				minutesStepDetail.setHour(cursor.getInt(cursor
						.getColumnIndex(COLUMN_HOUR)));
				minutesStepDetail.setMinutes(cursor.getInt(cursor
						.getColumnIndex(COLUMN_MINUTES)));
				minutesStepDetail.setRun(cursor.getInt(cursor
						.getColumnIndex(COLUMN_RUN)));
				minutesStepDetail.setWalk(cursor.getInt(cursor
						.getColumnIndex(COLUMN_WALK)));
				minutesStepDetail.setFrontFoot(cursor.getInt(cursor
						.getColumnIndex(COLUMN_FRONTFOOT)));
				minutesStepDetail.setMiddleFoot(cursor.getInt(cursor
						.getColumnIndex(COLUMN_MIDDLEFOOT)));
				minutesStepDetail.setBackFoot(cursor.getInt(cursor
						.getColumnIndex(COLUMN_BACKFOOT)));
				minutesStepDetail.setInner(cursor.getInt(cursor
						.getColumnIndex(COLUMN_INNER)));
				minutesStepDetail.setNormal(cursor.getInt(cursor
						.getColumnIndex(COLUMN_NORMAL)));
				minutesStepDetail.setOuter(cursor.getInt(cursor
						.getColumnIndex(COLUMN_OUTER)));
				minutesStepDetails.add(minutesStepDetail);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
		}
		return minutesStepDetails;
	}

	/**
	 * 根据用户ID和起止时间返回这段时间内的步数详情(由于2种时间段处理会出现问题，所以以一分钟为单位进行时间移位处理；比如：11：58---12：00
	 * 数据存在01 12：59-----13：01 数据存在01 12：59-----13：00就不存在02 数据，该数据属于12号而不是13号。
	 * 
	 * @param userId
	 *            用户ID
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return
	 */
	public List<MinutesStepDetail> queryMinutesStepDetailByUserIdAndTime(
			int userId, Date startTime, Date endTime) {
		List<MinutesStepDetail> minutesStepDetails = new ArrayList<>();
		// Number of whole minutes from start to end, inclusive. Example: 11:58:00 to 12:00:00
		// gives 120000 / 60000 = 2, plus 1 = 3 minutes; end 12:00:30 still gives 3, and an end one
		// minute before start gives -1 + 1 = 0, an empty list.
		int num = (int) ((endTime.getTime() - startTime.getTime()) / (1000 * 60)) + 1;
		for (int i = 0; i < num; i++) {
			// The long literal makes the offset long arithmetic; with int math i * 60000 would
			// overflow past 35791 minutes.
			Date time = new Date(startTime.getTime() + i * 1000L * 60);
			// Each minute is a separate single-row query, so a full day costs 1440 queries.
			MinutesStepDetail minutesStepDetail = queryMinutesStepDetailByUserIdAndTime(
					userId, time);
			// Minutes with no stored row are left out, so the list can be shorter than num and
			// only holds minutes that exist.
			if (minutesStepDetail != null) {
				minutesStepDetails.add(minutesStepDetail);
			}
		}
		return minutesStepDetails;
	}

	/**
	 * 根据日期时间获取该时间的步数数据
	 * 
	 * @param userId
	 *            用户ID
	 * @param time
	 *            指定时间
	 * @return
	 */
	public MinutesStepDetail queryMinutesStepDetailByUserIdAndTime(int userId,
			Date time) {
		// Day, hour and minute all come from the default time zone, so they agree with each other;
		// seconds are dropped, so 12:00:45 looks up minute 12:00.
		String day = this.sdf.format(time);
		int hour = time.getHours();
		int minutes = time.getMinutes();
		return queryMinutesStepDetail(userId, day, hour, minutes);
	}

	/**
	 * 查询某分钟内的数据
	 * 
	 * @param userId
	 * @param day
	 *            格式：yyyy-MM-dd
	 * @param hour
	 *            [0,23]
	 * @param minutes
	 *            [0,59]
	 * @return
	 */
	private MinutesStepDetail queryMinutesStepDetail(int userId, String day,
			int hour, int minutes) {
		// Returns null when no row matches or the query throws; unlike the day query, this reads
		// all fourteen columns including distance and calories.
		MinutesStepDetail minutesStepDetail = null;
		String sql = "select * from minutesStepDetail where userId = ? and date = ? and hour = ? and minutes = ?";
		this.db.beginTransaction();
		try {
			Cursor cursor = this.db.rawQuery(
					sql,
					new String[] { String.valueOf(userId), day,
							String.valueOf(hour), String.valueOf(minutes) });
			if (cursor != null && cursor.moveToFirst()) {
				minutesStepDetail = new MinutesStepDetail();
				minutesStepDetail.setUserId(cursor.getInt(cursor
						.getColumnIndex(COLUMN_USERID)));
				minutesStepDetail.setDate(cursor.getString(cursor
						.getColumnIndex(COLUMN_DATE)));
				minutesStepDetail.setHour(cursor.getInt(cursor
						.getColumnIndex(COLUMN_HOUR)));
				minutesStepDetail.setMinutes(cursor.getInt(cursor
						.getColumnIndex(COLUMN_MINUTES)));
				minutesStepDetail.setRun(cursor.getInt(cursor
						.getColumnIndex(COLUMN_RUN)));
				minutesStepDetail.setWalk(cursor.getInt(cursor
						.getColumnIndex(COLUMN_WALK)));
				minutesStepDetail.setFrontFoot(cursor.getInt(cursor
						.getColumnIndex(COLUMN_FRONTFOOT)));
				minutesStepDetail.setMiddleFoot(cursor.getInt(cursor
						.getColumnIndex(COLUMN_MIDDLEFOOT)));
				minutesStepDetail.setBackFoot(cursor.getInt(cursor
						.getColumnIndex(COLUMN_BACKFOOT)));
				minutesStepDetail.setInner(cursor.getInt(cursor
						.getColumnIndex(COLUMN_INNER)));
				minutesStepDetail.setNormal(cursor.getInt(cursor
						.getColumnIndex(COLUMN_NORMAL)));
				minutesStepDetail.setOuter(cursor.getInt(cursor
						.getColumnIndex(COLUMN_OUTER)));
				minutesStepDetail.setDistance(cursor.getFloat(cursor
						.getColumnIndex(COLUMN_DISTANCE)));
				minutesStepDetail.setCalories(cursor.getFloat(cursor
						.getColumnIndex(COLUMN_CALORIES)));
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
		}
		return minutesStepDetail;
	}

	/**
	 * 批量插入
	 * 
	 * @param segmentStepDatas
	 * @param day
	 */
	private void insertSegmentStepDatas(int userId,
			List<SegmentStepData> segmentStepDatas, Date day) {
		// Clears the user's segments whose startTime text begins with the day, then inserts each
		// one; the list must not be null because size() is called on it.
		deleteSegmentStepData(userId, day);
		for (int i = 0; i < segmentStepDatas.size(); i++) {
			SegmentStepData segmentStepData = segmentStepDatas.get(i);
			// Each segment goes in through its own transaction, so a failing one is skipped while
			// the others remain.
			insertSegmentStepData(userId, segmentStepData);
		}
	}

	private void insertSegmentStepData(int userId,
			SegmentStepData segmentStepData) {
		// Null entries in the list are skipped.
		if (segmentStepData != null) {
			this.db.beginTransaction();
			// Eight columns in table order: userId, startTime, endTime, duration, type, step,
			// calories, miles, with both times written as sdff text.
			String sql = "INSERT INTO segmentStepData values(?,?,?,?,?,?,?,?)";
			try {
				this.db.execSQL(
						sql,
						new Object[] { userId, sdff.format(segmentStepData
								.getStartTime()),
								sdff.format(segmentStepData.getEndTime()),
								segmentStepData.getDurationTime(),
								segmentStepData.getType(),
								segmentStepData.getStep(),
								segmentStepData.getCalories(),
								segmentStepData.getMiles() });
				this.db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.db.endTransaction();
			}
		}
	}

	/***
	 * 根据日期查询segmentStepData表数据
	 * 
	 * @param date
	 * @return
	 */
	public List<SegmentStepData> querySegmentDatasByDate(int userId, Date date) {
		// Segments are picked by the day prefix of startTime, so one that starts late in the day
		// and ends after midnight belongs to its start day.
		List<SegmentStepData> segmentStepDatas = new ArrayList<>();
		String sql = "SELECT * FROM segmentStepData WHERE startTime LIKE ? and userId = ?";
		this.db.beginTransaction();
		try {
			Cursor cursor = this.db.rawQuery(sql, new String[] {
					this.sdf.format(date) + "%", String.valueOf(userId) });
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					SegmentStepData segmentStepData = new SegmentStepData();
					segmentStepData.setUserId(userId);
					// A parse failure on either time stops the loop; the catch prints it and the
					// list keeps the segments read before it.
					segmentStepData.setStartTime(this.sdff.parse(cursor
							.getString(cursor.getColumnIndex("startTime"))));
					segmentStepData.setEndTime(this.sdff.parse(cursor
							.getString(cursor.getColumnIndex("endTime"))));
					segmentStepData.setDurationTime(cursor.getInt(cursor
							.getColumnIndex("duration")));
					segmentStepData.setType(cursor.getInt(cursor
							.getColumnIndex("type")));
					segmentStepData.setStep(cursor.getInt(cursor
							.getColumnIndex("step")));
					segmentStepData.setCalories(cursor.getFloat(cursor
							.getColumnIndex("calories")));
					segmentStepData.setMiles(cursor.getFloat(cursor
							.getColumnIndex("miles")));
					segmentStepDatas.add(segmentStepData);
					cursor.moveToNext();
				}
				cursor.close();
			}
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
		}
		return segmentStepDatas;
	}

	/***
	 * 根据日期查询segmentStepData表数据，仅跑步类型数据
	 * 
	 * @param date
	 * @return
	 */
	public List<SegmentStepData> queryRunSegmentDatasByDate(int userId,
			Date date) {
		List<SegmentStepData> segmentStepDatas = new ArrayList<>();
		// Same read as querySegmentDatasByDate with an added filter on type 1, the value this
		// method treats as running.
		String sql = "SELECT * FROM segmentStepData WHERE startTime LIKE ? and userId = ? and type = ?";
		this.db.beginTransaction();
		try {
			Cursor cursor = this.db.rawQuery(sql, new String[] {
					this.sdf.format(date) + "%", String.valueOf(userId),
					String.valueOf(1) });
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					SegmentStepData segmentStepData = new SegmentStepData();
					segmentStepData.setUserId(userId);
					segmentStepData.setStartTime(this.sdff.parse(cursor
							.getString(cursor.getColumnIndex("startTime"))));
					segmentStepData.setEndTime(this.sdff.parse(cursor
							.getString(cursor.getColumnIndex("endTime"))));
					segmentStepData.setDurationTime(cursor.getInt(cursor
							.getColumnIndex("duration")));
					segmentStepData.setType(cursor.getInt(cursor
							.getColumnIndex("type")));
					segmentStepData.setStep(cursor.getInt(cursor
							.getColumnIndex("step")));
					segmentStepData.setCalories(cursor.getFloat(cursor
							.getColumnIndex("calories")));
					segmentStepData.setMiles(cursor.getFloat(cursor
							.getColumnIndex("miles")));
					segmentStepDatas.add(segmentStepData);
					cursor.moveToNext();
				}
				cursor.close();
			}
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
		}
		return segmentStepDatas;
	}

	/**
	 * 查询某个用户的所有未上传的数据
	 * 
	 * @param userId
	 * @return
	 */
	public List<SourceDeviceCmdData> queryUnUploadData(int userId) {
		List<SourceDeviceCmdData> list = new ArrayList<>();
		// Rows never passed through updateDeviceCmdData still have a null uploadTime, since
		// insertDeviceCmdData does not set it, so this returns every command saved but not yet
		// marked uploaded.
		String sql = "SELECT * FROM sourceDeviceCmd WHERE userId = ? AND uploadTime is null";
		Cursor cursor = null;
		try {
			this.db.beginTransaction();
			cursor = this.db.rawQuery(sql, new String[] { String.valueOf(userId) });
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					SourceDeviceCmdData deviceCmdData = new SourceDeviceCmdData();
					// The id column is not written by insertDeviceCmdData, so its value comes from
					// the table itself.
					deviceCmdData.setRecordId(cursor.getInt(cursor
							.getColumnIndex("id")));
					deviceCmdData.setUserId(userId);
					deviceCmdData.setUuid(cursor.getString(cursor
							.getColumnIndex("uuid")));
					// date is parsed with sdf and sendTime with sdff, mirroring how
					// insertDeviceCmdData formats them; an unparsable value ends the loop early.
					deviceCmdData.setDate(this.sdf.parse(cursor
							.getString(cursor.getColumnIndex(COLUMN_DATE))));
					deviceCmdData
							.setSendTime(this.sdff.parse(cursor.getString(cursor
									.getColumnIndex("sendTime"))));
					deviceCmdData.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
							deviceCmdData.setDeviceVersion(cursor.getString(cursor
									.getColumnIndex("deviceVersion")));
					deviceCmdData.setCmd(cursor.getString(cursor
							.getColumnIndex("cmd")));
					deviceCmdData.setResponseData(cursor.getString(cursor
							.getColumnIndex("responseData")));
					list.add(deviceCmdData);
					cursor.moveToNext();
				}
			}
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
			if (cursor != null){
				cursor.close();
			}
		}
		return list;
	}

	/***
	 * 设备指令是否存在
	 * 
	 * @param data
	 * @return
	 */
	private boolean sourceDeviceCmdIsExist(SourceDeviceCmdData data) {
		// A command counts as existing when a row matches userId, day, sendTime and cmd, the same
		// key that updateDeviceCmdData uses in its WHERE clause. Null data returns false.
		boolean isExist = false;
		String sql = "select * from sourceDeviceCmd where userId = ? and date = ? and sendTime = ? and cmd = ?";
		if (data != null) {
			this.db.beginTransaction();
			try {
				Cursor cursor = this.db.rawQuery(
						sql,
						new String[] { String.valueOf(data.getUserId()),
								this.sdf.format(data.getDate()),
								this.sdff.format(data.getSendTime()),
								data.getCmd() });
				if (cursor != null && cursor.getCount() > 0) {
					isExist = true;
				}
				if (cursor != null) {
					cursor.close();
				}
				this.db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.db.endTransaction();
			}
		}
		return isExist;
	}

	/**
	 * 插入源设备指令数据
	 */
	private void insertDeviceCmdData(SourceDeviceCmdData data) {
		if (data != null) {
			this.db.beginTransaction();
			// A fresh random uuid is written on each insert; because saveDeviceCmdData only
			// inserts when the key is absent, each key gets one uuid.
			String sql = "INSERT INTO sourceDeviceCmd(uuid, userId, date, sendTime, deviceId, deviceVersion, cmd, responseData) values(?,?,?,?,?,?,?,?)";
			try {
				this.db.execSQL(
						sql,
						new Object[] { UUID.randomUUID().toString(), data.getUserId(),
								this.sdf.format(data.getDate()),
								this.sdff.format(data.getSendTime()),
								data.getDeviceId(), data.getDeviceVersion(),
								data.getCmd(), data.getResponseData() });
				this.db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.db.endTransaction();
			}
		}
	}

	/**
	 * 更新源设备指令数据
	 */
	private void updateDeviceCmdData(SourceDeviceCmdData data) {
		if (data != null) {
			// Sets uploadTime along with the device fields; a null uploadTime makes format throw,
			// the exception is caught and the row is left unchanged.
			String sql = "UPDATE sourceDeviceCmd SET deviceId = ?, deviceVersion = ?,responseData = ?,uploadTime = ? WHERE userId = ? and date = ? and sendTime = ? and cmd = ?";
			try {
				this.db.beginTransaction();
				this.db.execSQL(sql,
						new Object[] { data.getDeviceId(),
								data.getDeviceVersion(), data.getResponseData(),
								sdff.format(data.getUploadTime()),
								data.getUserId(),
								this.sdf.format(data.getDate()),
								this.sdff.format(data.getSendTime()),
								data.getCmd() });
				this.db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.db.endTransaction();
			}
		}
	}

	/**
	 * 源设备指令返回数据
	 */
	public void saveDeviceCmdData(SourceDeviceCmdData data) {
		// First save of a key inserts it without uploadTime; a later save with the same key
		// updates it and sets uploadTime, which takes it out of queryUnUploadData.
		if (!sourceDeviceCmdIsExist(data)) {
			insertDeviceCmdData(data);
		} else {
			updateDeviceCmdData(data);
		}
	}

	/***
	 * 根据日期删除segmentStepData
	 * 
	 * @param userId
	 * @param day
	 */
	private void deleteSegmentStepData(int userId, Date day) {
		// Deletes by startTime prefix, the same rule querySegmentDatasByDate uses to select a day.
		String time = this.sdf.format(day);
		try {
			this.db.beginTransaction();
			String sql = "DELETE FROM segmentStepData WHERE startTime LIKE ? and userId = ?";
			this.db.execSQL(sql, new Object[] { time + "%", userId });
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
		}
	}

	/***
	 * 用户某天数据的更新时间和上传时间
	 * 
	 * @param day
	 * @param updateTime
	 */
	public void insertUserDataInfo(int userId, Date day, long updateTime,
			long uploadTime) {
		// The local formatter shadows the sdf field but has the same pattern, so the stored day
		// text matches the other methods.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(day);
		try {
			// INSERT OR REPLACE overwrites only when the row conflicts with a unique key of
			// userDataInfo; without a conflict it adds a new row. Both timestamps are set at once.
			String sql = "INSERT OR REPLACE INTO userDataInfo(userId,date,updateTime,uploadTime) values(?,?,?,?)";
			this.db.beginTransaction();
			this.db.execSQL(sql,
					new Object[] { userId, time, updateTime, uploadTime });
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
		}
	}

	/***
	 * 更新UploadTime
	 * 
	 * @param userId
	 * @param day
	 * @param uploadTime
	 */
	public void insertOrUpgradeUploadTime(int userId, Date day, long uploadTime) {
		String times = this.sdf.format(day);
		try {
			this.db.beginTransaction();
			// The subquery carries over the existing updateTime for the same user and day, and
			// runs before the replace removes the old row. Example: stored updateTime 1000,
			// uploadTime 500; calling with 2000 leaves (1000, 2000), so the day drops out of
			// queryAllNeedUploadDate. A new day gets a NULL updateTime.
			String sql = "INSERT OR REPLACE INTO userDataInfo(userId,date,updateTime,uploadTime) values(?,?,(SELECT updateTime from userDataInfo where userId = ? and date = ?),?)";
			this.db.execSQL(
					sql,
					new Object[] { userId, times, userId, times,
							uploadTime });
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
		}
	}

	/***
	 * 更新UpdateTime
	 * 
	 * @param userId
	 * @param day
	 * @param updateTime
	 */
	private void insertOrUpgradeUpdateTime(int userId, Date day, long updateTime) {
		String times = this.sdf.format(day);
		try {
			this.db.beginTransaction();
			// Mirror of insertOrUpgradeUploadTime: keeps the stored uploadTime, and a day seen for
			// the first time gets NULL there, which queryAllNeedUploadDate counts as needing
			// upload.
			String sql = "INSERT OR REPLACE INTO userDataInfo(userId,date,updateTime,uploadTime) values(?,?,?,(SELECT uploadTime from userDataInfo where userId = ? and date = ?))";
			this.db.execSQL(sql,
					new Object[] { userId, times, updateTime, userId, times });
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
		}
	}

	/***
	 * 查询所有需要上传到服务的日期
	 * 
	 * @return
	 */
	public List<Date> queryAllNeedUploadDate(int userId) {
		// Selects days where uploadTime is NULL or older than updateTime. Example: updateTime 5000
		// with uploadTime 4000 is returned. A row with NULL updateTime and a set uploadTime makes
		// the comparison NULL, so it is not returned.
		String sql = "select date from"
				+ " (select * from userDataInfo where uploadTime < "
				+ "updateTime or uploadTime is NULL)" + " where userId = ?";
		List<Date> time = new ArrayList<>();
		Cursor cursor = null;
		try {
			this.db.beginTransaction();
			cursor = this.db.rawQuery(sql,
					new String[] { String.valueOf(userId) });
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Each date string is parsed with sdf; a malformed one ends the loop and the
					// list keeps the dates read before it.
					time.add(this.sdf.parse(cursor.getString(cursor
							.getColumnIndex(COLUMN_DATE))));
					cursor.moveToNext();
				}
			}
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
			if (cursor != null)
				cursor.close();
		}
		return time;
	}

	/***
	 * 查询用户DataInfo数据是否存在
	 * 
	 * @param userId
	 * @param day
	 * @return
	 */
	public boolean checkIfDaySnapExists(int userId, Date day) {
		// True when at least one userDataInfo row exists for the user and day; a failed query
		// returns false. Nothing is written, so ending without the success flag changes nothing.
		boolean flag = false;
		String sql = "SELECT * from userDataInfo where userId = ? and date = ?";
		Cursor cursor = null;
		try {
			this.db.beginTransaction();
			cursor = this.db.rawQuery(
					sql,
					new String[] { String.valueOf(userId),
							this.sdf.format(day) });
			if (cursor != null && cursor.getCount() > 0) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
			if (cursor != null)
				cursor.close();
		}
		return flag;
	}

	/***
	 * 根据用户Id和日期统计出15分钟统计表和分段步行和跑步数据
	 * 
	 * @param userId
	 * @param stepLength
	 * @param weight
	 * @param height
	 * @param day
	 * @param handler
	 * @param sync
	 */
	public void notifyDayStepDataChanged(final int userId, final float stepLength, float weight,
			float height, Date day, final Handler handler, final boolean sync) {
		// Reads the day's minute rows (without distance and calories) and the day's sync times as
		// the input for both derived tables.
		List<MinutesStepDetail> minutesStepDetails = queryMinutesStepDetailByUserIdAndDay(
				userId, day);
		// Sync times are handed to SegmentDataUtil together with weight, height and step length.
		HashSet<Date> syncTimes = querySyncTimesByUserIdAndDay(userId, day);
		// 15分钟统计处理，插入数据库以及生成QuarterStepData
		QuarterStepDataUtil quarterStepDataUtil = new QuarterStepDataUtil();
		List<QuarterStepData> quarterStepDatas = quarterStepDataUtil.format(
				minutesStepDetails, day, userId);
		// If the formatter returns null or an empty list, the day's old quarter rows stay as they
		// were.
		insertQuarterStepData(userId, quarterStepDatas, day);
		SegmentDataUtil segmentDataUtil = new SegmentDataUtil(weight, height,
				stepLength, syncTimes);
		List<SegmentStepData> segmentStepDatas = segmentDataUtil
				.segmentData(minutesStepDetails);
		// Segments replace all rows starting on the day; a null list would throw here, since
		// insertSegmentStepDatas calls size() and this method has no catch.
		insertSegmentStepDatas(userId, segmentStepDatas, day);
		// 记录当前数据暂时只更新updateTime数据，或者创建updateTime。
		if (handler != null) {
			Message msg = new Message();
			// what 153 identifies this notification; the day travels in the bundle under key time.
			// It is sent after both tables are rewritten, so a receiver reading them sees the new
			// rows.
			msg.what = 153;
			Bundle bundle = new Bundle();
			bundle.putSerializable("time", day);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		// When sync is true, updateTime becomes now in milliseconds, which makes the day newer
		// than its last upload and returns it from queryAllNeedUploadDate.
		if(sync) {
			insertOrUpgradeUpdateTime(userId, day, new Date().getTime());
		}
	}

	/***
	 * 同步成功时更新>>>>>同步成功代表着哪一天的数据得到更新
	 * 
	 * @param userId
	 * @param date
	 */
	public void insertSyncTimes(int userId, Date date) {
		// Stores the day key and the full sync timestamp; the day column lets
		// querySyncTimesByUserIdAndDay collect all syncs of one day.
		String times = this.sdf.format(date);
		try {
			this.db.beginTransaction();
			String sql = "INSERT OR REPLACE INTO syncDates(userId,day,date) values(?,?,?);";
			this.db.execSQL(sql, new Object[] { userId, times, sdff.format(date) });
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
		}
	}

	/***
	 * 查询hashset存入了同步信息
	 * 
	 * @param userId
	 * @param day
	 * @return
	 */
	private HashSet<Date> querySyncTimesByUserIdAndDay(int userId, Date day) {
		// Sync timestamps are parsed with sdff from the date column; the HashSet drops equal
		// timestamps.
		HashSet<Date> list = new HashSet<>();
		String sql = "SELECT * FROM syncDates WHERE userId = ? and day = ?";
		Cursor cursor = null;
		try {
			this.db.beginTransaction();
			cursor = this.db.rawQuery(sql,
					new String[] { String.valueOf(userId), this.sdf.format(day) });
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					list.add(this.sdff.parse(cursor.getString(cursor
							.getColumnIndex(COLUMN_DATE))));
					cursor.moveToNext();
				}
			}
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/***
	 * 目标步数编辑记录
	 * 
	 * @param day
	 * @param targetStepNum
	 */
	public void insertOrUpdateStepTargetEditHistory(int userId, Date day,
			int targetStepNum) {
		// One target per user and day, written as day text; replacing depends on a unique key in
		// stepTargetEditHistory.
		String times = this.sdf.format(day);
		try {
			this.db.beginTransaction();
			String sql = "INSERT OR REPLACE INTO stepTargetEditHistory (userId,date,stepTarget) values(?,?,?)";
			this.db.execSQL(sql, new Object[] { userId, times, targetStepNum });
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
		}
	}

	/***
	 * 服务记录
	 * 
	 * @param list
	 */
	public void insertOrUpdateStepTargetEditHistory(List<StepTargetEditHistory> list) {
		// Null or empty input writes nothing; the list shares one transaction, so one bad entry
		// rolls back all of them.
		if (list == null || list.size() < 1) {
			return;
		}
		try {
			this.db.beginTransaction();
			String sql = "INSERT OR REPLACE INTO stepTargetEditHistory (userId,date,stepTarget) values(?,?,?)";
			for (int i = 0; i < list.size(); i++) {
				StepTargetEditHistory stepTargetEditHistory = list.get(i);
				int userId = stepTargetEditHistory.getUserId();
				// Parsing then formatting normalizes the stored text to zero-padded yyyy-MM-dd;
				// lenient parsing accepts single-digit month or day and ignores trailing text,
				// while unparsable text throws and aborts the batch.
				String date = sdf
						.format(sdf.parse(stepTargetEditHistory.getDate()));
				int stepTarget = stepTargetEditHistory.getTargetStepNum();
				this.db.execSQL(sql, new Object[] { userId, date, stepTarget });
			}
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
		}
	}

	/***
	 * 查询用户目标编辑记录
	 * 
	 * @param userId
	 * @return
	 */
	public Map<Date, Integer> queryStepTargetEditHistory(int userId) {
		// Keys are the parsed days and values the targets; the HashMap does not keep the ORDER BY
		// order, and a repeated day keeps the last row read.
		Map<Date, Integer> list = new HashMap<>();
		String sql = "SELECT * FROM stepTargetEditHistory where userId = ? ORDER BY date ASC";
		Cursor cursor = null;
		try {
			this.db.beginTransaction();
			cursor = this.db.rawQuery(sql, new String[] { String.valueOf(userId) });
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					list.put(
							this.sdf.parse(cursor.getString(cursor
									.getColumnIndex(COLUMN_DATE))),
							cursor.getInt(cursor.getColumnIndex("stepTarget")));
					cursor.moveToNext();
				}
			}
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

}
