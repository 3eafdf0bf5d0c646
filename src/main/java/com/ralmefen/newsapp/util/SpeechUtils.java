/*
 * Wraps the iFlytek speech SDK for reading text aloud and for taking voice input through the SDK's
 * dialog. Each instance creates its own synthesizer from the application context, and its init
 * listener prints any non-zero result code. speakText resets and re-applies every synthesis
 * parameter before each start. Because of that, a voice choice changed in the cache takes effect
 * on the next call. showListenVoiceDialog builds a new Mandarin dictation dialog on each call and
 * hands results to the caller's listener. The two nested listener classes have empty bodies.
 */
package com.ralmefen.newsapp.util;

import android.content.Context;
import android.os.Bundle;

import com.ralmefen.newsapp.app.AppApplication;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

public class SpeechUtils {
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != 0) 
				System.out.println("初始化失败,错误码："
							+ code);

		}
	};
	public SpeechSynthesizer mTts; // 语音合成对象
	private String mEngineType = "cloud";
	private String voicer="xiaoyan";
	public SpeechUtils() {
		// Creation uses the application context, not the one later passed to speakText or the
		// dialog, so the synthesizer is tied to the app.
		mTts = SpeechSynthesizer.createSynthesizer(AppApplication.getApplication(), mTtsInitListener);
	}
	/**
	 * 
	 * @param context
	 * @param content 播报内容
	 * @param synthesizerListener 播报监听
	 */
	public void speakText(Context context,String content,SynthesizerListener synthesizerListener) {
		// Parameters are applied before every startSpeaking, because setParam first clears all
		// earlier values.
		setParam();
		mTts.startSpeaking(content, synthesizerListener);
	}
	/** 
	 * 参数设置
	 */
	private void setParam(){
		// 清空参数
		mTts.setParameter(SpeechConstant.PARAMS, null);
		// 根据合成引擎设置相应参数
		if(mEngineType.equals("cloud")) {
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
			// 设置发音人
			mTts.setParameter(SpeechConstant.VOICE_NAME,voicer);
			// This is written after the voicer field, under the same key, and falls back to
			// "xiaoyu" when no voice is cached.
			mTts.setParameter(SpeechConstant.VOICE_NAME,CacheUtils.getString(AppApplication.getApplication(), "SpeechVoicers", "xiaoyu"));
			// 设置合成语速
			mTts.setParameter(SpeechConstant.SPEED, "50");
			// 设置合成音量
			mTts.setParameter(SpeechConstant.VOLUME, "80");
		}else {
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, "local");
			// 设置本地合成发音人 voicer为空，默认通过语音+界面指定发音人。
			mTts.setParameter(SpeechConstant.VOICE_NAME,"");
		}
		
	}
	/**
	 * 
	 * @param context
	 * @param dialogListener dialog的监听器
	 */
	public void showListenVoiceDialog(Context context,RecognizerDialogListener dialogListener) {
        //1.创建RecognizerDialog对象  
        RecognizerDialog mDialog = new RecognizerDialog(context, new MyInitListener());  
        //2.设置accent、 language等参数  
        mDialog.setParameter(SpeechConstant.DOMAIN, "iat");  
        // Together with the iat domain, these select Chinese Mandarin dictation for the dialog.
        mDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");  
        mDialog.setParameter(SpeechConstant.ACCENT, "mandarin ");  
        //3.设置回调接口  
        mDialog.setListener(dialogListener);  
        //4.显示dialog，接收语音输入  
        mDialog.show();
	}
	
	/**
	 * Every callback is empty, so an instance passed to speakText would ignore all playback
	 * events.
	 */
	class MySynthesizerListener implements SynthesizerListener{

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
			
		}

		@Override
		public void onCompleted(SpeechError arg0) {
			
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			
		}

		@Override
		public void onSpeakBegin() {
			
		}

		@Override
		public void onSpeakPaused() {
			
		}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {
			
		}

		@Override
		public void onSpeakResumed() {
			
		}
		
	}
	/**
	 * The recognizer dialog is created with this listener, so its init result code is not checked.
	 */
	class MyInitListener implements InitListener{

		@Override
		public void onInit(int arg0) {
			
		}
		
	}
}
