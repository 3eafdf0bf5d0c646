/*
 * 替身（stand-in）：讯飞语音 SpeechConstant，setParameter 用的参数名。
 */
package com.iflytek.cloud;

public class SpeechConstant {
	/** 配 null 时清空全部参数 */
	public static final String PARAMS = "params";
	public static final String ENGINE_TYPE = "engine_type";
	public static final String VOICE_NAME = "voice_name";
	public static final String SPEED = "speed";
	public static final String VOLUME = "volume";
	public static final String DOMAIN = "domain";
	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
}
