package com.alderel.wxsgz.dl;

import android.content.Intent;

import gameservice.GameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app: Android (Robolectric) launches MainActivity from the manifest, and the game makes
 * its start-up calls. The account service stand-in runs on loopback, and cy.endpoint points at it.
 * With -Dlogin=ID the player also logs in as ID through the game's OnLogin.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		GameService service = GameService.start(0);
		System.setProperty("cy.endpoint", service.url);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.alderel.wxsgz.dl");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		System.out.println("MainActivity created");
		activity.InitSDK();
		System.out.println("InitSDK run");
		System.out.println("GetChannelID: " + activity.GetChannelID());
		System.out.println("getBasicInfo: " + activity.getBasicInfo());
		if (System.getProperty("login") != null) {
			MainActivityTest.login(activity::OnLogin, System.getProperty("login"));
			MainActivityTest.awaitCall(service, "LoggedUser_Add");
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("to Unity: " + item.msg);
		}
	}
}
