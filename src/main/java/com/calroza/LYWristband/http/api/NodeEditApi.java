/*
 * Builds the tupu/data/edit request, which carries the same ten fields under the same wire names
 * as NodeAddApi. The node being changed is picked by td_id through setNodeId. Setters return this
 * for chaining, and the boxed fields stay null until set.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * Description : 图谱成员管理-编辑
 */
public final class NodeEditApi implements IRequestApi {
    @HttpRename("birthday")
    private String birthday;

    @HttpRename("death_date")
    private String deathDate;

    @HttpRename("did")
    private Long did;

    @HttpRename("icon")
    private String icon;

    @HttpRename("is_alive")
    private Integer isAlive;

    @HttpRename("member_id")
    private Integer memberId;

    @HttpRename("name")
    private String name;

    /**
     * Takes an existing node's id as a Long. NodeDelApi sends the same td_id key, but takes it as
     * a String and parses it to a long.
     */
    @HttpRename("td_id")
    private Long nodeId;

    @HttpRename("remark_title")
    private String remarkTitle;

    /**
     * Integer here, where NodeAddApi uses Long. An int passed to setType boxes directly, but a
     * long does not.
     */
    @HttpRename("type")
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
