/*
 * Holds one greenDAO session over the mcloud_core.db database and exposes static operations on
 * TraceInfo rows. init builds the shared instance once, opening the database through
 * TraceOpenHelper so that schema upgrades go through its migration. Every other static method
 * dereferences that instance, so init must run before any of them.
 */
package com.huawei.his.mcloud.core.internal.db;

import android.content.Context;

import com.greendao.core.DaoMaster;
import com.greendao.core.DaoSession;
import com.greendao.core.TraceInfoDao;
import com.huawei.his.mcloud.core.internal.entity.TraceInfo;

import java.util.List;

public class TraceDBHelper {
    private DaoSession daoSession;

    private static TraceDBHelper mDBHelper;
    private static final String NAME_DB = "mcloud_core.db";

    private TraceDBHelper(Context context) {
        TraceOpenHelper openHelper = new TraceOpenHelper(context, NAME_DB, TraceInfoDao.class);
        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    public static void init(Context context) {
        if (mDBHelper == null) {
            // The second null test stops two threads that both passed the first test from each
            // building a helper; the lock is the constant database name string.
            synchronized (NAME_DB) {
                if (mDBHelper == null) {
                    mDBHelper = new TraceDBHelper(context);
                }
            }
        }
    }

    public static List<TraceInfo> getAll() {
        return mDBHelper.daoSession.loadAll(TraceInfo.class);
    }

    public static boolean existData(String recordTime) {
        List<TraceInfo> traceInfos = getLtTraceInfoByRecordTime(recordTime);
        if (traceInfos != null && traceInfos.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Matches only rows strictly before recordTime, so a row whose recordAt equals it is neither
     * reported by existData nor removed by deleteLtByRecordTime.
     */
    public static List<TraceInfo> getLtTraceInfoByRecordTime(String recordTime) {
        return mDBHelper.daoSession.getTraceInfoDao().queryBuilder()
                .where(TraceInfoDao.Properties.RecordAt.lt(recordTime)).list();
    }

    public static void deleteLtByRecordTime(String recordTime) {
        mDBHelper.daoSession.getTraceInfoDao().deleteInTx(getLtTraceInfoByRecordTime(recordTime));
    }

    public static void addTraceInfo(TraceInfo traceInfo) {
        // Inserts a new row for the trace.
        mDBHelper.daoSession.getTraceInfoDao().insert(traceInfo);
    }


    public static long countTraceInfo() {
        return mDBHelper.daoSession.getTraceInfoDao().count();
    }

    public static long getKeyOfTraceInfo(TraceInfo traceInfo) {
        return mDBHelper.daoSession.getTraceInfoDao().getKey(traceInfo);
    }

    /**
     * Inserts when the entity has no key and updates the existing row otherwise, whereas
     * addTraceInfo always inserts.
     */
    public static void saveTraceInfo(TraceInfo traceInfo) {
        mDBHelper.daoSession.getTraceInfoDao().save(traceInfo);
    }

    public static void deleteAll() {
        mDBHelper.daoSession.getTraceInfoDao().deleteAll();
    }
}
