/*
 * 替身（stand-in）：讯飞语音 RecognizerDialog（语音听写对话框）。
 * 只是一个普通的 android.app.Dialog，显示“请说话”；不录音、不识别，监听器不会收到结果。
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {
	private final Map<String, String> mParams = new HashMap<String, String>();
	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context, InitListener listener) {
		super(context);
		setTitle("语音输入");
		TextView text = new TextView(getContext());
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText("请说话…");
		setContentView(text);
		setCanceledOnTouchOutside(true);
	}

	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) mParams.clear();
		else mParams.put(key, value);
		return true;
	}

	/**
	 * The listener is only stored and never called here, unlike the iFlytek dialog, which delivers
	 * recognition results to it.
	 */
	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}
}
