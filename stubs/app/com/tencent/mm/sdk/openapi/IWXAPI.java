package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK, which is not served: the API object made by WXAPIFactory.
 */
public interface IWXAPI {

    boolean registerApp(String appId);
}
