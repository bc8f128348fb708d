/*
 * Builds the tupu/data/add request. Each setter stores one value, which is sent under the name
 * given in its @HttpRename, and returns this for chaining. Every field is a boxed or reference
 * type, so a field whose setter is never called stays null rather than 0.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * Description : 图谱成员管理-新增
 */
public final class NodeAddApi implements IRequestApi {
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
     * The Java name nodeId differs from the wire name td_id. That key is also used by NodeDelApi,
     * NodeEditApi and NodeListApi.
     */
    @HttpRename("td_id")
    private Long nodeId;

    @HttpRename("remark_title")
    private String remarkTitle;

    /**
     * type is a Long here but an Integer in NodeEditApi, so the same value needs a different boxed
     * type for each request.
     */
    @HttpRename("type")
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
