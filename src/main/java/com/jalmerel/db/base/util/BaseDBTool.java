/*
 * Enum singleton that owns the app's one greenDAO database, master and session. init records the
 * context and database name, hands the context to ContextUtil and opens the database at once.
 * getDaoSession builds the master and session lazily and then reuses them, which is why the entity
 * managers call it on every access. deleteAllData empties every table registered in the session.
 */
package com.jalmerel.db.base.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalmerel.db.base.dao.DaoMaster;
import com.jalmerel.db.base.dao.DaoSession;
import com.jalmerel.shoespedometer.utils.Lg;

import de.greenrobot.dao.AbstractDao;

import java.util.Collection;

public enum BaseDBTool {

    /**
     * The single enum constant gives one process-wide holder for the database objects.
     */
    INSTANCE;

    private Context mContext;
    private String mDbName;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    public void init(Context context, String dbName) {
        this.mContext = context;
        this.mDbName = dbName;
        ContextUtil.INSTANCE.setContext(context);
        getDaoMaster();
    }

    public DaoSession getDaoSession() {
        if (this.mDaoSession == null) {
            if (this.mDaoMaster == null) {
                this.mDaoMaster = getDaoMaster();
            }
            this.mDaoSession = this.mDaoMaster.newSession();
        }

        return this.mDaoSession;
    }

    private DaoMaster getDaoMaster() {
        if (this.mDaoMaster == null) {
            // Without a prior init this only logs an error; the code still goes on to create the
            // helper with whatever context and name are set.
            if ((this.mContext == null) || (TextUtils.isEmpty(this.mDbName))) {
                Lg.e("DBTool must init in application");
            }
            // DevOpenHelper is greenDAO's development helper, which drops and recreates all tables
            // when the schema version changes.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(this.mContext, this.mDbName, null);
            // Opens or creates the database file now, so init does this disk work on the calling
            // thread.
            SQLiteDatabase db = helper.getWritableDatabase();
            this.mDaoMaster = new DaoMaster(db);
        }

        return this.mDaoMaster;
    }

    public void deleteAllData() {
        // Running inside one transaction lets all the table deletions commit together, or roll
        // back if one throws.
        getDaoSession().runInTx(new Runnable() {
            public void run() {
                Collection<AbstractDao<?, ?>> daos = getDaoSession().getAllDaos();

                for (AbstractDao<?, ?> dao : daos)
                    dao.deleteAll();
            }
        });
    }


}
