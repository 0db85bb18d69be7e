/*
 * Broadcast receiver that, on any broadcast it receives, creates a WeChat API object and registers
 * the app ID from Constants with it.
 */
package com.valnenix.ishare_shop.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context , null);

		// 将该app注册到微信
		msgApi.registerApp(Constants.APP_ID);
	}
}
