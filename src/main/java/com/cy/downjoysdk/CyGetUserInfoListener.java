/*
 * Receives the user profile that getUserInfo builds from the SDK reply.
 */
package com.cy.downjoysdk;

public interface CyGetUserInfoListener {

	void onGetUserInfo(CyGameParam data);

}
