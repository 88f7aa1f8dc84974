package com.bravilia.qianbao.network.http;

/**
 * The parameters of a request: loopj's RequestParams (put, add, files as multipart).
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
