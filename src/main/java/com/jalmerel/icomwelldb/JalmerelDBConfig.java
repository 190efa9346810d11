package com.jalmerel.icomwelldb;

public class JalmerelDBConfig {

    public static final String DATABASE_NAME = "jalmerel_sly";
    /**
     * Raising this triggers onUpgrade, and each new version needs its own case in
     * JalmerelDBHelper.create.
     */
    public static final int DATABASE_VERSION = 9;

}
