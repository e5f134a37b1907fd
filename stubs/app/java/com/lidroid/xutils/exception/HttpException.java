// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException, passed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/** an HTTP status at or above 300, with the reply's message */
	public HttpException(int exceptionCode, String message) {
		// Unlike xUtils 2, the status code survives only in the message text; there is no
		// getExceptionCode().
		super(exceptionCode + " " + message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
