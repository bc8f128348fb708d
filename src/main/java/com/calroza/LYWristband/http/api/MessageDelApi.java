/*
 * Builds a message/del request whose did, id and type fields are sent under those same names. Each
 * setter returns this so all three can be chained in one expression, and a field whose setter is
 * never called keeps its default of 0 or null.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class MessageDelApi implements IRequestApi {

    @HttpRename("did")
    private long did;
    @HttpRename("id")
    private String id;
    @HttpRename("type")
    private int type;

    public MessageDelApi setDid(long did) {
        this.did = did;
        return this;
    }

    public MessageDelApi setId(String id) {
        this.id = id;
        return this;
    }

    public MessageDelApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "message/del";
    }

}
