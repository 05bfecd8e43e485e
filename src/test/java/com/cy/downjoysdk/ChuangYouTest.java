/*
 * Checks how ChuangYou drives the Downjoy SDK. Each test clears the static instance, builds
 * MainActivity and runs InitSDK, then reads the values the SDK object recorded or clicks its
 * payment dialog with MainActivityTest's helpers.
 */
package com.cy.downjoysdk;

import static com.alderel.wxsgz.dl.MainActivityTest.click;
import static com.alderel.wxsgz.dl.MainActivityTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.alderel.wxsgz.dl.MainActivity;
import com.downjoy.Downjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChuangYouTest {
	private MainActivity activity;

	@Before
	public void initSdk() {
		// Cleared before the activity is built, so the values read below come from this test's
		// InitSDK.
		ChuangYou._instance = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.InitSDK();
	}

	@Test
	public void initSdkMakesTheWindowFullscreenAndSetsUpTheSdk() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		Downjoy sdk = ChuangYou.getInstance().downjoy;
		assertTrue(sdk.iconShownAfterLogin);
		// 4 is the location that InitSDK passes to setInitLocation.
		assertEquals(4, sdk.initLocation);
		assertNotNull(sdk.logoutListener);
	}

	@Test
	public void changeUserInfoHandsTheRoleToTheSdk() {
		ChuangYou.getInstance().changeUserInfo("12", "关羽", "桃园", "vip3");
		Downjoy sdk = ChuangYou.getInstance().downjoy;
		// The four fields are joined with spaces, so one assertion covers all of them in order.
		assertEquals("12 关羽 桃园 vip3", sdk.serverSeqNum + " " + sdk.roleName + " " + sdk.serverName + " " + sdk.extra);
	}

	@Test
	public void goodsPayShowsWhatBillingAnswered() {
		ChuangYou.getInstance().goodsPay(6f, "元宝", "60元宝", "s1");
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(message().startsWith("onError:"));
		assertTrue(message().contains("元宝") && message().contains("6.0") && message().contains("s1"));
		// paid is static, and the finally block resets it so later tests again get unpaid answers.
		Downjoy.setPaid(true);
		try {
			ChuangYou.getInstance().goodsPay(6f, "元宝", "60元宝", "s1");
			click(DialogInterface.BUTTON_POSITIVE);
			assertTrue(message().startsWith("payment success! \n data:"));
		} finally {
			Downjoy.setPaid(false);
		}
	}
}
