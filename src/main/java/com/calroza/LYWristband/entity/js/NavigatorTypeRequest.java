/*
 * Gson-mapped request carrying a long did and int auth and type values. Missing keys read as 0, so
 * an explicit 0 cannot be told apart from an absent value.
 */
package com.calroza.LYWristband.entity.js;

import com.google.gson.annotations.SerializedName;

public class NavigatorTypeRequest {

    @SerializedName("did")
    private long did;
    @SerializedName("auth")
    private int auth;
    @SerializedName("type")
    private int type;

    public int getAuth() {
        return auth;
    }

    public long getDid() {
        return did;
    }

    public int getType() {
        return type;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public void setType(int type) {
        this.type = type;
    }
}
