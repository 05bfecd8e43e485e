/* Stand-in for the Downjoy SDK's login answer (see Downjoy.java). */
package com.downjoy;

public class LoginInfo {
	private final String umid, msg;

	LoginInfo(String umid, String msg) {
		this.umid = umid;
		this.msg = msg;
	}

	public String getUmid() {
		return umid;
	}

	public String getMsg() {
		return msg;
	}
}
