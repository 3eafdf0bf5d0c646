/*
 * 替身（stand-in）：讯飞语音 InitListener，引擎初始化回调（0 = 成功）。
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
