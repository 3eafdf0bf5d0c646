/*
 * 替身（stand-in）：讯飞语音 SpeechError，合成/识别的错误（带错误码）。
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private final int mErrorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
