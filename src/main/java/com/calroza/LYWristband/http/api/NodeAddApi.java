package com.calroza.LYWristband.http.api;

import d.r.c.l.c_2;
import d.r.c.o.d_2;

/**
 * Description : 图谱成员管理-新增
 */
public final class NodeAddApi implements d_2 {
    /**
     * Every field is a wrapper type, so any setter left uncalled leaves null rather than 0.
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
     * nodeId is carried under td_id, the same key NodeDelApi and NodeListApi use for a node.
     */
    @c_2("td_id")
    private Long nodeId;

    @c_2("remark_title")
    private String remarkTitle;

    /**
     * type is a Long here but an Integer in NodeEditApi, so the two requests cannot share one
     * typed value.
     */
    @c_2("type")
    private Long type;


    public NodeAddApi setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public NodeAddApi setDeathDate(String deathDate) {
        this.deathDate = deathDate;
        return this;
    }

    public NodeAddApi setDid(Long did) {
        this.did = did;
        return this;
    }

    public NodeAddApi setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public NodeAddApi setIsAlive(Integer isAlive) {
        this.isAlive = isAlive;
        return this;
    }

    public NodeAddApi setMemberId(Integer memberId) {
        this.memberId = memberId;
        return this;
    }

    public NodeAddApi setName(String name) {
        this.name = name;
        return this;
    }

    public NodeAddApi setNodeId(Long nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public NodeAddApi setRemarkTitle(String remarkTitle) {
        this.remarkTitle = remarkTitle;
        return this;
    }

    public NodeAddApi setType(Long type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "tupu/data/add";
    }
}
