/*
 * A success flag plus a nested Errors object; its int fields default to 0 when unset.
 */
package com.ralmefen.newsapp.bean;

public  class LoginSuccess {
	public Errors errors;
	public boolean success;

	public class Errors {
		public String imgUrl;
		public String usid;
		public String name;
		public int num;
		public int add;
		public String text;
		public String data;
		public String urls_large;
	}
}
