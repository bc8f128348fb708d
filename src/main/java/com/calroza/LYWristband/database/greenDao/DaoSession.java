/*
 * Builds one DAO per entity on top of the master's configs. Each config is cloned and then given
 * an identity scope of the requested type. Each DAO is built from its clone and registered under
 * its entity class, so that the base class's generic operations can route an entity to its DAO.
 * The getters return these same instances for the whole session.
 */
package com.calroza.LYWristband.database.greenDao;

import com.calroza.LYWristband.entity.blood.BloodEntity;
import com.calroza.LYWristband.entity.heart.HeartEntity;
import com.calroza.LYWristband.entity.oxygen.OxygenEntity;
import com.calroza.LYWristband.entity.sleep.SleepEntity;
import com.calroza.LYWristband.entity.temp.TempEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, each with its own identity scope (greenDAO 3.3.0 generated form).
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session clones, so the identity caches of different sessions stay separate.
     */
    private final DaoConfig bloodEntityDaoConfig;
    private final DaoConfig heartEntityDaoConfig;
    private final DaoConfig oxygenEntityDaoConfig;
    private final DaoConfig sleepEntityDaoConfig;
    private final DaoConfig tempEntityDaoConfig;

    private final BloodEntityDao bloodEntityDao;
    private final HeartEntityDao heartEntityDao;
    private final OxygenEntityDao oxygenEntityDao;
    private final SleepEntityDao sleepEntityDao;
    private final TempEntityDao tempEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the master's shared config free of any one
        // session's cache. The map must contain the class, or this throws.
        bloodEntityDaoConfig = daoConfigMap.get(BloodEntityDao.class).clone();
        // The type chooses whether and how loaded entities are cached by key within this session.
        bloodEntityDaoConfig.initIdentityScope(type);

        heartEntityDaoConfig = daoConfigMap.get(HeartEntityDao.class).clone();
        heartEntityDaoConfig.initIdentityScope(type);

        oxygenEntityDaoConfig = daoConfigMap.get(OxygenEntityDao.class).clone();
        oxygenEntityDaoConfig.initIdentityScope(type);

        sleepEntityDaoConfig = daoConfigMap.get(SleepEntityDao.class).clone();
        sleepEntityDaoConfig.initIdentityScope(type);

        tempEntityDaoConfig = daoConfigMap.get(TempEntityDao.class).clone();
        tempEntityDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, and each receives this
        // session.
        bloodEntityDao = new BloodEntityDao(bloodEntityDaoConfig, this);
        heartEntityDao = new HeartEntityDao(heartEntityDaoConfig, this);
        oxygenEntityDao = new OxygenEntityDao(oxygenEntityDaoConfig, this);
        sleepEntityDao = new SleepEntityDao(sleepEntityDaoConfig, this);
        tempEntityDao = new TempEntityDao(tempEntityDaoConfig, this);

        // Keying by entity class lets methods such as insert(entity) find the right DAO.
        registerDao(BloodEntity.class, bloodEntityDao);
        registerDao(HeartEntity.class, heartEntityDao);
        registerDao(OxygenEntity.class, oxygenEntityDao);
        registerDao(SleepEntity.class, sleepEntityDao);
        registerDao(TempEntity.class, tempEntityDao);
    }

    /**
     * Returns the single instance built in the constructor, so its identity cache is shared by
     * every caller of this session.
     */
    public BloodEntityDao getBloodEntityDao() {
        return bloodEntityDao;
    }

    public HeartEntityDao getHeartEntityDao() {
        return heartEntityDao;
    }

    public OxygenEntityDao getOxygenEntityDao() {
        return oxygenEntityDao;
    }

    public SleepEntityDao getSleepEntityDao() {
        return sleepEntityDao;
    }

    public TempEntityDao getTempEntityDao() {
        return tempEntityDao;
    }
}
