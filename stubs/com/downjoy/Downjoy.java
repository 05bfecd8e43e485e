/*
 * Stand-in for the Downjoy sign-in and billing SDK, which can't be had here. Its screens are plain
 * dialogs, the signed-in account is whatever id the player types, it is kept in memory only, and
 * billing answers unpaid unless a test's own call to setPaid says otherwise. Status codes: 2000
 * success, 2001 failure, 2002 cancelled.
 */
package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

public class Downjoy {
	private static boolean paid;

	// What the SDK holds, as the game set it
	public String serverSeqNum, roleName, serverName, extra;
	public boolean iconShownAfterLogin;
	public int initLocation;
	public LogoutListener logoutListener;
	public String currentUser;

	public static Downjoy getInstance(Activity activity, String appId, String merchantId,
			String serverSeqNum, String appKey, InitListener listener) {
		Downjoy downjoy = new Downjoy();
		downjoy.serverSeqNum = serverSeqNum;
		listener.onInitComplete();
		return downjoy;
	}

	/** For tests only: whether billing answers paid. */
	public static void setPaid(boolean paid) {
		Downjoy.paid = paid;
	}

	public void openLoginDialog(Activity activity, final CallbackListener<LoginInfo> listener) {
		final EditText account = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle("登录").setView(account)
				.setPositiveButton("登录", (dialog, which) -> {
					currentUser = account.getText().toString();
					listener.callback(2000, new LoginInfo(currentUser, null));
				})
				.setNegativeButton("取消", (dialog, which) ->
						listener.callback(2002, new LoginInfo(null, "用户取消了登录")))
				.show();
	}

	/** Answers later on the main looper, never before this call returns. */
	public void getInfo(Activity activity, final CallbackListener<UserInfo> listener) {
		final String user = currentUser;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (user != null) {
				listener.callback(2000, new UserInfo(user, null));
			} else {
				listener.callback(2001, new UserInfo(null, "当前没有登录的用户"));
			}
		});
	}

	public void logout(Activity activity) {
		if (currentUser != null) {
			currentUser = null;
			logoutListener.onLogoutSuccess();
		}
	}

	public void openMemberCenterDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("用户中心").setMessage("当前用户：" + currentUser)
				.setPositiveButton("注销", (dialog, which) -> logout(activity)).show();
	}

	public void openPaymentDialog(Activity activity, final float price, final String productName,
			String productDesc, final String extra1, String extra2, String extra3,
			final CallbackListener<String> listener) {
		final String order = productName + "（" + productDesc + "）￥" + price + " 区服 " + extra1;
		new AlertDialog.Builder(activity).setTitle("支付").setMessage(order)
				.setPositiveButton("支付", (dialog, which) -> {
					if (paid) {
						listener.callback(2000, "已支付：" + order + " " + extra2 + " " + extra3);
					} else {
						listener.callback(2001, "未支付：" + order);
					}
				})
				.show();
	}

	public void openExitDialog(Activity activity, final CallbackListener<String> listener) {
		new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", (dialog, which) -> listener.callback(2000, null))
				.setNegativeButton("取消", null).show();
	}

	public void setServerSeqNumAndOtherInfo(String serverSeqNum, String roleName,
			String serverName, String extra) {
		this.serverSeqNum = serverSeqNum;
		this.roleName = roleName;
		this.serverName = serverName;
		this.extra = extra;
	}

	public void showDownjoyIconAfterLogined(boolean show) {
		iconShownAfterLogin = show;
	}

	public void setInitLocation(int location) {
		initLocation = location;
	}

	public void setLogoutListener(LogoutListener listener) {
		logoutListener = listener;
	}

	public void resume(Activity activity) {
	}

	public void pause() {
	}

	public void destroy() {
		currentUser = null;
		logoutListener = null;
	}
}
