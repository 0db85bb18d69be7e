/*
 * Static string settings for the WeChat SDK; AppRegister passes APP_ID when registering.
 */
package com.valnenix.ishare_shop.simcpux;

public class Constants {
	// 商户PAPI Key
	public static final String API_KEY = "YOUR_API_KEY";

	// APP_ID 替换为你的应用从官方网站申请到的合法appId
	public static final String APP_ID = "YOUR_APP_ID";
	
	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";

}
