/*
 * 替身（stand-in）：友盟分享 SocializeEntity，分享服务的实体；记着服务的名字。
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
