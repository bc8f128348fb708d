/*
 * Holds one person of a family tree as a mutable bean with plain getters and setters, except
 * isSelect(), which is derived from type rather than stored. Links between people are kept in two
 * ways: as string ids (nodeId, spouseId, fatherId, motherId, fathersId, mothersId) and as direct
 * object references, where spouse points to another FamilyBean and children to a list of them.
 * Through those references, a whole tree is reachable from its root bean. Nothing here keeps the
 * string ids and the references consistent, so whoever builds the tree has to set both.
 */
package com.calroza.LYWristband.entity.familytree;

import java.util.List;

public class FamilyBean {

    private String birthday;

    private long cTdId;

    private String call;

    private String deathDate;

    /**
     * did is a long while memberId is an int, so moving a value from one to the other needs a
     * cast.
     */
    private long did;
    private int memberId;
    private String memberImg;
    private String name;
    /**
     * sex is kept as a String here, not as a number.
     */
    private String sex;
    /**
     * isSpouse and isAlive are int flags rather than booleans, so callers compare numbers; both
     * read 0 until set.
     */
    private int isSpouse;
    private String showTitle;
    private int isAlive;
    private int type;
    private int sort;
    private String nodeId;
    private String spouseId;

    private String fatherId;
    private String motherId;
    private String fathersId;
    private String mothersId;

    private boolean isSelect = false;

    /**
     * A spouse is itself a full FamilyBean, so it can carry its own spouse and children; it stays
     * null until setSpouse is called.
     */
    private FamilyBean spouse;

    /**
     * Null until setChildren is called; getChildren hands back this same list, so adding or
     * removing through it changes the tree.
     */
    private List<FamilyBean> children;

    public String getBirthday() {
        return birthday;
    }

    public long getCTdId() {
        return cTdId;
    }

    public String getCall() {
        return call;
    }

    public List<FamilyBean> getChildren() {
        return children;
    }

    public String getDeathDate() {
        return deathDate;
    }

    public long getDid() {
        return did;
    }

    public String getFatherId() {
        return fatherId;
    }

    public String getFathersId() {
        return fathersId;
    }

    public int getIsAlive() {
        return isAlive;
    }

    public int getIsSpouse() {
        return isSpouse;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public String getMotherId() {
        return motherId;
    }

    public String getMothersId() {
        return mothersId;
    }

    public String getName() {
        return name;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getSex() {
        return sex;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public int getSort() {
        return sort;
    }

    public FamilyBean getSpouse() {
        return spouse;
    }

    public String getSpouseId() {
        return spouseId;
    }

    public int getType() {
        return type;
    }

    // A type of -1 marks the selected node
    public boolean isSelect() {
        return type == -1;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCTdId(long cTdId) {
        this.cTdId = cTdId;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public void setChildren(List<FamilyBean> children) {
        this.children = children;
    }

    public void setDeathDate(String deathDate) {
        this.deathDate = deathDate;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public void setFatherId(String fatherId) {
        this.fatherId = fatherId;
    }

    public void setFathersId(String fathersId) {
        this.fathersId = fathersId;
    }

    public void setIsAlive(int isAlive) {
        this.isAlive = isAlive;
    }

    public void setIsSpouse(int isSpouse) {
        this.isSpouse = isSpouse;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setMemberImg(String memberImg) {
        this.memberImg = memberImg;
    }

    public void setMotherId(String motherId) {
        this.motherId = motherId;
    }

    public void setMothersId(String mothersId) {
        this.mothersId = mothersId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSpouse(FamilyBean spouse) {
        this.spouse = spouse;
    }

    public void setSpouseId(String spouseId) {
        this.spouseId = spouseId;
    }

    /**
     * This value also decides selection: setType(-1) makes isSelect() return true, while
     * setType(0) or any other value makes it return false.
     */
    public void setType(int type) {
        this.type = type;
    }
}
