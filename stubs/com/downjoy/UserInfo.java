/*
 * Stand-in for the Downjoy SDK's user info (see Downjoy.java): the account id is the user name
 * too, and the SDK keeps no other details, so they are empty.
 */
package com.downjoy;

public class UserInfo {
	private final String umid, msg;

	UserInfo(String umid, String msg) {
		this.umid = umid;
		this.msg = msg;
	}

	public String getUmid() {
		return umid;
	}

	public String getUserName() {
		return umid;
	}

	public String getPhone() {
		return "";
	}

	public String getGender() {
		return "";
	}

	public String getVip() {
		return "";
	}

	public String getAvatarUrl() {
		return "";
	}

	public String getSecurity_num() {
		return "";
	}

	public String getMsg() {
		return msg;
	}
}
