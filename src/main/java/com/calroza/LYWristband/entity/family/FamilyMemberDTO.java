/*
 * Gson fills a family member's id, name, image, type, mobile and message. The class is
 * Serializable, and since all its fields are int or String, default Java serialization covers
 * them.
 */
package com.calroza.LYWristband.entity.family;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A member of a family, from family/data "family_member". Passed between screens as an extra.
 */
public class FamilyMemberDTO implements Serializable {
    /**
     * All fields except memberType have only getters, so they stay as Gson set them.
     */
    @SerializedName("member_id")
    private int memberId;
    @SerializedName("member_name")
    private String memberName;
    @SerializedName("member_img")
    private String memberImg;
    //1:创建者，2:管理员，3:成员
    @SerializedName("member_type")
    private int memberType;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("msg")
    private String msg;

    public int getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public int getMemberType() {
        return memberType;
    }

    /**
     * The only setter, so memberType is the one value that can change after parsing.
     */
    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMsg() {
        return msg;
    }
}
