/*
 * Describes the request to the user/editNickname endpoint. The nickName value is sent under the
 * key nick_name.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class UserInfoNicknameEditApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/editNickname";
    }

    @HttpRename("nick_name")
    private String nickName;

    public UserInfoNicknameEditApi setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }
}
