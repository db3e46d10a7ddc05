/*
 * Turns purchase message codes into Unity callbacks and long toasts on the thread whose Looper was
 * current when it was built, which is the main thread when MainActivity.onCreate creates it.
 * BILL_SUCCESS and BILL_FALIURE send "Success" or "Fail" to the Unity object and method last
 * stored by MainActivity.Pay. INIT_FINISH only shows a toast, and the other codes are accepted and
 * ignored.
 */
package com.fendeno.aoteman2version.mm;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;
	public static final int BILL_FINISH = 10001;
	public static final int QUERY_FINISH = 10002;
	public static final int UNSUB_FINISH = 10003;
	
	//tag for internal payment using
	public static final int BILL_SUCCESS = 10004;
	public static final int BILL_FALIURE = 10005;

	private Activity context;

	public IAPHandler(Activity context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case INIT_FINISH: {
			this.showToast("游戏成功加载");
		}
			break;
		case BILL_FINISH: {
		}
			break;
		// The Unity target is read from MainActivity's static fields when the message is handled,
		// not when it is sent.
		case BILL_SUCCESS: {
			UnityPlayer.UnitySendMessage(MainActivity.UnityGameObjectName,
					MainActivity.unityRecallNameString, "Success");
			this.showToast("购买成功");
		}
			break;
		case BILL_FALIURE: {
			UnityPlayer.UnitySendMessage(MainActivity.UnityGameObjectName,
					MainActivity.unityRecallNameString, "Fail");
			this.showToast("购买失败");
		}
			break;
		case QUERY_FINISH: {
		}
			break;
		case UNSUB_FINISH: {
		}
			break;
		}
	}

	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

}
