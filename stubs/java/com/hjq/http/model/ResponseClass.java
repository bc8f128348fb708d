// Stand-in for the EasyHttp library (not served here): carries the result type of a synchronous request.
package com.hjq.http.model;

/** Subclassed anonymously, e.g. {@code new ResponseClass<HttpData<X>>() {}}, so the type argument can be read. */
public abstract class ResponseClass<T> {
}
