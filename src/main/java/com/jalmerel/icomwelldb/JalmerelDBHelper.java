/*
 * Creates and migrates the local SQLite schema one step at a time: each numbered version in create
 * adds tables or columns. A fresh database replays every step from 1 to the configured version. An
 * upgrade from below version 6 drops the tables and rebuilds from step 1, while newer databases
 * replay from their old version up to the new one.
 */
package com.jalmerel.icomwelldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JalmerelDBHelper extends SQLiteOpenHelper {

    /**
     * Lets callers choose the database name and version; the other constructor uses the
     * JalmerelDBConfig values.
     */
    public JalmerelDBHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    public JalmerelDBHelper(Context context) {
        this(context, JalmerelDBConfig.DATABASE_NAME, JalmerelDBConfig.DATABASE_VERSION);
    }

    /**
     * 创建所有表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the schema up to JalmerelDBConfig.DATABASE_VERSION, not the version passed to the
        // constructor.
        init(JalmerelDBConfig.DATABASE_VERSION, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps 4 and 5 add columns with ALTER TABLE, which SQLite rejects when the column already
        // exists, so older databases are wiped and rebuilt rather than replayed. For example,
        // upgrading from 3 to 9 drops the five tables, sets oldVersion to 1 and runs steps 1
        // through 9, and the stored rows are lost.
        if (oldVersion < 6) {
            dropAllTables(db);
            oldVersion = 1;
        }
        // The loop includes oldVersion itself, so upgrading from 8 to 9 reruns step 8. This is
        // harmless only because that step uses CREATE TABLE IF NOT EXISTS.
        for (int i = oldVersion; i <= newVersion; i++) {
            create(i, db);
        }
    }

    private void init(int version, SQLiteDatabase db) {
        for (int i = 1; i <= version; i++) {
            create(i, db);
        }
    }

    /**
     * Drops the five tables created by steps 1 to 5, which are the only tables a database below
     * version 6 gets from create.
     */
    private void dropAllTables(SQLiteDatabase db) {
        String sql = "drop table if EXISTS minutesStepDetail";
        db.execSQL(sql);
        sql = "drop table if EXISTS segmentStepData";
        db.execSQL(sql);
        sql = "drop table if EXISTS quarterStepData";
        db.execSQL(sql);
        sql = "drop table if EXISTS sourceDeviceCmd";
        db.execSQL(sql);
        sql = "drop table if EXISTS userDataInfo";
        db.execSQL(sql);
    }

    /**
     * Applies exactly one schema step; any other number, including 6, falls to default and does
     * nothing.
     */
    private void create(int version, SQLiteDatabase database) {
        String sql;
        switch (version) {
            case 1:
                sql = "CREATE TABLE IF NOT EXISTS minutesStepDetail(userId INTEGER,date VARCHAR,hour INTEGER,minutes INTEGER,run INTEGER,walk INTEGER,frontFoot INTEGER,middleFoot INTEGER, backFoot INTEGER,inner INTEGER,normal INTEGER,outer INTEGER, PRIMARY KEY(userId,date,hour,minutes))";
                database.execSQL(sql);
                break;
            case 2:
                sql = "CREATE TABLE IF NOT EXISTS segmentStepData(userId INTEGER,startTime VARCHAR,endTime VARCHAR,duration INTEGER,type INTEGER,step INTEGER,calories FLOAT,miles FLOAT, PRIMARY KEY(userId,startTime,endTime))";
                database.execSQL(sql);
                break;
            case 3:
                sql = "CREATE TABLE IF NOT EXISTS quarterStepData(userId INTEGER,date VARCHAR,number INTEGER,type INTEGER,totalStep INTEGER,PRIMARY KEY(userId,date,number))";
                database.execSQL(sql);
                break;
            // Besides creating the command log table, this step adds distance and calories to
            // minutesStepDetail, so it must run after step 1.
            case 4:
                sql = "CREATE TABLE IF NOT EXISTS sourceDeviceCmd(id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uuid VARCHAR,date VARCHAR,sendTime VARCHAR,deviceId INTEGER,deviceVersion VARCHAR,cmd VARCHAR,responseData VARCHAR,uploadTime VARCHAR)";
                database.execSQL(sql);

                sql = "ALTER TABLE minutesStepDetail add COLUMN distance float";
                database.execSQL(sql);
                sql = "ALTER TABLE minutesStepDetail add COLUMN calories float";
                database.execSQL(sql);
                break;

            // DEFAULT 0 gives rows already in quarterStepData a value for the two new time
            // columns.
            case 5:
                sql = "CREATE TABLE IF NOT EXISTS userDataInfo(userId INTEGER,date VARCHAR,updateTime INTEGER,uploadTime INTEGER, PRIMARY KEY(userId,date))";
                database.execSQL(sql);
                sql = "ALTER TABLE quarterStepData add COLUMN runTime INTEGER DEFAULT 0";
                database.execSQL(sql);
                sql = "ALTER TABLE quarterStepData add COLUMN walkTime INTEGER DEFAULT 0";
                database.execSQL(sql);
                break;
            case 7:
                sql = "CREATE TABLE IF NOT EXISTS syncDates(userId Integer,day VARCHAR,date VARCHAR,PRIMARY KEY(userId,date))";
                database.execSQL(sql);
                break;
            case 8:
                sql = "CREATE TABLE IF NOT EXISTS stepTargetEditHistory(userId Integer,stepTarget Integer,date VARCHAR,PRIMARY KEY(userId,date))";
                database.execSQL(sql);
                break;
            case 9:
                sql = "CREATE TABLE IF NOT EXISTS gpsOverview(userId Integer,totalMileage Float,lastStartTime VARCHAR,lastMileage Float,lastExerciseTime Integer,lastCalorie Float,totalCnt Integer,totalDuration Integer,PRIMARY KEY(userId))";
                database.execSQL(sql);
                break;
            default:
                break;
        }
    }
}
