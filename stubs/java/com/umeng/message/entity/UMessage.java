// Stand-in for the Umeng push SDK (push host cannot be had here): a push message.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

    private final JSONObject mRaw;

    public UMessage(JSONObject raw) {
        mRaw = raw;
    }

    /** The message as the push channel delivered it. */
    public JSONObject getRaw() {
        return mRaw;
    }
}
