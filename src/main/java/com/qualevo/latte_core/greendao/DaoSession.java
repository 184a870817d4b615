/*
 * Builds the one HistroyInfoDao for a database and registers it, so the session's generic calls
 * can find it by entity class.
 */
package com.qualevo.latte_core.greendao;

import com.qualevo.latte_core.HistroyInfo;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The greenDAO session over the app's database; it creates the tables it needs.
 */
public class DaoSession extends AbstractDaoSession {

    private final HistroyInfoDao histroyInfoDao;

    public DaoSession(Database db) {
        super(db);
        // ifNotExists is true, so every new session can run this on an existing database without
        // an error.
        HistroyInfoDao.createTable(db, true);
        final DaoConfig histroyInfoDaoConfig = new DaoConfig(db, HistroyInfoDao.class);
        // Session scope means that loading the same id twice in this session returns the same
        // HistroyInfo object.
        histroyInfoDaoConfig.initIdentityScope(IdentityScopeType.Session);
        histroyInfoDao = new HistroyInfoDao(histroyInfoDaoConfig, this);
        registerDao(HistroyInfo.class, histroyInfoDao);
    }

    public HistroyInfoDao getHistroyInfoDao() {
        return histroyInfoDao;
    }
}
