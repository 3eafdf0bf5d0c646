/*
 * Removes HTML tags and decodes five common entities, returning "" for null; &amp; is decoded last
 * so that "&amp;lt;" ends as "&lt;".
 */
package com.ralmefen.newsapp.util;

/**
 * 去掉html标签，只留文字
 */
public class HtmlRegexpUtil {

	/** 匹配一个html标签 */
	private static final String REGEX_HTML = "<[^>]*>";

	public static String filterHtml(String str) {
		if (str == null) {
			return "";
		}
		// 去掉标签后把常见的转义字符还原
		return str.replaceAll(REGEX_HTML, "")
				.replace("&nbsp;", " ")
				.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&quot;", "\"")
				.replace("&amp;", "&");
	}
}
