package com.telrolia.inspect_for_xgy.compat.database;

import app.common.AppGlobals;

import app.filedb.FileDao;
import app.filedb.FileListRepository;
import filedb.IssueDao;
import app.filedb.RecordDao;

import Q0.v_2;
import Q0.w_2;

import U0.g_2;

public abstract class XgyOldAppDatabase extends w_2 {

    public abstract RecordDao getInspectionDao();

    public abstract IssueDao getSettingDao();

    public abstract FileListRepository getTrajectoryDao();

    public abstract FileDao getPointDao();

    public static XgyOldAppDatabase instance;

    /**
     * Builds the shared instance on the first call, locking on the class so that only one thread
     * runs the builder.
     */
    public static XgyOldAppDatabase getDatabase() {

        if (null == instance) {
            synchronized (XgyOldAppDatabase.class) {
                if (null == instance) {
                    instance = v_2.a(AppGlobals.getApplication(), XgyOldAppDatabase.class, "ytinspect.db")
                            .b(new R0.b_2(1, 2) {
                                @Override
                                public void a(g_2 database) {
                                    // Existing rows get a null point, so code reading this column
                                    // must accept null.
                                    database.j("alter table trajectory add column point text default null");
                                }
                            })
                            .e()
                            .d();
                }
            }
        }
        return instance;
    }
}
