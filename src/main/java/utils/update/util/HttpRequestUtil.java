/*
 * Sends one form-encoded HTTP POST through the Apache client and returns the response body, or
 * null on a non-200 status or any exception. Map entries become UTF-8 form fields, a fixed proxy
 * is used when the network type is CMWAP, and each call creates and shuts down its own client.
 */
package utils.update.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpRequestUtil {
    @SuppressWarnings("unchecked")
    public static String getSourceResult(String url, Map<String, String> map, Context mContext) {
        // Stays null unless a 200 response body is read, so callers must handle null.
        String SourceResult = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPostRequest = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<>();
            // With a null or empty map no entity is set, so the POST carries no body.
            if (map != null && !map.isEmpty()) {
                for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                    String paramKey = entry.getKey();
                    String paramValue = entry.getValue();
                    params.add(new BasicNameValuePair(paramKey, paramValue));
                }
                httpPostRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            if (IntentUtil.getNetType(mContext).equals("CMWAP")) {
                // 通过代理服务器访问网络
                HttpHost httpHost = new HttpHost("10.0.0.172", 80);
                httpClient.getParams().setParameter("http.route.default-proxy", httpHost);
            }
            // Both values are milliseconds: 6000 means six seconds to connect and six between
            // reads, and a timeout is caught below, giving null.
            httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(6000));
            httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(6000));

            HttpResponse httpResponse = httpClient.execute(httpPostRequest);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any other status, such as 404 or 500, leaves the result null without reading the
            // body.
            if (statusCode == 200) {
                SourceResult = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, releasing this call's connections.
            httpClient.getConnectionManager().shutdown();
        }

        return SourceResult;
    }
}
