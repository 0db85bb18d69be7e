package pay;

import android.app.Activity;

import config.Define;

import java.util.ArrayList;
import java.util.List;

import utils.net.HttpClientUtils;
import utils.net.NameValuePairEx;

/**
 * Stand-in for the Alipay and WeChat Pay SDKs (billing services, not served and not rebuilt here):
 * it takes the order and answers whether the user paid it. Nothing on this machine pays, so the
 * answer is always unpaid; only a test may switch {@code paid} on. A paid order is reported to the
 * shop server the way the billing service does, by its payment notice (/pay/notify): only that
 * notice marks an order paid. Like the SDKs' pay calls, it blocks: call it off the UI thread.
 */
public class PayClient {
    static boolean paid = false;

    public static boolean pay(Activity activity, String channel, String orderNum, String money) {
        if (paid) {
            List<NameValuePairEx> notice = new ArrayList<>();
            notice.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "out_trade_no", orderNum));
            notice.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "total_amount", money));
            try {
                HttpClientUtils.requestByPost(Define.BASEURL + "/pay/notify", notice);
            } catch (Exception e) {
                return false;
            }
        }
        return paid;
    }
}
