/*
 * Tests CommitUtils' SOAP calls against a GameService on loopback, started once for the class, and
 * against a port where nothing listens. Answers are the service's raw strings: "1000", or "1000;"
 * plus the user id, on success, and another code on failure. An unreachable service gives null
 * from some methods and an empty string from others.
 */
package com.cy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import gameservice.GameService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class CommitUtilsTest {
	private static GameService service;

	@BeforeClass
	public static void startService() throws IOException {
		service = GameService.start(0);
	}

	/** An endpoint on loopback where nothing listens. */
	public static String nothingListening() throws IOException {
		// Binding port 0 on loopback gets a free port, and the socket closes on return, leaving a
		// port where nothing listens.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/gameservice.asmx";
		}
	}

	@Test
	public void rePassPutsTheNewPasswordInForce() {
		CyConstants.endPoint = service.url;
		// Register answers "1000;" followed by the new user id.
		String registered = CommitUtils.register("dl#pw", "111111", "", CyConstants.MARKETID, CyConstants.GAME_TYPE, "1");
		assertEquals("1000", CommitUtils.rePass("dl#pw", "111111", "222222"));
		assertEquals(registered, CommitUtils.login("dl#pw", "222222"));
		// Login with the old password no longer yields the registration answer.
		assertNotEquals(registered, CommitUtils.login("dl#pw", "111111"));
		// A wrong old password makes the change fail.
		assertNotEquals("1000", CommitUtils.rePass("dl#pw", "111111", "333333"));
	}

	@Test
	public void addRoleKeepsTheRoleForThatUser() {
		CyConstants.endPoint = service.url;
		String userId = CommitUtils.register("dl#role", "111111", "", CyConstants.MARKETID, CyConstants.GAME_TYPE, "1").split(";")[1];
		// The role name holds & and <, so it must survive XML escaping on the way to the service.
		assertEquals("1000", CommitUtils.addRole(CyConstants.GAME_TYPE, Integer.parseInt(userId), "关羽 & <张飞>", "3"));
		assertEquals(Arrays.asList("关羽 & <张飞>"), service.roles.get(userId));
		// An id with no registered account is refused.
		assertNotEquals("1000", CommitUtils.addRole(CyConstants.GAME_TYPE, 999, "赵云", "3"));
	}

	@Test
	public void unreachableServiceGivesNullOrEmpty() throws IOException {
		CyConstants.endPoint = nothingListening();
		assertNull(CommitUtils.login("dl#a", "111111"));
		assertNull(CommitUtils.register("dl#a", "111111", "", 3, 7, "1"));
		assertNull(CommitUtils.addRole(7, 1, "a", "3"));
		assertNull(CommitUtils.user_Off(7, 1));
		// rePass and user_On give "" instead of null when the call fails.
		assertEquals("", CommitUtils.rePass("dl#a", "111111", "2"));
		assertEquals("", CommitUtils.user_On(7, 1, "", "3"));
	}
}
