package com.bravilia.qianbao.network;

import com.bravilia.qianbao.parser.ApiResponse;

/**
 * Receives the parsed answer of a request, on the main thread: onSuccessful when the server
 * answered "success", onFailure otherwise (errorCode -100 when the network failed).
 */
public interface ResponseCallback {
	/**
	 * Each request reaches exactly one of these two methods.
	 */
	void onSuccessful(ApiResponse response);

	void onFailure(ApiResponse response);
}
