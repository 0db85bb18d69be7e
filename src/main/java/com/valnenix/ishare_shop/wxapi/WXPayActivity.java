/*
 * Reuses the whole Alipay annual-fee payment flow and changes only the channel label that
 * getChannel returns.
 */
package com.valnenix.ishare_shop.wxapi;

import com.valnenix.ishare_shop.activity.ZFBpayActivty;

/**
 * 微信支付年费订单：与支付宝支付同一流程。
 */
public class WXPayActivity extends ZFBpayActivty {
    @Override
    protected String getChannel() {
        return "微信";
    }
}
