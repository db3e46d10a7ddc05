/*
 * Unity activity that connects the purchase SDK to the game and exposes methods for Unity to call.
 * onCreate loads the app keys and pay codes from assets, builds the handler and listener, and
 * initialises the shared Purchase instance. Pay later records the Unity callback target, picks a
 * pay code by index and runs order on the UI thread. Analytics events and pause/resume are passed
 * to MobclickAgent.
 */
package com.fendeno.aoteman2version.mm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import mm.purchasesdk.Purchase;

@SuppressLint("NewApi")
public class MainActivity extends UnityPlayerActivity {

	// loaded from paycode.properties
	private static String APPID = "";
	private static String APPKEY = "";

	private static String LEASE_PAYCODE = "";

	/**
	 * Unity callback target shared by order, IAPHandler and IAPListener. Each Pay call overwrites
	 * it, so only the most recent purchase's target receives a result.
	 */
	public static String UnityGameObjectName = "";
	public static String unityRecallNameString = "";

	public static Purchase purchase;
	private IAPListener mListener;// 计费回调
	private final String TAG = "Unity";

	private Context context = null;

	private Map<String, String> PayCodeMap = new HashMap<String, String>();
	/**
	 * Fills PayCodeMap with keys "1" to "14" mapped to properties paycode_0 to paycode_13, so key
	 * "3" holds paycode_2. A missing property maps to null. Any exception, such as a missing file,
	 * is only printed and leaves earlier values in place.
	 */
	private void InitPayCode()
	{
		Properties properties = new Properties();
		try {
			// 读取paycode.properties文件
			InputStream is = this.context.getAssets().open("paycode.properties");
			properties.load(is);
			// 获取appId和appKey
			APPID = properties.getProperty("appid");
			APPKEY = properties.getProperty("appkey");
			
			for(int i = 0; i < 14; i++)
			{
				PayCodeMap.put(String.valueOf(i + 1),properties.getProperty("paycode_" + i));
				Log.v(TAG,"paycode_" + i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		};
	}
	

	/**
	 * InitPayCode has to run before setAppInfo because it sets APPID and APPKEY. Each SDK call
	 * catches its own exception, so init still runs after a failed setAppInfo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.context = this;
		InitPayCode();
		SetUnity();
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this, iapHandler);
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(APPID, APPKEY,1);
			Log.v(TAG, APPID);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			purchase.init(this.context, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		;

	}

	private void SetUnity() {
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetPlatformType", "0");
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetPayVersionType", "0");			
	}

	/**
	 * paycode_index is the 1-based key from InitPayCode, and an index outside 1 to 14 leaves
	 * LEASE_PAYCODE null. The order is posted to the UI thread, so this method returns before
	 * ordering starts.
	 */
	public void Pay(int paycode_index,String gameobj_name,String recall_name) {
		UnityGameObjectName = gameobj_name;
		unityRecallNameString = recall_name;
		LEASE_PAYCODE = PayCodeMap.get("" + paycode_index);		
		Log.v(TAG, "PAY EXECUTED");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				order();
			}
		});

	};

	// runs on the UI thread, posted by Pay
	@SuppressLint("NewApi")
	public void order() {
		// Any exception from order is reported to Unity as "Fail" right away, to the target stored
		// by Pay.
		try {
			purchase.order(this.context, LEASE_PAYCODE, mListener);
		} catch (Exception e) {
			UnityPlayer.UnitySendMessage(UnityGameObjectName,
					unityRecallNameString, "Fail");
			Log.v(TAG, "order failed");
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void setInfo(String gameobj_name,String recall_name) throws IOException {
		// Reads the whole asset in 4096-byte chunks until read returns no more bytes, decodes it
		// as UTF-8 and sends it to the given Unity method. An IOException from open or read
		// propagates to the caller.
		InputStream is = this.getAssets().open("appInfo.txt");
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int i = -1;
		try {
			while ((i = is.read(buf)) > 0) {
				byteOut.write(buf, 0, i);
			}
		} finally {
			is.close();
		}
		String appInfo = new String(byteOut.toByteArray(), "UTF8");
		Log.v(TAG, "appInfo" + appInfo);
		Log.v(TAG, "setInfo CallBack " + gameobj_name + " " + recall_name);
		UnityPlayer.UnitySendMessage(gameobj_name, recall_name, appInfo);
	};

	public void JustInit(String param) {
		Log.v(TAG, "JustInit");
	};

	public void GetPlatformType(String gameObj, String recallMethodName) {
		UnityPlayer.UnitySendMessage(gameObj, recallMethodName, "0");
	}

	public void SendEvent(String event,String key_value) {
		MobclickAgent.onEvent(this.context, event, this.StrToHash( key_value ) );		 
	}

	// parses "key-value|key-value" into a map
	private HashMap<String,String> StrToHash( String key_value )
	{
		
		HashMap<String,String> key_value_map = new HashMap<String,String> ();
		// Items are split on "|" and then on their first "-" only, so "level-3|mode-a-b|x" gives
		// level=3, mode=a-b and x mapped to an empty string. Empty items are skipped, and a later
		// duplicate key replaces the earlier one.
		String[] key_value_items = key_value.split( "\\|" ) ;
				
		for( int i = 0;i < key_value_items.length; i++ )
		{
			if( key_value_items[i] != null && !"".equals( key_value_items[i] ) )
			{
				String[] items = key_value_items[i].split( "-", 2 ) ;
				key_value_map.put(items[0], items.length > 1 ? items[1] : "");
			}			
		}
		return key_value_map;
	}
	 
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume, so each period in which the activity is
		// in the foreground is reported.
		MobclickAgent.onPause(this);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};
	
}
