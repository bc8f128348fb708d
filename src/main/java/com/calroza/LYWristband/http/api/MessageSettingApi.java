/*
 * A request to setting/message carrying four notification switches, each a boxed Integer sent
 * under a snake_case key. Unlike the other requests here, the setters take Integer, so a caller
 * can pass null and can clear a switch after setting it.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class MessageSettingApi implements IRequestApi {

    @Override
    public String getApi() {
        return "setting/message";
    }

    /**
     * Each switch starts as null and changes only through its setter.
     */
    @HttpRename("system_note")
    private Integer systemNote;
    @HttpRename("receive_content_note")
    private Integer receiveContentNote;
    @HttpRename("system_message_note")
    private Integer systemMessageNote;
    @HttpRename("monitor_message_note")
    private Integer monitorMessageNote;

    public MessageSettingApi setSystemNote(Integer systemNote) {
        this.systemNote = systemNote;
        return this;
    }

    public MessageSettingApi setReceiveContentNote(Integer receiveContentNote) {
        this.receiveContentNote = receiveContentNote;
        return this;
    }

    public MessageSettingApi setSystemMessageNote(Integer systemMessageNote) {
        this.systemMessageNote = systemMessageNote;
        return this;
    }

    public MessageSettingApi setMonitorMessageNote(Integer monitorMessageNote) {
        this.monitorMessageNote = monitorMessageNote;
        return this;
    }

}
