/*
 * Wraps a single public list of strings, null until assigned.
 */
package com.ralmefen.newsapp.bean;

import java.util.List;

public class DataHot {

	public List<String> hotData;

}
