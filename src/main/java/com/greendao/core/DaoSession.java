/*
 * Holds the TraceInfo DAO for one session. The constructor clones the master's TraceInfoDao
 * config, gives the clone the requested identity scope, builds the DAO on it and registers it for
 * TraceInfo, so generic session calls on a TraceInfo reach it.
 */
package com.greendao.core;

import com.huawei.his.mcloud.core.internal.entity.TraceInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig traceInfoDaoConfig;

    private final TraceInfoDao traceInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope apart from other sessions built from the
        // same master map.
        traceInfoDaoConfig = daoConfigMap.get(TraceInfoDao.class).clone();
        traceInfoDaoConfig.initIdentityScope(type);

        traceInfoDao = new TraceInfoDao(traceInfoDaoConfig, this);

        registerDao(TraceInfo.class, traceInfoDao);
    }

    public TraceInfoDao getTraceInfoDao() {
        return traceInfoDao;
    }
}
