package com.calroza.LYWristband.http.api;

import d.r.c.l.c_2;
import d.r.c.o.d_2;

public final class MessageDelApi implements d_2 {

    @c_2("did")
    private long did;
    @c_2("id")
    private String id;
    @c_2("type")
    private int type;

    /**
     * Setters return this so a request can be built in one chained expression. Fields never set
     * keep 0 or null.
     */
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
