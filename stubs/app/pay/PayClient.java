package pay;

import android.app.Activity;

/**
 * Stand-in for the Alipay and WeChat Pay SDKs (billing services, not served and not rebuilt here):
 * it takes the order and answers whether the user paid it. Nothing on this machine pays, so the
 * answer is always unpaid; only a test may switch {@code paid} on.
 */
public class PayClient {
    static boolean paid = false;

    public static boolean pay(Activity activity, String channel, String orderNum, String money) {
        return paid;
    }
}
