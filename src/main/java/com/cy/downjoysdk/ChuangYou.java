/*
 * Wraps the Downjoy SDK behind one shared instance so a game can initialize it, log in, pay, read
 * the user's profile and log out. Each SDK login and logout is also mirrored to the game's account
 * service through CommitUtils. initData must run first, because it stores the Activity and creates
 * the downjoy object that the other methods use; only loginOut, onResume, onPause and onDestroy
 * check that object for null. A successful login signs in to the account service on a background
 * thread as "dl#" plus the SDK member id, and the handler registers that account when sign-in
 * fails. The resulting user id is kept in CyConstants.userId, which the logout listener later
 * sends to user_Off.
 */
package com.cy.downjoysdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.cy.utils.CommitUtils;
import com.cy.utils.CyConstants;
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.UserInfo;
import com.downjoy.util.Util;

@SuppressLint({ "WorldReadableFiles", "HandlerLeak" })
public class ChuangYou {
	// Created by getInstance on its first call; the SDK callbacks read downjoy and both listeners
	// through it rather than through this.
	public static ChuangYou _instance;
	// Set by initData and used as the host for the SDK dialogs and alerts.
	Activity activity;
	String game_username;
	String game_password;
	// Assigned at the end of login, after the dialog has been opened; both the login callback and
	// the logout listener report to it.
	CyLoginListener listener;
	// Assigned after getInfo has been started; it receives the CyGameParam built when the status
	// is 2000.
	CyGetUserInfoListener getUserInfoListener;
	// Created in initData and set to null by onDestroy, so initData must run again before any
	// further SDK call.
	Downjoy downjoy;

	// Creates the shared instance on the first call and returns that same instance on every later
	// call.
	public static ChuangYou getInstance() {
		if (_instance == null) {
			_instance = new ChuangYou();
		}
		return _instance;
	}

