/*
 * Hosts a Unity game in an Android activity and bridges it to the ChuangYou SDK. On creation it
 * keeps the screen on, warns when free memory is low and may start another instance of itself. The
 * public methods post SDK initialisation, login, account switching, exit and payment onto the UI
 * thread. Login results, pause and resume times and shutdown are reported back through
 * UnitySendMessage to a game object named "Global".
 */
package com.alderel.wxsgz.dl;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.cy.downjoysdk.ChuangYou;
import com.cy.downjoysdk.CyGameParam;
import com.cy.downjoysdk.CyGetUserInfoListener;
import com.cy.downjoysdk.CyLoginListener;
import com.cy.utils.CyConstants;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Calendar;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {
	protected static final String TAG = "MJLW";
	/**
	 * Only read, in onResume and onPause, where it gates a log line and nothing else.
	 */
	protected boolean initFinish;

	private long mTimeBefore = 0;
	/**
	 * Wall-clock milliseconds of the latest onResume or onPause; each of those callbacks
	 * overwrites it before sending the same value to Unity.
	 */
	private long  mTimeAfter = 0;
	private long exitTime = 0;// 退出时间
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// GetAvailMemory returns whole megabytes, so this fires below 50 MB. The dialog does not
		// block, so onCreate goes on to the task check while it is showing, and pressing OK
		// finishes the activity.
		if (GetAvailMemory() < 50) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("系统提示");
			builder.setPositiveButton("确定", new OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage("当前可用内存过小，可能影响游戏的正常运行，请清理内存以获得更好的游戏体验。");

			builder.show();
		}
		// When needStartApp reports true, a second MainActivity is started on top of this one.
		if (needStartApp()) {  
	          
			Intent i = new Intent(this, MainActivity.class);  
	        startActivity(i);   
	    }  
	}
	
	public long GetAvailMemory() {// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		// Integer division truncates to whole megabytes: 157,286,399 bytes gives 149, not 150.
		return mi.availMem/(1024*1024);// 将获得的内存大小规格化
	}
	
	// True unless this app's task is found holding more than one activity
	private boolean needStartApp() {

        ActivityManager tasksManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Asks for up to 1024 tasks. The first task whose base activity belongs to this package
        // decides the result, and any later matches are ignored.
        List<ActivityManager.RunningTaskInfo> tasksInfo = tasksManager.getRunningTasks(1024);

        if (!tasksInfo.isEmpty()) {

            String ourAppPackageName = getPackageName();

            int size = tasksInfo.size();

            for (int i = 0; i < size; ++i) {

                RunningTaskInfo taskInfo = tasksInfo.get(i);

                if (ourAppPackageName.equals(taskInfo.baseActivity.getPackageName())) {

                    // A count of exactly 1 yields true. A count of 2 or more yields false, so
                    // onCreate starts no extra instance.
                    return taskInfo.numActivities == 1;
                }
            }
            return true;
        }

        return true;
    }
	
	public String GetChannelID() {
		Log.d(TAG, "InGetChannelIDitSDK");
		Log.d(TAG, "GetChannelID-------------- " + CyConstants.MARKETID);
		// The channel id is the market id, "3".
		return String.valueOf(CyConstants.MARKETID);
	}
	
	public void InitSDK(){
		// The work is posted to the UI thread, so the caller may be on any thread; initData
		// receives this activity and true.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			public void run(){
				Log.e(TAG,"InitSDK--------------------SDK基本信息----------------------------");
				ChuangYou.getInstance().initData(MainActivity.this, true);
			}	
		});
	};
	public void OnSwitchAccount()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			public void run(){
				ChuangYou.getInstance().login(new CyLoginListener(){
							@Override
							public void onFinish(String result){
								Log.d(TAG,"OnSwitchAccount---------------------"+result);
								// There are three outcomes. A non-empty result other than "0" goes
								// to OnLoginFinish. "0" shows a dialog whose OK restarts the app.
								// Anything else, such as an empty string, shows a short toast.
								if(result.length() > 0&&result!=null&&!result.equals("0")&&!result.equals(""))
								{
									Log.d("MJLW", "登陆成功====================");
									OnLoginFinish(result);
								} 
								else if(result.equals("0"))
								{
									android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(MainActivity.this);
									builder.setTitle("系统提示");
									builder.setPositiveButton("确定", new OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											finish();
											// The restart finishes this activity, then launches
											// the package's launch intent with
											// FLAG_ACTIVITY_CLEAR_TOP.
											Intent i =getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
											i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									});
									builder.setIcon(android.R.drawable.ic_dialog_info);
									builder.setMessage("需要重启客户端完成当前操作");

									builder.show();
								}
								else
								{
									Toast.makeText(getApplicationContext(),"参数错误" , Toast.LENGTH_SHORT).show();
								}
							}
						});
			}	
		});
	};
	/**
	 * Runs the same SDK login call and the same three-way result handling as OnSwitchAccount; only
	 * the log text differs.
	 */
	public void OnLogin() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("OnReLogin-------------", "调用sdk---------------------");
				ChuangYou.getInstance().login(new CyLoginListener(){
					@Override
					public void onFinish(String param) {
						Log.d("MJLW", "---------------------"+param);
						if (param.length() > 0 && param != null&&!param.equals("0") && !param.equals("")) {
							Log.d("MJLW", "登陆成功====================");
							OnLoginFinish(param);
						}
						else if (param.equals("0")) {
							android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
									MainActivity.this);
							builder.setTitle("系统提示");
							builder.setPositiveButton("确定",
									new OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											finish();
											Intent i = getBaseContext()
													.getPackageManager()
													.getLaunchIntentForPackage(
															getBaseContext()
																	.getPackageName());
											i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									});
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setMessage("需要重启客户端完成当前操作");
							builder.show();
						} else {
							Toast.makeText(getApplicationContext(), "参数错误",
									Toast.LENGTH_SHORT).show();
						}
				}
				});
			}
		});
	};
	public void OnLoginFinish(String openID){
		Log.d(TAG,"result登陆---------------"+openID);
		Log.d(TAG,"OnLoginFinish-------------------"+openID);
		// The message Unity receives is openID, a fixed 18-digit field and 7, joined by '|'. For
		// example, "abc" becomes "abc|111111111111111111|7".
		String m_strLogin = openID +"|"+"111111111111111111"+"|"+7;
		UnityPlayer.UnitySendMessage("Global", "SendLoginInfo", m_strLogin);
	}
	public void OnExit(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("MJLW","onExit登陆---------------");
				// Delegates to the SDK's onKeyDown on the UI thread; this method does not finish
				// the activity itself.
				ChuangYou.getInstance().onKeyDown();
		}
		});
	};
	public void OnReLogin(){
		Log.d("OnReLogin-------------", "重启---------------------------");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("OnReLogin-------------", "调用sdk的登陆---------------------");
				// Unlike the login methods, this reads the current user through getUserInfo and
				// branches on getMemberId() with the same three outcomes: forward to
				// OnLoginFinish, restart dialog, or toast.
				ChuangYou.getInstance().getUserInfo(new CyGetUserInfoListener(){
					@Override
					public void onGetUserInfo(CyGameParam param) {
						if (param.getMemberId().length() > 0 && param.getMemberId() != null&&!param.getMemberId().equals("0") && !param.getMemberId().equals("")) {
							Log.d("MJLW", "重新登陆====================");
							OnLoginFinish(param.getMemberId());
						} else if (param.getMemberId().equals("0")) {
							android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
									MainActivity.this);
							builder.setTitle("系统提示");
							builder.setPositiveButton("确定",
									new OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											finish();
											Intent i = getBaseContext()
													.getPackageManager()
													.getLaunchIntentForPackage(
															getBaseContext()
																	.getPackageName());
											i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									});
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setMessage("需要重启客户端完成当前操作");
							builder.show();
						} else {
							Toast.makeText(getApplicationContext(), "参数错误",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	};
	public String getBasicInfo()
	{
		Log.d("MJLW","获取设备id---------------------------------");
		StringBuffer deviceInfo = new StringBuffer();
		TelephonyManager txManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = txManager.getDeviceId();
		// A device id that is null, empty or fifteen zeros is reported as "UnKnown".
		if(deviceID == null||deviceID.equals("")||deviceID.equals("000000000000000")){
			deviceID = "UnKnown";
		}
		String deviceName = android.os.Build.MODEL;
		Log.d("MJLW",deviceName+"---------------------设备名称------------");
		String deviceBrand = android.os.Build.BRAND;
		Log.d("MJLW",deviceBrand+"---------------------deviceBrand------------");

		// The result has four '|'-separated fields: id, model, brand and MAC. With no MAC the
		// string ends in '|', for example "UnKnown|M1|B1|".
		deviceInfo.append(deviceID+"|"+deviceName+"|"+deviceBrand);
		deviceInfo.append("|"+GetMacAddressString());
		Log.d("MJLW",deviceInfo.toString()+"---------------------------设备信息");
		return deviceInfo.toString();
	}
	/**
	 * Returns an empty string, never null, when the Wi-Fi service, the connection info or the
	 * address is missing or empty.
	 */
	private String GetMacAddressString(){// 获取Mac地址
		Log.d("MJLW","获取设备地址---------------------");
        String strMACAddress = "";
        WifiManager wfManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if(wfManager != null){
        	WifiInfo wfInfo = wfManager.getConnectionInfo();
        	if(wfInfo != null){
        		if(wfInfo.getMacAddress() != null && !wfInfo.getMacAddress().equals("")){
        			strMACAddress = wfInfo.getMacAddress();
        		}
        	}
        }		
        return strMACAddress;
	}

	@Override
	protected void onResume() {
		Log.d("MJLW",
				"切入前台-------------------------------------------------------------------------");
		super.onResume();
		Log.d("MJLW","onResume:"+String.valueOf(mTimeBefore));

		if (UnityPlayer.currentActivity != null && initFinish) {
			Log.d("MJLW", "切入后台");
		}
		// Epoch milliseconds taken after super.onResume() and sent to Global.OnRunInResume as a
		// decimal string.
		mTimeAfter =  Calendar.getInstance().getTimeInMillis();
		UnityPlayer.UnitySendMessage("Global", "OnRunInResume", String.valueOf(mTimeAfter));
		Log.d("MJLW","onResume:"+String.valueOf(mTimeAfter));
		ChuangYou.getInstance().onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("MJLW","onPause:"+String.valueOf(mTimeBefore));
		if (UnityPlayer.currentActivity != null && initFinish) {
			Log.d("MJLW", "切入后台");
		}
		// Mirrors onResume: the pause time goes to Global.OnRunInPause and overwrites mTimeAfter,
		// so the field holds whichever transition came last.
		mTimeAfter =  Calendar.getInstance().getTimeInMillis();
		UnityPlayer.UnitySendMessage("Global", "OnRunInPause", String.valueOf(mTimeAfter));
		Log.d("MJLW","onPause:"+String.valueOf(mTimeAfter));

		ChuangYou.getInstance().onPause();
	}

	@Override
	public void onDestroy() {
		// Unity is told OnExitGame before super.onDestroy() runs; the SDK is logged out and
		// destroyed only after the base teardown.
		UnityPlayer.UnitySendMessage("Global", "OnExitGame", "onDestroy");
		super.onDestroy();
		ChuangYou.getInstance().loginOut();
		ChuangYou.getInstance().onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	 /**
	  * Every argument arrives as a string. The call is posted to the UI thread, and productPay
	  * takes the same values in a different order, with serverID last.
	  */
	 public void Pay(final String  serverID,final String price,final String goodsName,final String goodsDesc)
	 {
		 UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				public void run(){
					// Float.parseFloat turns "6.00" into 6.0f. A non-numeric price throws
					// NumberFormatException here, inside the runnable on the UI thread, not in the
					// caller.
					ChuangYou.getInstance().productPay(Float.parseFloat(price), goodsName, goodsDesc, serverID);
				}
			});
	 }
	 
}
