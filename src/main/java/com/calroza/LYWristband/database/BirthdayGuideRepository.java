/*
 * Stores each birthday reminder record as JSON in the default MMKV instance under one key per did,
 * so a later save for the same did replaces the earlier one.
 */
package com.calroza.LYWristband.database;

import com.blankj.utilcode.util.GsonUtils;
import com.calroza.LYWristband.entity.device.BirthdayGuideEntity;
import com.tencent.mmkv.MMKV;

/**
 * 本地保存开启生日提醒的记录（每个被监测人一条，后开启的覆盖先前的）
 */
public final class BirthdayGuideRepository {

    private static final String SP_BIRTHDAY_GUIDE = "SP_BIRTHDAY_GUIDE_";

    private static final BirthdayGuideRepository INSTANCE = new BirthdayGuideRepository();

    private BirthdayGuideRepository() {}

    public static BirthdayGuideRepository getInstance() {
        return INSTANCE;
    }

    public void save(BirthdayGuideEntity entity) {
        // The key is the prefix plus the did. For example, did 42 gives "SP_BIRTHDAY_GUIDE_42".
        MMKV.defaultMMKV().encode(SP_BIRTHDAY_GUIDE + entity.getDid(), GsonUtils.toJson(entity));
    }
}
