/*
 * Two public strings; only details has accessors, email is read directly.
 */
package com.ralmefen.newsapp.bean;

public class LoginBean {
public String details;
public String email;
public String getDetails() {
	return details;
}
public void setDetails(String details) {
	this.details = details;
}

}
