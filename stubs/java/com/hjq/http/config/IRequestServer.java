// Stand-in for the EasyHttp library (not served here): the server a request goes to.
package com.hjq.http.config;

public interface IRequestServer {

    /** Base address, e.g. "http://127.0.0.1:8080/"; the api path is appended to it. */
    String getHost();
}
