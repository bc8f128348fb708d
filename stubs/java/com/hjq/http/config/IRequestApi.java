// Stand-in for the EasyHttp library (not served here): the request description an api class gives.
package com.hjq.http.config;

public interface IRequestApi {

    /** Path of the request, appended to the configured host. */
    String getApi();
}
