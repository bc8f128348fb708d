/*
 * Maps a family-tree reply read by Gson into a recursive structure. Each node pairs a host person
 * with an optional spouse, both as DataDTO, and holds its own list of child nodes. Those child
 * nodes are NodeResponse objects again, so the depth follows the JSON. DataDTO maps each
 * snake_case JSON key to one field through @SerializedName. Keys absent from the JSON leave object
 * fields null and numeric fields 0, so host, spouse and children all need null checks when walking
 * the tree.
 */
package com.calroza.LYWristband.entity.familytree;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NodeResponse {

    @SerializedName("host")
    private DataDTO host;

    /**
     * Null when the JSON has no spouse key or gives it as null.
     */
    @SerializedName("spouse")
    private DataDTO spouse;

    /**
     * Each child is a full node with its own host, spouse and children; at a leaf this is null or
     * an empty list, depending on the JSON.
     */
    @SerializedName("children")
    private List<NodeResponse> children;

    public List<NodeResponse> getChildren() {
        return children;
    }

    public DataDTO getHost() {
        return host;
    }

    public DataDTO getSpouse() {
        return spouse;
    }

    public void setChildren(List<NodeResponse> children) {
        this.children = children;
    }

    public void setHost(DataDTO host) {
        this.host = host;
    }

    public void setSpouse(DataDTO spouse) {
        this.spouse = spouse;
    }

    /**
     * Holds one person's record. Ids come in two widths: did, cTdId, tdId, mId, pId and fId are
     * long, while tId and memberId are int, so only the long ones can hold values past the int
     * range.
     */
    public static class DataDTO {
        @SerializedName("did")
        private long did;

        @SerializedName("icon")
        private String icon;

        /**
         * isDeleted and isAlive are int flags that read 0 when their key is missing.
         */
        @SerializedName("is_deleted")
        private int isDeleted;

        @SerializedName("show_title")
        private String showTitle;

        @SerializedName("type")
        private int type;

        /**
         * sex arrives as an int here, whereas FamilyBean keeps sex as a String, so copying between
         * the two needs a conversion.
         */
        @SerializedName("sex")
        private int sex;

        @SerializedName("ship_path")
        private String shipPath;

        @SerializedName("death_date")
        private String deathDate;

        @SerializedName("is_alive")
        private int isAlive;

        @SerializedName("birthday")
        private String birthday;

        /**
         * The birthday arrives both as text in birthday and as an int in birthday_time. The two
         * are stored independently, and nothing here checks that they agree.
         */
        @SerializedName("birthday_time")
        private int birthdayTime;

        @SerializedName("name")
        private String name;

        @SerializedName("remark_title")
        private String remarkTitle;

        @SerializedName("level")
        private int level;

        @SerializedName("t_id")
        private int tId;

        @SerializedName("c_td_id")
        private long cTdId;

        @SerializedName("member_id")
        private int memberId;

        @SerializedName("create_time")
        private int createTime;

        @SerializedName("create_member_id")
        private int createMemberId;

        @SerializedName("td_id")
        private long tdId;

        @SerializedName("m_id")
        private long mId;

        @SerializedName("p_id")
        private long pId;

        @SerializedName("f_id")
        private long fId;

        public String getBirthday() {
            return birthday;
        }

        public int getBirthdayTime() {
            return birthdayTime;
        }

        public long getCTdId() {
            return cTdId;
        }

        public int getCreateMemberId() {
            return createMemberId;
        }

        public int getCreateTime() {
            return createTime;
        }

        public String getDeathDate() {
            return deathDate;
        }

        public long getDid() {
            return did;
        }

        public long getFId() {
            return fId;
        }

        public String getIcon() {
            return icon;
        }

        public int getIsAlive() {
            return isAlive;
        }

        public int getIsDeleted() {
            return isDeleted;
        }

        public int getLevel() {
            return level;
        }

        public long getMId() {
            return mId;
        }

        public int getMemberId() {
            return memberId;
        }

        public String getName() {
            return name;
        }

        public long getPId() {
            return pId;
        }

        public String getRemarkTitle() {
            return remarkTitle;
        }

        public int getSex() {
            return sex;
        }

        public String getShipPath() {
            return shipPath;
        }

        public String getShowTitle() {
            return showTitle;
        }

        public int getTId() {
            return tId;
        }

        public long getTdId() {
            return tdId;
        }

        public int getType() {
            return type;
        }

        // The node titled as the user themself is the selected one
        public boolean isSelect() {
            // remarkTitle must be non-null here because equals is called on it; a missing
            // remark_title key leaves it null, and this call then throws NullPointerException.
            return remarkTitle.equals("本人");
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setBirthdayTime(int birthdayTime) {
            this.birthdayTime = birthdayTime;
        }

        /**
         * Takes an int that widens into the long field, so through this setter cTdId can only get
         * int-range values. Gson writes the field directly and is not limited this way.
         */
        public void setCTdId(int cTdId) {
            this.cTdId = cTdId;
        }

        public void setCreateMemberId(int createMemberId) {
            this.createMemberId = createMemberId;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public void setDeathDate(String deathDate) {
            this.deathDate = deathDate;
        }

        public void setDid(long did) {
            this.did = did;
        }

        public void setFId(long fId) {
            this.fId = fId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIsAlive(int isAlive) {
            this.isAlive = isAlive;
        }

        public void setIsDeleted(int isDeleted) {
            this.isDeleted = isDeleted;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setMId(long mId) {
            this.mId = mId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPId(long pId) {
            this.pId = pId;
        }

        public void setRemarkTitle(String remarkTitle) {
            this.remarkTitle = remarkTitle;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setShipPath(String shipPath) {
            this.shipPath = shipPath;
        }

        public void setShowTitle(String showTitle) {
            this.showTitle = showTitle;
        }

        public void setTId(int tId) {
            this.tId = tId;
        }

        public void setTdId(long tdId) {
            this.tdId = tdId;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
