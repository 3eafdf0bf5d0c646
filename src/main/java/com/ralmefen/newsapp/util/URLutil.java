/*
 * Splits "&"-separated strings coming from the server and pulls text out of URLs and HTML. Field 0
 * is the Chinese label, field 2 the number and field 3 the CMS value. For "a&b&c&d" these give
 * "a", "c" and "d".
 */
package com.ralmefen.newsapp.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * 通过&，将后台的数据字符串截取
 */
public class URLutil {
	 public static String getNumber(String info) {  
	        // A string with fewer than three "&"-separated fields makes index 2 throw
	        // ArrayIndexOutOfBoundsException.
	        return info.split("&")[2];  
	    } 
	 public static String getChinese(String str) {  
	        return str.split("&")[0];  
	    } 

	 public static String getCMS(String str) {  
	        return str.split("&")[3];  
	    } 
	
	 public static String getImagesName(String str){
		 String temp= str.trim();
         int end=temp.lastIndexOf("/");
        // The result keeps the leading slash, e.g. " img/a.png " gives "/a.png". A string with no
        // slash makes end -1, so substring throws.
        return temp.substring(end, temp.length());
	 }
	 //获取汉字 
	 public static String Chines(String str){
		
		 // Removes every character outside the CJK range U+4E00 to U+9FA5, including digits, Latin
		 // letters and punctuation.
		 return str.replaceAll("[^\\u4e00-\\u9fa5]", "");
	 }
	
	//截取<title></title>之间的字符串
	    public static String getContext(String html){
	        StringBuilder s = new StringBuilder();
	        // Captures the text after each "<title>" up to the next "<". Every match is appended,
	        // so two titles are joined together with no separator.
	        String regex = "<title>([^<]*)";
	        Pattern p = Pattern.compile(regex);
	        Matcher m = p.matcher(html);
	        while(m.find()){
	            s.append(m.group(1));
	        }
	        return s.toString();
	    }

	
}
