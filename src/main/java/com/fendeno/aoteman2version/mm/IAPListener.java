/*
 * Receives the purchase SDK's callbacks for MainActivity and forwards the results. Init completion
 * is posted as an INIT_FINISH message to the IAPHandler, so its toast appears on that handler's
 * thread. Billing completion is decided here from the status code and sent straight to Unity as
 * "Success" or "Fail", with a toast. The download, apply, query and unsubscribe callbacks do
 * nothing.
 */
package com.fendeno.aoteman2version.mm;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	// TAG tags the log
	private final String TAG = "IAPListener";
	private Context context;
	private IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(String code, HashMap extras) {
		Log.d(TAG, "billing finish, status code = " + code);
		this.iapHandler.obtainMessage(IAPHandler.BILL_FINISH);

		// the result is reported to Unity directly rather than through the handler
		if ("1030000".equalsIgnoreCase(code) || "1020000".equalsIgnoreCase(code)
				|| "1090003".equalsIgnoreCase(code)) {
			Toast.makeText(this.context, "购买成功", Toast.LENGTH_LONG).show();
			UnityPlayer.UnitySendMessage(MainActivity.UnityGameObjectName,
					MainActivity.unityRecallNameString, "Success");
		} else {
			UnityPlayer.UnitySendMessage(MainActivity.UnityGameObjectName,
					MainActivity.unityRecallNameString, "Fail");
			Toast.makeText(this.context, "购买失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onInitFinish(String code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// obtainMessage ties the message to iapHandler, so sendToTarget delivers it to that
		// handler's handleMessage on the handler's own thread.
		Message message = this.iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		message.obj = "初始化结果：" + Purchase.getReason(code);
		message.sendToTarget();

	}

	@Override
	public void onQueryFinish(String code, HashMap extras) {
	}

	@Override
	public void onUnsubscribeFinish(String code) {
	}

}
