/*
 * Checks that deleteAllData empties every table in the database. The test lists the tables from
 * sqlite_master, checks there is one per DAO in the session, and writes a row into each. After the
 * call it asserts every count is zero. The two helpers run raw SQL and close their cursors.
 */
package com.jalmerel.db.base.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseDBToolTest {

    /**
     * Returns the first column of each result row as a string.
     */
    private static List<String> column(SQLiteDatabase db, String sql) {
        List<String> values = new ArrayList<>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    private static long count(SQLiteDatabase db, String table) {
        // The table name is double-quoted so names that are SQL keywords still parse.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM \"" + table + "\"", null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    @Test
    public void logoutsDeleteAllDataLeavesEveryTableEmpty() {
        SQLiteDatabase db = BaseDBTool.INSTANCE.getDaoSession().getDatabase();
        List<String> tables = column(db, "SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')");
        assertEquals(BaseDBTool.INSTANCE.getDaoSession().getAllDaos().size(), tables.size());
        // One row in every table, every column "1".
        for (String table : tables) {
            List<String> cols = new ArrayList<>();
            Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            while (c.moveToNext()) {
                cols.add("\"" + c.getString(1) + "\"");
            }
            c.close();
            Object[] ones = new Object[cols.size()];
            // Every column is bound the string "1"; SQLite's column affinity stores it as a number
            // in numeric columns.
            Arrays.fill(ones, "1");
            // INSERT OR REPLACE makes a key clash replace the existing row instead of failing.
            db.execSQL("INSERT OR REPLACE INTO \"" + table + "\" (" + TextUtils.join(",", cols)
                    + ") VALUES (" + TextUtils.join(",", Collections.nCopies(cols.size(), "?"))
                    + ")", ones);
            // The table name is the failure message, naming the table that stayed empty.
            assertTrue(table, count(db, table) > 0);
        }

        BaseDBTool.INSTANCE.deleteAllData();

        for (String table : tables) {
            assertEquals(table, 0, count(db, table));
        }
    }
}
