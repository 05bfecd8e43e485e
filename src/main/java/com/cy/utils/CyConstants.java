package com.cy.utils;

public class CyConstants {
	
	public static final int MARKETID = 3;

	public static final int GAEM_TYPE = 7;
	
	public static int userId = 0;

	public static String login_ip = "1";

}
