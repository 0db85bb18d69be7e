/*
 * Sends a list of form fields as one multipart POST and parses the reply body as a JSON object.
 * requestByPost writes each field as a part between boundary markers, streaming file fields from
 * disk through copy. It then checks for status 200 and reads the reply through copy again. I/O
 * failures and non-200 statuses both surface as NetConnectionException, and a reply that is not a
 * JSON object throws JSONException.
 */
package utils.net;

import exception.NetConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 multipart/form-data（UTF-8）提交表单，返回服务器回复的 JSON
 */
public class HttpClientUtils {

    /**
     * The same marker opens every part and, with a trailing "--", closes the whole body.
     */
    private static final String BOUNDARY = "----iShareShopFormBoundary";
    private static final String CRLF = "\r\n";

    public static JSONObject requestByPost(String url, List<NameValuePairEx> params) throws JSONException, NetConnectionException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            for (NameValuePairEx param : params) {
                if (param.getType() == NameValuePairEx.TYPE_FILE) {
                    File file = new File(param.getValue());
                    // A file field whose path does not exist is skipped, so the server gets no
                    // part at all for that name.
                    if (!file.exists()) {
                        continue;
                    }
                    out.write(("--" + BOUNDARY + CRLF
                            + "Content-Disposition: form-data; name=\"" + param.getName() + "\"; filename=\"" + file.getName() + "\"" + CRLF
                            + "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    copy(in, out);
                    in.close();
                    out.write(CRLF.getBytes("UTF-8"));
                } else {
                    out.write(("--" + BOUNDARY + CRLF
                            + "Content-Disposition: form-data; name=\"" + param.getName() + "\"" + CRLF + CRLF
                            + param.getValue() + CRLF).getBytes("UTF-8"));
                }
            }
            out.write(("--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, is treated as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new NetConnectionException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            copy(in, body);
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException e) {
            throw new NetConnectionException(e.toString());
        } finally {
            // Runs on every exit path, including both exceptions thrown above.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Copies in 4 KB chunks until end of stream; it neither flushes nor closes either stream, so
     * each caller closes its own.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
