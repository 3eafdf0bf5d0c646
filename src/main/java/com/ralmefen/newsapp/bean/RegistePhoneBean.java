/*
 * Carries the phone sign-up and phone password-reset form. Both password copies are stored as
 * typed, and this class does not compare u_pwd with u_pwd2.
 */
package com.ralmefen.newsapp.bean;

/**
 * 手机注册、手机找回密码提交的数据：手机号、用户名、两次密码、验证码
 */
public class RegistePhoneBean {
	public String u_mobile;// 手机号
	public String u_name;// 用户名（找回密码时不填）
	public String u_pwd;// 密码
	public String u_pwd2;// 确认密码
	public String verCode;// 验证码

	public void setU_mobile(String u_mobile) {
		this.u_mobile = u_mobile;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public void setU_pwd(String u_pwd) {
		this.u_pwd = u_pwd;
	}

	public void setU_pwd2(String u_pwd2) {
		this.u_pwd2 = u_pwd2;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}
}
