/*
 * 替身（stand-in）：讯飞语音 SpeechSynthesizer（云端语音合成）。不发声、不联网：
 * startSpeaking 记为“正在说”，立刻 onSpeakBegin，约 1 秒后在主线程 onCompleted(null)；
 * pauseSpeaking/resumeSpeaking 扣住/放开这次完成（onSpeakPaused/onSpeakResumed），
 * stopSpeaking 丢掉它；setParameter 只记下参数（PARAMS 配 null 清空）。
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	/** 一段话“说”多久 */
	private static final long SPEAK_MILLIS = 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mParams = new HashMap<String, String>();
	private SynthesizerListener mListener;
	private boolean mSpeaking;
	private boolean mPaused;
	private long mDoneAt;
	private long mLeft;

	private final Runnable mDone = new Runnable() {
		@Override
		public void run() {
			SynthesizerListener listener = mListener;
			mSpeaking = false;
			mPaused = false;
			mListener = null;
			if (listener != null) listener.onCompleted(null);
		}
	};

	private SpeechSynthesizer() {
	}

	/**
	 * The InitListener is ignored here; the iFlytek SDK reports engine setup through its onInit.
	 */
	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) mParams.clear();
		else mParams.put(key, value);
		return true;
	}

	/**
	 * No audio, no onBufferProgress or onSpeakProgress, and the return is always 0; the iFlytek
	 * synthesizer streams cloud audio and reports progress.
	 */
	public int startSpeaking(String text, SynthesizerListener listener) {
		mHandler.removeCallbacks(mDone);
		mListener = listener;
		mSpeaking = true;
		mPaused = false;
		if (listener != null) listener.onSpeakBegin();
		// onSpeakBegin 里可能已经 stopSpeaking 或重新开始
		if (mSpeaking && mListener == listener) {
			mDoneAt = SystemClock.uptimeMillis() + SPEAK_MILLIS;
			mHandler.postAtTime(mDone, mDoneAt);
		}
		return 0;
	}

	public void pauseSpeaking() {
		if (!mSpeaking || mPaused) return;
		mHandler.removeCallbacks(mDone);
		mLeft = Math.max(0, mDoneAt - SystemClock.uptimeMillis());
		mPaused = true;
		if (mListener != null) mListener.onSpeakPaused();
	}

	public void resumeSpeaking() {
		if (!mSpeaking || !mPaused) return;
		mPaused = false;
		mDoneAt = SystemClock.uptimeMillis() + mLeft;
		mHandler.postAtTime(mDone, mDoneAt);
		if (mListener != null) mListener.onSpeakResumed();
	}

	public void stopSpeaking() {
		mHandler.removeCallbacks(mDone);
		mSpeaking = false;
		mPaused = false;
		mListener = null;
	}

	/** 暂停中也算在说 */
	public boolean isSpeaking() {
		return mSpeaking;
	}
}
