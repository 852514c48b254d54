/*
 * Holds one greenDAO session over a Database, with one DAO each for DownloadAppEntity,
 * DownloadVODEntity and VOD. The constructor builds each DAO from its own copy of a shared
 * DaoConfig and registers it under its entity class. The getters return those same DAO instances
 * for the session's lifetime, and clear empties their identity scopes.
 */
package com.lanrivel.watchbar.phone.common.greendao;

import com.lanrivel.watchbar.phone.bean.DownloadAppEntity;
import com.lanrivel.watchbar.phone.bean.DownloadVODEntity;
import com.lanrivel.watchbar.phone.bean.VOD;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadAppEntityDaoConfig;
    private final DaoConfig downloadVODEntityDaoConfig;
    private final DaoConfig vODDaoConfig;

    private final DownloadAppEntityDao downloadAppEntityDao;
    private final DownloadVODEntityDao downloadVODEntityDao;
    private final VODDao vODDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned so this session's identity scope is not shared with other sessions
        // built from the same map. The map must hold an entry for every one of the three DAO
        // classes, or get returns null and clone throws.
        downloadAppEntityDaoConfig = daoConfigMap.get(DownloadAppEntityDao.class).clone();
        downloadAppEntityDaoConfig.initIdentityScope(type);

        downloadVODEntityDaoConfig = daoConfigMap.get(DownloadVODEntityDao.class).clone();
        downloadVODEntityDaoConfig.initIdentityScope(type);

        vODDaoConfig = daoConfigMap.get(VODDao.class).clone();
        vODDaoConfig.initIdentityScope(type);

        // The DAOs are created only after their configs have an identity scope, since each DAO
        // receives its config when it is constructed.
        downloadAppEntityDao = new DownloadAppEntityDao(downloadAppEntityDaoConfig, this);
        downloadVODEntityDao = new DownloadVODEntityDao(downloadVODEntityDaoConfig, this);
        vODDao = new VODDao(vODDaoConfig, this);

        // Registering maps each entity class to its DAO, so the session's generic insert, load and
        // delete calls reach the right table.
        registerDao(DownloadAppEntity.class, downloadAppEntityDao);
        registerDao(DownloadVODEntity.class, downloadVODEntityDao);
        registerDao(VOD.class, vODDao);
    }
    
    /**
     * Drops cached entities from the three identity scopes, so later queries read rows from the
     * database instead of returning objects loaded earlier.
     */
    public void clear() {
        downloadAppEntityDaoConfig.getIdentityScope().clear();
        downloadVODEntityDaoConfig.getIdentityScope().clear();
        vODDaoConfig.getIdentityScope().clear();
    }

    public DownloadAppEntityDao getDownloadAppEntityDao() {
        return downloadAppEntityDao;
    }

    public DownloadVODEntityDao getDownloadVODEntityDao() {
        return downloadVODEntityDao;
    }

    public VODDao getVODDao() {
        return vODDao;
    }

}
