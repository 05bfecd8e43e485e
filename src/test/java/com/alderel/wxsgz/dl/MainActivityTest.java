/*
 * Drives MainActivity under Robolectric and checks what it hands to Unity, the dialogs and toasts
 * it shows, and the calls it makes to the account service. Before each test, the static endpoint
 * points at a loopback port where nothing listens and the ChuangYou instance is cleared, so a
 * fresh activity starts without a reachable service. Tests that need the service switch to the
 * GameService started once for the class and poll its call log. The static helpers click dialog
 * buttons, type an account into the SDK login dialog and read the last Unity message, and
 * ChuangYouTest and StartExample reuse them.
 */
package com.alderel.wxsgz.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.EditText;

import com.cy.downjoysdk.ChuangYou;
import com.cy.utils.CommitUtilsTest;
import com.cy.utils.CyConstants;
import com.unity3d.player.UnityPlayer;

import gameservice.GameService;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Started once for the whole class, so its accounts, online set and call log carry over
	 * between tests. Each login test therefore uses its own account name, and the user ids the
	 * service hands out grow with every registration.
	 */
	private static GameService service;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@BeforeClass
	public static void startService() throws IOException {
		service = GameService.start(0);
	}

	@Before
	public void launch() throws IOException {
		// CyConstants.endPoint is static and outlives a test, so it is reset here. With nothing
		// listening, service calls fail instead of reaching an earlier test's server.
		CyConstants.endPoint = CommitUtilsTest.nothingListening();
		// The ChuangYou instance is static too, and clearing it keeps the previous test's SDK
		// object, with its signed-in user, out of this one.
		ChuangYou._instance = null;
		// setup() takes the activity through create, start and resume, so the launch dialog and
		// the started activity already exist when a test begins.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Null when no dialog has been shown since Robolectric last reset its shadows, which
	 * launchWithFiftyMegabytesFreeShowsNoWarning relies on.
	 */
	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	public static void click(int button) {
		dialog().getButton(button).performClick();
		// Idling the main looper runs what the click posted, such as the SDK's getInfo answer,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last message the app sent to Unity. */
	public static String unity() {
		// UnityPlayer.UnitySendMessage logs each message under this tag as "object.method:
		// message". With no message logged, get(-1) throws.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		return logs.get(logs.size() - 1).msg;
	}

	/** Types an account id into the SDK's login dialog that the call opens, as the player does. */
	public static void login(Runnable call, String id) {
		// The call must open the login dialog, and that dialog's view must be the EditText, since
		// the id is typed into the latest dialog's view.
		call.run();
		((EditText) shadowOf(dialog()).getView()).setText(id);
		click(DialogInterface.BUTTON_POSITIVE);
	}

	/** The first call to the account service that starts with the text, waited for. */
	public static String awaitCall(GameService service, String start) throws InterruptedException {
		// Runs up to 500 rounds with a 20 ms sleep after each, so about 10 seconds. Each round
		// idles the main looper so callbacks posted by background service calls can run and make
		// the next call. Iterating the copy-on-write list sees a snapshot while the server thread
		// appends.
		for (int i = 0; i < 500; i++, Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String call : service.calls) {
				if (call.startsWith(start)) {
					return call;
				}
			}
		}
		// The message lists every call made so far, to show what arrived instead.
		throw new AssertionError("no call " + start + " in " + service.calls);
	}

	/** Logs in through OnLogin at the account service; returns the user id that it gave. */
	private String loginAtService(String id) throws InterruptedException {
		CyConstants.endPoint = service.url;
		activity.InitSDK();
		login(activity::OnLogin, id);
		// The app's first Login for a new name answers 1002 and it registers. The later successful
		// Login carries the id after the semicolon: "... -> 1000;4" splits into "... -> 1000" and
		// "4".
		String userId = awaitCall(service, "Login {UserName=dl#" + id + ", Password=111111} -> 1000;").split(";")[1];
		// The login counts as complete only once it is recorded as online, with the BlockNo 3 and
		// GameType 7 the app sends.
		awaitCall(service, "LoggedUser_Add {GameType=7, UserID=" + userId + ", LoginIP=, BlockNo=3} -> 1000");
		return userId;
	}

	/**
	 * The launch shows the low-memory dialog with Robolectric's default memory info. Confirming it
	 * finishes the activity, and destroying the activity tells Unity the game exits.
	 */
	@Test
	public void launchKeepsTheScreenOnWarnsOfLowMemoryAndStartsAFurtherActivity() {
		assertSame(activity, UnityPlayer.currentActivity);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// setup() has already started another MainActivity, which the launch itself requested.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("系统提示", shadowOf(dialog()).getTitle());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertEquals("Global.OnExitGame: onDestroy", unity());
	}

	@Test
	public void launchWithFiftyMegabytesFreeShowsNoWarning() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 50 * 1024 * 1024 = 52,428,800 bytes, an amount this test shows is enough to skip the
		// warning.
		memory.availMem = 50L * 1024 * 1024;
		shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
		// Clears the dialog that the @Before activity showed, so dialog() can only return one
		// shown by the activity built next.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(dialog());
	}

	@Test
	public void channelIdAndDeviceInfo() {
		// Channel 3 is also the MarketID the app registers accounts with.
		assertEquals("3", activity.GetChannelID());
		// Four fields joined by |. Only the first follows the device id set on the telephony
		// shadow, and the other three stay the same in all three cases.
		assertEquals("UnKnown|robolectric|robolectric|02:00:00:00:00:00", activity.getBasicInfo());
		TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setDeviceId("000000000000000");
		assertEquals("UnKnown|robolectric|robolectric|02:00:00:00:00:00", activity.getBasicInfo());
		shadowOf(telephony).setDeviceId("860000000000001");
		assertEquals("860000000000001|robolectric|robolectric|02:00:00:00:00:00", activity.getBasicInfo());
	}

	@Test
	public void loginSendsTheAccountToUnityAndRegistersItAtTheService() throws InterruptedException {
		String userId = loginAtService("zhao");
		// Unity gets the account id, a fixed second field and 7, the same GameType that goes to
		// the service.
		assertEquals("Global.SendLoginInfo: zhao|111111111111111111|7", unity());
		assertTrue(service.calls.contains("Login {UserName=dl#zhao, Password=111111} -> 1002"));
		// The registration uses the same name and password as the failed Login, and its id is the
		// one the later Login returned.
		assertTrue(service.calls.contains("Register {UserName=dl#zhao, Pwd=111111, RegIP=, MarketID=3, GameType=7, Email=1} -> 1000;" + userId));
		// The signed-in id is kept in the static CyConstants.userId as an int.
		assertEquals(Integer.parseInt(userId), CyConstants.userId);
	}

	@Test
	public void switchAccountSendsTheAccountToUnityEvenWithTheServiceUnreachable() throws InterruptedException {
		// -1 marks the value before the switch, so the last assertion shows that no successful
		// login at the service changed it.
		CyConstants.userId = -1;
		activity.InitSDK();
		login(activity::OnSwitchAccount, "qian");
		assertEquals("Global.SendLoginInfo: qian|111111111111111111|7", unity());
		// The endpoint still points where nothing listens. Waiting and idling let a failed
		// background call finish before userId is checked.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, CyConstants.userId);
	}

	@Test
	public void anEmptyAccountIdShowsAToast() {
		activity.InitSDK();
		// An empty id is refused with a toast on both the login and the account switch path.
		for (Runnable call : new Runnable[] { activity::OnLogin, activity::OnSwitchAccount }) {
			ShadowToast.reset();
			login(call, "");
			assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aCancelledLoginShowsTheSdksMessage() {
		activity.InitSDK();
		activity.OnLogin();
		click(DialogInterface.BUTTON_NEGATIVE);
		// The SDK's message for a cancelled login is shown in an alert as it stands.
		assertEquals("用户取消了登录", message());
	}

	@Test
	public void reLoginSendsTheCurrentAccountOrAnError() {
		activity.InitSDK();
		activity.OnReLogin();
		// getInfo answers on the main looper, so nothing shows until the looper is idled. With no
		// user signed in, the answer is an error.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(message().startsWith("onError:"));
		login(activity::OnLogin, "sun");
		// Clearing the log makes unity() fail, rather than return the login's own message, if
		// OnReLogin sends nothing.
		ShadowLog.clear();
		activity.OnReLogin();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Global.SendLoginInfo: sun|111111111111111111|7", unity());
	}

	@Test
	public void confirmingExitFinishesTheActivity() {
		activity.InitSDK();
		activity.OnExit();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payShowsThatBillingAnsweredUnpaid() {
		activity.InitSDK();
		// The price 6 arrives as text and is shown as the float 6.0. s1, the first argument,
		// travels as the payment's first extra.
		activity.Pay("s1", "6", "元宝", "60元宝");
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(message().startsWith("onError:"));
		assertTrue(message().contains("元宝") && message().contains("6.0") && message().contains("s1"));
	}

	/** Records the configuration that the activity hands on to its fragments. */
	public static class ConfigFragment extends Fragment {
		/**
		 * Null until the activity forwards a configuration change to this fragment.
		 */
		Configuration config;

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			config = newConfig;
		}
	}

	@Test
	public void lifecycleTellsUnityAndLogsOutOnDestroy() throws InterruptedException {
		String userId = loginAtService("li");
		long before = System.currentTimeMillis();
		controller.pause();
		// The pause and resume messages carry a millisecond timestamp after their prefix, which
		// must fall between the two clock readings taken around them.
		long paused = Long.parseLong(unity().replace("Global.OnRunInPause: ", ""));
		controller.resume();
		long resumed = Long.parseLong(unity().replace("Global.OnRunInResume: ", ""));
		assertTrue(before <= paused && paused <= resumed && resumed <= System.currentTimeMillis());
		ConfigFragment fragment = new ConfigFragment();
		// commitNow attaches the fragment at once, so it exists when the configuration change is
		// forwarded.
		activity.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
		Configuration rotated = new Configuration(activity.getResources().getConfiguration());
		rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
		activity.onConfigurationChanged(rotated);
		// assertSame shows that the very object passed to the activity reaches the fragment.
		assertSame(rotated, fragment.config);
		controller.pause().stop().destroy();
		assertEquals("Global.OnExitGame: onDestroy", unity());
		// On destroy the app removes the login at the service. The key here is UserId, unlike
		// UserID in LoggedUser_Add.
		awaitCall(service, "LoggedUser_Del {GameType=7, UserId=" + userId + "} -> 1000");
	}

	@Test
	public void logoutInTheMemberCentreAsksForARestart() throws InterruptedException {
		String userId = loginAtService("zhou");
		// The member centre's positive button is its logout. The SDK's logout listener then makes
		// the app remove the login at the service and ask for a restart.
		ChuangYou.getInstance().accountCenter(activity);
		click(DialogInterface.BUTTON_POSITIVE);
		awaitCall(service, "LoggedUser_Del {GameType=7, UserId=" + userId + "} -> 1000");
		assertEquals("需要重启客户端完成当前操作", message());
		// Dropping the launch's started activity leaves getNextStartedActivity with only the
		// restart intent.
		shadowOf(activity).clearNextStartedActivities();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
