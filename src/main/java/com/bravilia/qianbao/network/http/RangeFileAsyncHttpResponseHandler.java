/*
 * Stays abstract, so a caller subclasses it for the download callbacks; the constructor only
 * passes the target file to the parent.
 */
package com.bravilia.qianbao.network.http;

import java.io.File;

/**
 * Downloads into a file: loopj's RangeFileAsyncHttpResponseHandler.
 */
public abstract class RangeFileAsyncHttpResponseHandler extends com.loopj.android.http.RangeFileAsyncHttpResponseHandler {
	public RangeFileAsyncHttpResponseHandler(File file) {
		super(file);
	}
}
