/*
 * 替身（stand-in）：讯飞语音 RecognizerResult，识别结果（JSON 文本）。
 */
package com.iflytek.cloud;

public class RecognizerResult {
	private final String mResult;

	public RecognizerResult(String result) {
		mResult = result;
	}

	public String getResultString() {
		return mResult;
	}
}
