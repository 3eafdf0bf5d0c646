package com.ralmefen.newsapp.bean;

/**
 * 新闻Bean（只被声明，没有内容）
 */
public class NewBean {
}
