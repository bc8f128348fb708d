/*
 * Holds one family record that Gson reads from or writes to JSON, with @SerializedName mapping
 * snake_case keys such as family_id onto the Java fields. The creation time stays a raw string and
 * is never parsed. Each setter stores the list object it is given and each getter returns that
 * same object, so a caller that edits a returned list edits this record.
 */
package com.calroza.LYWristband.entity.family;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FamilyResponse {

    @SerializedName("family_create_time")
    private String familyCreateTime;
    @SerializedName("family_id")
    private int familyId;
    @SerializedName("family_name")
    private String familyName;
    /**
     * A JSON body without family_member leaves this null under Gson, so check it before iterating.
     */
    @SerializedName("family_member")
    private List<FamilyMemberDTO> familyMember;
    @SerializedName("family_device")
    private List<FamilyDeviceDTO> familyDevice;

    public String getFamilyCreateTime() {
        return familyCreateTime;
    }

    public void setFamilyCreateTime(String familyCreateTime) {
        this.familyCreateTime = familyCreateTime;
    }

    public List<FamilyDeviceDTO> getFamilyDevice() {
        return familyDevice;
    }

    public void setFamilyDevice(List<FamilyDeviceDTO> familyDevice) {
        this.familyDevice = familyDevice;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public List<FamilyMemberDTO> getFamilyMember() {
        return familyMember;
    }

    public void setFamilyMember(List<FamilyMemberDTO> familyMember) {
        this.familyMember = familyMember;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }
}
