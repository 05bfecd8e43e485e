/* Stand-in for the Downjoy SDK's logout callback (see Downjoy.java). */
package com.downjoy;

public interface LogoutListener {
	void onLogoutSuccess();

	void onLogoutError(String msg);
}
