package com.calroza.LYWristband.entity.family;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of the family screen: 0 a person or member (obj), 1 persons header, 2 members header.
 */
public class FamilyMultiEntity implements MultiItemEntity {
    private int itemType;
    private String title;
    /**
     * FamilyDeviceDTO or FamilyMemberDTO for rows of type 0.
     */
    private Object obj;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
