/*
 * Carries one public string, details, readable directly or through accessors.
 */
package com.ralmefen.newsapp.bean;

public class DoAgree {
	public String details;

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
