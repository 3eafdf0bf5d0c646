/*
 * Holds two public string fields; the price is text, not a number.
 */
package com.ralmefen.newsapp.bean;

public class GifeBean {
public String giftPrice;
public String giftName;
}
