// Stand-in for the xUtils library: the error handed to RequestCallBack.onFailure, carrying the
// HTTP status code (0 when the request failed without an answer, e.g. an IO error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** HTTP 状态码，没有应答时为 0 */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
