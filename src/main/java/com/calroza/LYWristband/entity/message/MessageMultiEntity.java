/*
 * Pairs an arbitrary payload with an item type, so a multi-type list adapter can choose a row
 * layout through getItemType.
 */
package com.calroza.LYWristband.entity.message;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MessageMultiEntity implements MultiItemEntity {
    /**
     * Codes meant for itemType. Nothing here checks that a stored value is one of them, and an
     * itemType that is never set stays 0.
     */
    public static final int TYPE_DEVICE = 1;
    public static final int TYPE_SYSTEM_NOTIFICATION = 2;
    public static final int TYPE_LOGISTICS = 3;
    public static final int TYPE_FESTIVAL = 4;

    private Object obj;
    private int itemType;

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return this.obj;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }
}
