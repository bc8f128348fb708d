/*
 * Holds the JSON of a tapped push notification as three nested levels that Gson fills by field
 * reflection. The top level carries the message ids and display type, a BodyDTO carries the shown
 * text and the sound, light and vibration flags, and a CustomDTO carries the app's own action and
 * ids. Because Gson writes the fields directly, the getters and setters play no part in parsing. A
 * key missing from the JSON leaves its String or object field null and its numeric field 0, so
 * getBody() and getCustom() can each return null.
 */
package com.calroza.LYWristband.entity.push;

import com.google.gson.annotations.SerializedName;

public class UmengPushClickResponse {

    @SerializedName("agoo_msg_id")
    private String agooMsgId;
    @SerializedName("body")
    private BodyDTO body;
    @SerializedName("display_type")
    private String displayType;
    @SerializedName("msg_id")
    private String msgId;

    // 自定义 action字段 ， action定义
    public static final String ACTION_GO_BIRTHDAY = "go_birthday";
    public static final String ACTION_GO_FESTIVAL = "go_festival";
    public static final String ACTION_GO_MESSAGE_DYNAMIC = "go_message_dynamic";
    public static final String ACTION_GO_MESSAGE_DETAILS = "go_message_details";
    public static final String ACTION_GO_SYSTEM_MESSAGE = "go_system_message";

    public String getAgooMsgId() {
        return agooMsgId;
    }

    public BodyDTO getBody() {
        return body;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setAgooMsgId(String agooMsgId) {
        this.agooMsgId = agooMsgId;
    }

    public void setBody(BodyDTO body) {
        this.body = body;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Static so Gson can build it without an enclosing UmengPushClickResponse; flags such as
     * play_sound arrive as strings, not booleans, so whatever text the sender uses is kept as is.
     */
    public static class BodyDTO {

        @SerializedName("after_open")
        private String afterOpen;
        @SerializedName("custom")
        private CustomDTO custom;
        @SerializedName("play_lights")
        private String playLights;
        @SerializedName("play_sound")
        private String playSound;
        @SerializedName("play_vibrate")
        private String playVibrate;
        @SerializedName("text")
        private String text;
        @SerializedName("ticker")
        private String ticker;
        @SerializedName("title")
        private String title;

        public String getAfterOpen() {
            return afterOpen;
        }

        public CustomDTO getCustom() {
            return custom;
        }

        public String getPlayLights() {
            return playLights;
        }

        public String getPlaySound() {
            return playSound;
        }

        public String getPlayVibrate() {
            return playVibrate;
        }

        public String getText() {
            return text;
        }

        public String getTicker() {
            return ticker;
        }

        public String getTitle() {
            return title;
        }

        public void setAfterOpen(String afterOpen) {
            this.afterOpen = afterOpen;
        }

        public void setCustom(CustomDTO custom) {
            this.custom = custom;
        }

        public void setPlayLights(String playLights) {
            this.playLights = playLights;
        }

        public void setPlaySound(String playSound) {
            this.playSound = playSound;
        }

        public void setPlayVibrate(String playVibrate) {
            this.playVibrate = playVibrate;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTicker(String ticker) {
            this.ticker = ticker;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * did and memberId are primitives, so an absent key reads back as 0 and can't be told apart
     * from a real 0; a number that doesn't fit long or int makes the whole parse fail, not just
     * this field.
     */
    public static class CustomDTO {

        @SerializedName("action")
        private String action;
        @SerializedName("did")
        private long did;
        @SerializedName("id")
        private String id;
        @SerializedName("m_id")
        private String mId;
        @SerializedName("member_id")
        private int memberId;

        public String getAction() {
            return action;
        }

        public long getDid() {
            return did;
        }

        public String getId() {
            return id;
        }

        public String getMId() {
            return mId;
        }

        public int getMemberId() {
            return memberId;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setDid(long did) {
            this.did = did;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMId(String mId) {
            this.mId = mId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }
    }
}
