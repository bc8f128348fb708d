/*
 * Builds a request to tupu/add with seven parameters: a family id, a tree name, a person's name,
 * sex and birthday, and the fatherName and motherName values. Every setter returns this, so calls
 * chain.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 添加亲情族谱
 */
public final class FamilyTreeAddApi implements IRequestApi {

    /**
     * Keys with the i_ prefix carry name, sex and birthday. fatherName and motherName go out as
     * f_name and m_name, and familyTreeName as name, so the Java names do not match the keys
     * one-for-one.
     */
    @HttpRename("i_birthday")
    private String birthday;
    @HttpRename("family_id")
    private Integer familyId;
    @HttpRename("name")
    private String familyTreeName;
    @HttpRename("f_name")
    private String fatherName;
    @HttpRename("m_name")
    private String motherName;
    @HttpRename("i_name")
    private String name;
    /**
     * This is a boxed Integer, so sex can be left null. No mapping from numbers to meanings is
     * defined here.
     */
    @HttpRename("i_sex")
    private Integer sex;

    public FamilyTreeAddApi setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public FamilyTreeAddApi setFamilyId(Integer familyId) {
        this.familyId = familyId;
        return this;
    }

    public FamilyTreeAddApi setFamilyTreeName(String familyTreeName) {
        this.familyTreeName = familyTreeName;
        return this;
    }

    public FamilyTreeAddApi setFatherName(String fatherName) {
        this.fatherName = fatherName;
        return this;
    }

    public FamilyTreeAddApi setMotherName(String motherName) {
        this.motherName = motherName;
        return this;
    }

    public FamilyTreeAddApi setName(String name) {
        this.name = name;
        return this;
    }

    public FamilyTreeAddApi setSex(Integer sex) {
        this.sex = sex;
        return this;
    }

    @Override
    public String getApi() {
        return "tupu/add";
    }
}
