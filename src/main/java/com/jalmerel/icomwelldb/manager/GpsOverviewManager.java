/*
 * Reads and writes the gpsOverview SQLite table for GpsOverview objects through one process-wide
 * instance. getInstance opens a writable database once, from the first Context passed in. The
 * insert and query methods then share that connection. Each method wraps its statement in a
 * transaction, logs the outcome, and swallows exceptions, so failures reach callers only as a
 * missing result.
 */
package com.jalmerel.icomwelldb.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalmerel.icomwelldb.JalmerelDBHelper;
import com.jalmerel.icomwelldb.entity.GpsOverview;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class GpsOverviewManager {
    /**
     * Lazily created by getInstance and never reset, so the first caller's Context determines the
     * helper used for the whole process.
     */
    private static GpsOverviewManager manager;
    private SQLiteDatabase db;
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdff;
    private static final String TAG = GpsOverviewManager.class.getSimpleName();

    /**
     * Column names must match the table's columns, because the query looks up values with
     * getColumnIndex by these names.
     */
    private String COLUMN_NAME_USER_ID = "userId";
    private String COLUMN_NAME_TOTAL_MILEAGE = "totalMileage";
    private String COLUMN_NAME_LAST_START_TIME = "lastStartTime";
    private String COLUMN_NAME_LAST_MILEAGE = "lastMileage";
    private String COLUMN_NAME_LAST_EXERCISE_TIME = "lastExerciseTime";
    private String COLUMN_NAME_LAST_CALORIE = "lastCalorie";
    private String COLUMN_NAME_TOTAL_CNT = "totalCnt";
    private String COLUMN_NAME_TOTAL_DURATION = "totalDuration";


    private GpsOverviewManager(Context context) {
        JalmerelDBHelper dbHelper = new JalmerelDBHelper(context);
        db = dbHelper.getWritableDatabase();

        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    /**
     * The synchronized keyword keeps two threads from each building a manager and opening separate
     * database connections. Contexts passed after the first call are ignored.
     */
    public static synchronized GpsOverviewManager getInstance(Context context) {
        if (manager == null) {
            manager = new GpsOverviewManager(context);
        }
        return manager;
    }

    /**
     * 插入或更新户外轨迹总览信息
     */
    public void insertOrReplaceGpsOverview(GpsOverview gpsOverview) {
        // When a unique or primary key constraint conflicts, SQLite deletes the existing row and
        // inserts this one, so one call serves as both insert and update.
        String sql = "INSERT OR REPLACE INTO gpsOverview(" +
                COLUMN_NAME_USER_ID + "," +
                COLUMN_NAME_TOTAL_MILEAGE + "," +
                COLUMN_NAME_LAST_START_TIME + "," +
                COLUMN_NAME_LAST_MILEAGE + "," +
                COLUMN_NAME_LAST_EXERCISE_TIME + "," +
                COLUMN_NAME_LAST_CALORIE + "," +
                COLUMN_NAME_TOTAL_CNT + "," +
                COLUMN_NAME_TOTAL_DURATION + ") values(?,?,?,?,?,?,?,?)";
        // endTransaction runs in finally. Without setTransactionSuccessful, which is skipped when
        // execSQL throws, the change is rolled back. The exception is only logged, so callers
        // cannot tell a failed write from a successful one.
        try {
            db.beginTransaction();
            // The bind values must stay in the same order as the column list above, since the
            // placeholders are positional.
            db.execSQL(sql, new Object[]{
                    gpsOverview.getUserId(),
                    gpsOverview.getTotalMileage(),
                    gpsOverview.getLastStartTime(),
                    gpsOverview.getLastMileage(),
                    gpsOverview.getLastExerciseTime(),
                    gpsOverview.getLastCalorie(),
                    gpsOverview.getTotalCnt(),
                    gpsOverview.getTotalDuration()
            });
            db.setTransactionSuccessful();
            Log.i(TAG, "insert gps overview success, " + gpsOverview.toString());
        } catch (Exception e) {
            Log.w(TAG, "insert gps overview fail");
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * 根据用户Id查询总览
     */
    public GpsOverview queryGpsOverviewByUserId(int userId) {
        String sql = "SELECT * FROM gpsOverview where userId = ?";
        Cursor cursor = null;
        GpsOverview gpsOverview = null;
        try {
            db.beginTransaction();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
            // Only the first matching row is read. The method returns null when no row exists or
            // the query fails before the object is created.
            if (cursor != null && cursor.moveToFirst()) {
                gpsOverview = new GpsOverview();
                gpsOverview.setUserId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_USER_ID)));
                gpsOverview.setTotalMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_TOTAL_MILEAGE)));
                gpsOverview.setLastStartTime(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LAST_START_TIME)));
                gpsOverview.setLastMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_LAST_MILEAGE)));
                gpsOverview.setLastExerciseTime(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_LAST_EXERCISE_TIME)));
                gpsOverview.setLastCalorie(cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_LAST_CALORIE)));
                gpsOverview.setTotalCnt(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_TOTAL_CNT)));
                gpsOverview.setTotalDuration(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_TOTAL_DURATION)));

                Log.i(TAG, "query gps overview success, " + gpsOverview.toString());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.w(TAG, "query gps overview fail");
            e.printStackTrace();
        } finally {
            // The transaction is closed before the cursor. The cursor is closed on both success
            // and failure so it is not leaked.
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return gpsOverview;
    }
}
