/*
 * Turns device and member DTOs into one list-item shape of display text plus icon URL. Items from
 * toDeviceList get a did and leave memberId at 0, and items from toMemberList get a memberId and
 * leave did at 0.
 */
package com.calroza.LYWristband.entity.familytree;

import com.calroza.LYWristband.entity.family.FamilyDeviceDTO;
import com.calroza.LYWristband.entity.family.FamilyMemberDTO;

import java.util.ArrayList;
import java.util.List;

public class MemberSelectItemEntity {

    private String iconUrl;

    private String text;

    private long did;

    private int memberId;

    public MemberSelectItemEntity(String text, String iconUrl) {
        this.text = text;
        this.iconUrl = iconUrl;
    }

    /**
     * Builds one item per device, in input order, from its nick name and icon URL. An empty list
     * gives an empty list, and a null list throws NullPointerException at the loop.
     */
    public static List<MemberSelectItemEntity> toDeviceList(List<FamilyDeviceDTO> familyDeviceDTOS) {
        List<MemberSelectItemEntity> list = new ArrayList<>();
        for (FamilyDeviceDTO familyDeviceDTO : familyDeviceDTOS) {
            MemberSelectItemEntity entity = new MemberSelectItemEntity(familyDeviceDTO.getNickName(), familyDeviceDTO.getIconUrl());
            entity.setDid(familyDeviceDTO.getDid());
            list.add(entity);
        }
        return list;
    }

    /**
     * Works like toDeviceList but for members, using the member name and image as text and icon,
     * and copying memberId instead of did.
     */
    public static List<MemberSelectItemEntity> toMemberList(List<FamilyMemberDTO> familyMemberDTOS) {
        List<MemberSelectItemEntity> list = new ArrayList<>();
        for (FamilyMemberDTO familyMemberDTO : familyMemberDTOS) {
            MemberSelectItemEntity entity = new MemberSelectItemEntity(familyMemberDTO.getMemberName(), familyMemberDTO.getMemberImg());
            entity.setMemberId(familyMemberDTO.getMemberId());
            list.add(entity);
        }
        return list;
    }

    public long getDid() {
        return did;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getText() {
        return text;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
}
