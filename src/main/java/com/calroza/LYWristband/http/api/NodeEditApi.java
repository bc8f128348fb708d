package com.calroza.LYWristband.http.api;

import d.r.c.l.c_2;
import d.r.c.o.d_2;

/**
 * Description : 图谱成员管理-编辑
 */
public final class NodeEditApi implements d_2 {
    /**
     * Same fields and keys as NodeAddApi. Only the type of type (Integer here, Long there) and the
     * path differ.
     */
    @c_2("birthday")
    private String birthday;

    @c_2("death_date")
    private String deathDate;

    @c_2("did")
    private Long did;

    @c_2("icon")
    private String icon;

    @c_2("is_alive")
    private Integer isAlive;

    @c_2("member_id")
    private Integer memberId;

    @c_2("name")
    private String name;

    /**
     * nodeId goes under td_id. Because these are wrapper types, a setter left uncalled leaves
     * null.
     */
    @c_2("td_id")
    private Long nodeId;

    @c_2("remark_title")
    private String remarkTitle;

    @c_2("type")
    private Integer type;


    public NodeEditApi setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public NodeEditApi setDeathDate(String deathDate) {
        this.deathDate = deathDate;
        return this;
    }

    public NodeEditApi setDid(Long did) {
        this.did = did;
        return this;
    }

    public NodeEditApi setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public NodeEditApi setIsAlive(Integer isAlive) {
        this.isAlive = isAlive;
        return this;
    }

    public NodeEditApi setMemberId(Integer memberId) {
        this.memberId = memberId;
        return this;
    }

    public NodeEditApi setName(String name) {
        this.name = name;
        return this;
    }

    public NodeEditApi setNodeId(Long nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public NodeEditApi setRemarkTitle(String remarkTitle) {
        this.remarkTitle = remarkTitle;
        return this;
    }

    public NodeEditApi setType(Integer type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "tupu/data/edit";
    }
}
