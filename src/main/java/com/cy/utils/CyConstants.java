/*
 * Holds the fixed market and game-type ids, the service endpoint, and the user id shared by login
 * and logout.
 */
package com.cy.utils;

public class CyConstants {
	
	public static final int MARKETID = 3;

	public static final int GAME_TYPE = 7;
	
	/**
	 * Set from a "1000" login reply and read by the logout thread; it stays 0 until a login
	 * succeeds.
	 */
	public static int userId = 0;

	public static String login_ip = "1";

	// 账号服务地址，可由系统属性 cy.endpoint 指定
	public static String endPoint = System.getProperty("cy.endpoint",
			"http://203.0.113.10/gameservice.asmx");

}