	// Registers the account when login failed, then logs in again
	Handler handler = new Handler() {
		// Only what 1 is handled, and msg.obj carries the SDK member id. The network calls start a
		// new thread because a no-argument Handler runs on the thread that created it.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				final String username = (String) msg.obj;
				new Thread(new Runnable() {
					public void run() {
						// Registers "dl#" plus the id with the same fixed password that login
						// uses, an empty RegIP, and the market and game type from CyConstants. A
						// null result means the SOAP call failed, and nothing more is tried.
						String result = CommitUtils.register(
								"dl#" + username, "111111", "", CyConstants.MARKETID,
								CyConstants.GAME_TYPE, "1");
						System.out.println(result + "result=======");
						if (result == null) {
							return;
						}
						String[] ss = result.split(";");
						// Only a reply whose first field is "1000" leads to the second login; any
						// other reply ends here without a message.
						if (ss[0].equals("1000")) {
							String re = CommitUtils.login("dl#" + username,
									"111111");
							System.out.println(re + "zzzzzz");
							if (re != null && !re.equals("")) {
								String[] ss1 = re.split(";");
								if (ss1[0].equals("1000")) {
									System.out.println("tttttttttt" + ss1[1]);
									// For example, a reply of "1000;42" sets userId to 42 and
									// reports that user as online, with an empty login IP and the
									// market id passed as BlockNo.
									CyConstants.userId = Integer
											.parseInt(ss1[1]);
									CommitUtils.user_On(CyConstants.GAME_TYPE,
											CyConstants.userId, "",
											CyConstants.MARKETID + "");
								}
							}
						}
					}
				}).start();
				break;
			}
		};
	};

	// Opens the SDK login dialog, then stores the listener; the callback reads it through
	// getInstance once the user finishes.
	public void login(CyLoginListener listener) {
		System.out.println(getInstance().downjoy + "fffff");
		System.out.println(activity + "ggggg");
		getInstance().downjoy.openLoginDialog(activity,
				new CallbackListener<LoginInfo>() {
					public void callback(int status, final LoginInfo data) {
						switch (status) {
						case 2000:
							if (data != null) {
								final String memberId = data.getUmid();
								System.out.println(memberId + "++++++++===");
								// The account-service sign-in runs on its own thread, while
								// onFinish below is called at once with the member id and does not
								// wait for it.
								new Thread(new Runnable() {
									public void run() {
										String re = CommitUtils.login("dl#"
												+ memberId, "111111");
										if (re != null && !re.equals("")) {
											System.out.println(re
													+ "re------------");
											String[] ss = re.split(";");
											System.out.println(ss[0] + "ss[0]");
											if (ss[0].equals("1000")) {
												System.out
														.println("send success 登陆egggggggggg"
																+ ss[1]);
												// Parses the second field as the user id, so
												// "1000;7" gives 7.
												CyConstants.userId = Integer
														.parseInt(ss[1]);
												CommitUtils.user_On(
														CyConstants.GAME_TYPE,
														CyConstants.userId, "",
														CyConstants.MARKETID
																+ "");
											} else {
												// Any other non-empty reply passes the member id to
												// the handler, which registers the account and logs
												// in again. A null or empty reply does neither.
												Message msg = new Message();
												msg.what = 1;
												msg.obj = memberId;
												handler.sendMessage(msg);
											}
										}
									}
								}).start();
								getInstance().listener.onFinish(memberId);
							}
							break;
						// Statuses 2001 and 2002 only show an alert; the login listener is not
						// called for them.
						case 2001:
							if (data != null)
								Util.alert(activity,
										"onError:" + data.getMsg());
							break;
						case 2002:
							if (data != null)
								Util.alert(activity, data.getMsg());
							break;
						default:
							break;
						}
					}
				});

		this.listener = listener;
	}

	// Keeps the Activity, makes its window full screen, then creates and configures the SDK and
	// registers the logout listener.
	public void initData(Activity activity, boolean isShow) {
		this.activity = activity;

		Window myWindow = this.activity.getWindow();
		WindowManager.LayoutParams params = myWindow.getAttributes();
		// ORs in the full-screen flag, so the window's other flags stay set.
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		myWindow.setAttributes(params);

		/*
		 * 初始化Downjoy
		 */
		InitListener initListener = new InitListener() {
			public void onInitComplete() {
				if (getInstance().downjoy != null)
					System.out.println("eeee");
			}
		};
		System.out.println("dddd");
		// Stores the SDK object on the shared instance, which is where every other method reads
		// it.
		getInstance().downjoy = Downjoy.getInstance(this.activity, "YOUR_APP_ID_1",
				"YOUR_APP_ID_2",
				"1",
				"YOUR_APP_KEY",
				initListener);
		System.out.println("bbb" + getInstance().downjoy);
		// 是否在登陆后显示悬浮图标
		getInstance().downjoy.showDownjoyIconAfterLogined(isShow);
		// 设置图标在屏幕中的位置
		getInstance().downjoy.setInitLocation(4);
		/*
		 * 注销监听
		 */
		getInstance().downjoy.setLogoutListener(new LogoutListener() {
			// Reports the stored userId as offline on a background thread and passes "0" to the
			// login listener; userId itself is not reset here.
			public void onLogoutSuccess() {
				// 注销成功
				new Thread(new Runnable() {
					public void run() {
						System.out.println(CyConstants.userId);
						String result = CommitUtils.user_Off(
								CyConstants.GAME_TYPE, CyConstants.userId);
						System.out.println(result + "55555");
					}
				}).start();

				// Uses the listener that login stored, so login must have been called before a
				// logout arrives.
				getInstance().listener.onFinish("0");

			}

			public void onLogoutError(String msg) {
				// 注销失败
				Util.alert(ChuangYou.this.activity, "注销失败：" + msg);
			}
		});
	}

	
	/**
	 * 跳转到用户中心.
	 */
	public void accountCenter(Activity c) {
		// Opens the member centre in the given Activity rather than the stored one.
		getInstance().downjoy.openMemberCenterDialog(c);
	}

	// Opens the SDK payment dialog with empty strings for the two arguments after extra1. Only
	// status 2000 or 2001 shows an alert; any other status is ignored.
	public void productPay(float price, String productName, String productDesc,
			String extra1) {
		getInstance().downjoy.openPaymentDialog(activity, price,
				productName,
				productDesc,
				extra1
				, ""
				, ""
				, new CallbackListener<String>() {
					@Override
					public void callback(int status, String data) {
						if (status == 2000) {
							// 购买成功
							Util.alert(activity, "payment success! \n data:"
									+ data);
						} else if (status == 2001) {
							// 购买失败
							Util.alert(activity, "onError:" + data);
						}
					}
				});

	}

	// Makes the same payment call as productPay and handles its result the same way.
	public void goodsPay(float price, String productName, String productDesc,
			String extra1) {
		getInstance().downjoy.openPaymentDialog(activity, price,
				productName,
				productDesc,
				extra1
				, "",
				"",
				new CallbackListener<String>() {
					@Override
					public void callback(int status, String data) {
						if (status == 2000) {
							// 购买成功
							Util.alert(activity, "payment success! \n data:"
									+ data);

						} else if (status == 2001) {
							// 购买失败
							Util.alert(activity, "onError:" + data);
						}
					}
				});
	}

	// Requests the user's profile. On status 2000 it copies seven fields into a CyGameParam for
	// the listener, and on 2001 it shows an alert with the message.
	public void getUserInfo(CyGetUserInfoListener listener) {
		getInstance().downjoy.getInfo(activity,
				new CallbackListener<UserInfo>() {

					@Override
					public void callback(int status, UserInfo data) {
						switch (status) {
						case 2000:
							String memberId = data.getUmid();
							String username = data.getUserName();
							String phone = data.getPhone();
							String gender = data.getGender();
							String vip = data.getVip();
							String avatarUrl = data.getAvatarUrl();
							String security_num = data.getSecurity_num();
							CyGameParam param = new CyGameParam(memberId,
									username, phone, gender, vip, avatarUrl,
									security_num);
							getInstance().getUserInfoListener
									.onGetUserInfo(param);
							break;
						case 2001:
							Util.alert(activity, "onError:" + data.getMsg());
							break;
						default:
							break;
						}
					}
				});
		// Stored after getInfo has been started; the callback reads it through getInstance.
		getUserInfoListener = listener;
	}

	// The outcome of the logout reaches the logout listener that initData registered.
	public void loginOut() {
		if (getInstance().downjoy != null)
			getInstance().downjoy.logout(activity);
	}

	public void changeUserInfo(String serverId, String roleName,
			String serverName, String extrs) {
		getInstance().downjoy.setServerSeqNumAndOtherInfo(serverId, roleName,
				serverName, extrs);
	}

	public void onResume() {
		if (getInstance().downjoy != null)
			getInstance().downjoy.resume(activity);
	}

	public void onPause() {
		if (getInstance().downjoy != null)
			getInstance().downjoy.pause();
	}

	// Destroys the SDK and clears the reference, so the null-checking lifecycle methods then do
	// nothing.
	public void onDestroy() {
		if (getInstance().downjoy != null) {
			getInstance().downjoy.destroy();
			getInstance().downjoy = null;
		}
	}

	// Shows the SDK exit dialog and finishes the stored Activity only when the status is 2000.
	public void onKeyDown() {
		// 加入退出操作
		getInstance().downjoy.openExitDialog(activity, new CallbackListener<String>() {
			@Override
			public void callback(int status, String data) {
				if (2000 == status) {
					// 成功执行的游戏退出操作
					activity.finish();
				}
			}
		});
	}
}
