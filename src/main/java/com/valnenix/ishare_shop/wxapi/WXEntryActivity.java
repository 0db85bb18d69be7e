package com.valnenix.ishare_shop.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调
 */
public class WXEntryActivity extends WXCallbackActivity {

}
