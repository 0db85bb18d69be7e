/*
 * A small in-memory replacement of the app's shop server, for this machine: it answers on
 * 127.0.0.1 every path under /happySend/ that data/BaseDataService posts to, the APK update check,
 * the image address (/FileManagerService/img/) and the billing service's payment notice
 * (/pay/notify). Its starting data is stubs/server/seed.json
 * (or the file named by the system property shop.seed); every reply is computed from the state
 * kept in memory and the request. SMS and voice codes are "delivered" by printing them.
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request is handled under the instance lock, as are reset and lastCode, so the JSON state,
 * uploads, codes and the two counters change for one request at a time. Each endpoint is an Api
 * found by its path below /happySend/. It returns a JSON object whose "code" is 100 on success, or
 * another number for the failures that endpoint defines.
 */
public class ShopServer {

    /**
     * Bodies are read as ISO-8859-1 because it maps each byte to one char and back. Binary upload
     * parts therefore survive the string split in parse, and getBytes(ISO) gives back their
     * original bytes.
     */
    private static final String ISO = "ISO-8859-1";
    /**
     * handle strips this prefix and URL-decodes the rest to get the file name, so
     * /FileManagerService/img/u1000.png asks for u1000.png.
     */
    private static final String IMG = "/FileManagerService/img/";

    /**
     * One endpoint: it takes the parsed request and returns the reply that handle serialises as
     * JSON.
     */
    interface Api {
        JSONObject call(Req r);
    }

    /** The fields of one request; "null", empty and missing values read alike as "". */
    static class Req {
        /**
         * A later put of the same name replaces the earlier one, so query parameters, which parse
         * reads last, win over body fields of the same name.
         */
        final Map<String, String> fields = new HashMap<String, String>();
        /**
         * The names given to this request's uploaded files, in the order of their parts. Endpoints
         * take the first as an icon or join them all with commas.
         */
        final List<String> files = new ArrayList<String>();

        /**
         * The value is trimmed, so " null ", "null", "" and an absent field all give "". Endpoints
         * therefore test isEmpty and never meet null.
         */
        String p(String name) {
            String v = fields.get(name);
            return v == null || "null".equals(v.trim()) ? "" : v.trim();
        }

        /**
         * A missing, blank or non-numeric field gives def. For example, pageNum "abc" with def 1
         * reads as 1.
         */
        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final HttpServer http;
    /**
     * Keyed by the path after /happySend/ and filled once by routes.
     */
    private final Map<String, Api> apis = new HashMap<String, Api>();
    /**
     * Maps an upload's new file name to its bytes; file() serves these, and reset clears them.
     */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /**
     * Phone number to the last code delivered to it, read by lastCode.
     */
    private final Map<String, String> codes = new HashMap<String, String>();
    /**
     * Read again at each reset. Its parent folder also holds the img/ folder that file() falls
     * back to.
     */
    private final File seed = new File(System.getProperty("shop.seed", "stubs/server/seed.json"));
    /**
     * The whole data set: named arrays of records plus the "config" and "version" objects.
     * Endpoints read and change it in place; reset replaces it.
     */
    private JSONObject state;
    /**
     * Ids of new records count up from 1000 and start there again after each reset.
     */
    private int nextId;
    /** Upload names stay unique over resets too, as a file address is never reused. */
    private int nextUpload = 1000;

    private ShopServer(int port) throws IOException {
        // Port 0 lets the system pick a free port, which port() then reports.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // routes and reset run before the context is created and the server started, so no request
        // can arrive before apis and state exist.
        routes();
        reset();
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            // A bind failure from HttpServer.create surfaces here as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        // Listens on the port given as the first argument, or on 8080 when none is given.
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server on http://127.0.0.1:" + server.port());
    }

    public int port() {
        // The port actually bound, which differs from the requested one when 0 was passed.
        return http.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops the server without waiting for exchanges still running.
        http.stop(0);
    }

    /** Back to the seed state: uploads and codes are forgotten. */
    public synchronized void reset() {
        try {
            // The seed is decoded as UTF-8 and parsed again at each reset, so changes made by
            // requests are dropped.
            state = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Runs after the parse, so seeded relative dates count from the time of each reset.
        dates(state);
        uploads.clear();
        codes.clear();
        // nextUpload is left alone here, so upload names keep growing across resets.
        nextId = 1000;
    }

    /** The last SMS or voice code delivered to this phone. */
    public synchronized String lastCode(String phone) {
        // Gives null when no code has been delivered to that phone since the last reset.
        return codes.get(phone);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        // Requests to the image prefix go to file; /user.php is the update check; /pay/notify is
        // the payment notice; anything else is looked up under /happySend/. A RuntimeException
        // from parsing or from an endpoint, such as a NumberFormatException from a malformed
        // number, is printed and answered with 500 and its text.
        try {
            String path = ex.getRequestURI().getPath();
            // The body and query are parsed before routing, even for file requests, so the invite
            // page can read its phone parameter.
            Req r = parse(ex);
            if (path.startsWith(IMG)) {
                file(ex, URLDecoder.decode(path.substring(IMG.length()), "UTF-8"), r);
                return;
            }
            JSONObject reply;
            if (path.equals("/user.php")) {
                // The update check points the app at the fake APK that file() serves on this
                // server's own port.
                reply = ok().fluentPut("url", "http://127.0.0.1:" + port() + IMG + "shop.apk");
            } else if (path.equals("/pay/notify")) {
                reply = payNotify(r);
            } else {
                // substring(11) drops the 11 characters of "/happySend/", so
                // /happySend/business/setLogin.do looks up business/setLogin.do. An unknown path
                // gives 404 with no body.
                Api api = path.startsWith("/happySend/") ? apis.get(path.substring(11)) : null;
                if (api == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                reply = api.call(r);
            }
            // DisableCircularReferenceDetect makes fastjson write a record that appears twice in
            // one reply in full, not as a "$ref" reference.
            send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes("UTF-8"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private void file(HttpExchange ex, String name, Req r) throws IOException {
        // file() tries, in order, the fixed APK, the invite page, this run's uploads, and then the
        // seed's img folder; any other name gives 404.
        if (name.equals("shop.apk")) {
            // 4096 bytes counting 0 to 255 over and over, because the byte cast wraps (i = 256
            // gives 0). It is a body of known size and content, not a real package.
            byte[] apk = new byte[4096];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) i;
            }
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (name.equals("fenxiang/invite.html")) {
            // The page shows the phone query parameter as the invite code. setRegister accepts
            // either a login phone or a contact phone as that code.
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>邀请您成为爱分享商家</h3><p>邀请码："
                    + r.p("phone") + "</p></body></html>").getBytes("UTF-8"));
        } else if (uploads.containsKey(name)) {
            // The content type is guessed from the extension that parse kept. An unknown extension
            // gives null, which send turns into application/octet-stream.
            send(ex, 200, URLConnection.guessContentTypeFromName(name), uploads.get(name));
        } else {
            // Files under img/ next to the seed file are sent as image/png whatever their
            // extension.
            File f = new File(seed.getAbsoluteFile().getParentFile(), "img/" + name);
            if (f.isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        // A length of -1 tells HttpExchange there is no body, so empty replies such as a 404 send
        // headers only; any other length is sent as a fixed Content-Length.
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            ex.getResponseBody().write(data);
        }
        // Closing the exchange ends the response and frees the connection.
        ex.close();
    }

    /** Reads multipart/form-data (files kept under new names) or url-encoded fields, and the query. */
    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        // Reads the whole body into memory until read reports the end of the stream.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String body = buf.toString(ISO);
        // String.valueOf turns a missing header into the text "null", which has no boundary, so
        // such a request falls to the url-encoded branch.
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("boundary=")) {
            // The boundary is everything after "boundary=", with quotes removed, and parts are
            // split on "--" plus the boundary; boundary=abc splits on "--abc". The empty piece
            // before the first delimiter and the closing "--\r\n" have no blank line, so the check
            // below skips them.
            String sep = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(Pattern.quote(sep))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String h = part.substring(0, head);
                // The value starts after the blank line that ends the part headers. The CRLF that
                // precedes the next delimiter is cut off.
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                String file = attr(h, "filename");
                if (file == null) {
                    // Plain fields come back as their raw bytes and are then read again as UTF-8,
                    // so non-ASCII text arrives intact.
                    r.fields.put(attr(h, "name"), new String(value.getBytes(ISO), "UTF-8"));
                } else if (!value.isEmpty()) {
                    // Each stored upload gets a fresh name: "u", the counter, then the original
                    // extension, or ".png" when there is none. The first upload is named u1000
                    // plus its extension, such as u1000.jpg for photo.jpg.
                    String name = "u" + (nextUpload++) + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".png");
                    uploads.put(name, value.getBytes(ISO));
                    r.files.add(name);
                }
            }
        } else {
            form(r, body);
        }
        // The query is parsed after the body, so its values overwrite body fields of the same
        // name.
        form(r, ex.getRequestURI().getRawQuery());
        return r;
    }

    private static String attr(String header, String key) {
        // The \b keeps "name" from matching inside filename="...", because the "e" before it is a
        // word character. A missing attribute gives null.
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static void form(Req r, String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no "=" or with an empty name are skipped. Both halves are URL-decoded as
            // UTF-8, so "+" becomes a space; a malformed % escape throws and is answered with 500.
            if (eq > 0) {
                r.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    // ---------------------------------------------------------------- state helpers

    private static JSONObject ok() {
        // 100 is the success code for every endpoint.
        return code(100);
    }

    private static JSONObject code(int code) {
        // The LinkedHashMap keeps keys in the order they are put, so "code" comes first in the
        // JSON and the other fields follow in that order.
        return new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("code", code);
    }

    private static JSONObject msg(int code, String msg) {
        return code(code).fluentPut("msg", msg);
    }

    private String id() {
        // Ids are strings such as "1000".
        return String.valueOf(nextId++);
    }

    private JSONArray list(String name) {
        // A list name missing from the state gives null, and the callers then throw, which handle
        // answers with 500.
        return state.getJSONArray(name);
    }

    /** The records of a list whose key holds the value (all of them when key is null), in list order. */
    private List<JSONObject> all(String list, String key, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : list(list)) {
            JSONObject j = (JSONObject) o;
            // Values are compared as text through getString, so a seeded number matches its
            // digits; a type of 2 matches "2", as getSystemData relies on. A record without the
            // key never matches.
            if (key == null || value.equals(j.getString(key))) {
                out.add(j);
            }
        }
        return out;
    }

    private JSONObject one(String list, String key, String value) {
        List<JSONObject> l = all(list, key, value);
        // The first match in list order, which for lists filled by add is the newest.
        return l.isEmpty() ? null : l.get(0);
    }

    private static List<JSONObject> where(List<JSONObject> rows, String key, int value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject j : rows) {
            // getIntValue reads a missing key as 0, so records without the flag count as
            // unsettled, unread or unchecked.
            if (j.getIntValue(key) == value) {
                out.add(j);
            }
        }
        return out;
    }

    private static double sum(List<JSONObject> rows, String key) {
        double s = 0;
        for (JSONObject j : rows) {
            s += j.getDoubleValue(key);
        }
        // The total is rounded to cents, so 0.1 + 0.2 sums to 0.3, not 0.30000000000000004.
        return round(s);
    }

    private static double round(double d) {
        // Rounds half up to two decimals: 12.3456 becomes 1234.56, then 1235, then 12.35.
        return Math.round(d * 100) / 100.0;
    }

    /** New records go first, so lists stay newest first. */
    private void add(String list, JSONObject record) {
        // Inserts at index 0, so all and one see the newest record first.
        list(list).add(0, record);
    }

    private JSONObject user(Req r) {
        // user finds a record by its "userId"; account, below, finds one by its "loginName" (the
        // login phone).
        return one("users", "userId", r.p("userId"));
    }

    private JSONObject account(String loginName) {
        return one("users", "loginName", loginName);
    }

    /** One page of rows under key, or 102 when the page is empty. */
    private static JSONObject page(Req r, List<?> rows, String key) {
        // pageNum counts from 1 and pageSize defaults to 8. With 20 rows, pageNum 3 takes rows 16
        // to 19, and pageNum 4 starts at 24, which is past the end, so it gives 102. A zero or
        // negative page or size also gives 102.
        int num = r.i("pageNum", 1), size = r.i("pageSize", 8), from = (num - 1) * size;
        if (num < 1 || size < 1 || from >= rows.size()) {
            return code(102);
        }
        // The subList view is copied into a new list before it goes into the reply.
        return ok().fluentPut(key, new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    private static JSONObject rows(List<?> rows, String key) {
        // Sends the whole list without paging. An empty list gives 102 and leaves out the key.
        return rows.isEmpty() ? code(102) : ok().fluentPut(key, rows);
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date d) {
        // Uses the local time zone and the same pattern that date() parses, so stored dates read
        // back exactly.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static Date date(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (ParseException e) {
            // Unparsable text reads as the current time. An end date like that never lies after
            // now, so the fee period counts as not running.
            return new Date();
        }
    }

    private static Date plus(Date d, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar.add carries over between fields and clamps the day, so the 31st of one month
        // plus one month gives the last day of a shorter next month.
        c.add(field, amount);
        return c.getTime();
    }

    /** Turns the seed's "@D HH:mm:ss" values into dates D days from today. */
    private static void dates(Object o) {
        if (o instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                if (e.getValue() instanceof String && ((String) e.getValue()).startsWith("@")) {
                    String[] v = ((String) e.getValue()).substring(1).split(" ");
                    // "@-2 09:30:00" becomes the date two days before today at 09:30:00.
                    // substring(0, 11) keeps "yyyy-MM-dd" with its trailing space, and the time
                    // part is appended as written.
                    e.setValue(format(plus(new Date(), Calendar.DATE, Integer.parseInt(v[0]))).substring(0, 11) + v[1]);
                } else {
                    // Any other value is searched for nested objects and arrays, so relative dates
                    // are found at any depth.
                    dates(e.getValue());
                }
            }
        } else if (o instanceof JSONArray) {
            for (Object x : (JSONArray) o) {
                dates(x);
            }
        }
    }

    /** The shop account as the app reads it: stored profile plus balances and points from the ledgers. */
    private JSONObject userData(JSONObject u) {
        String id = u.getString("userId");
        // Works on a copy, so removing the passwords and adding totals leaves the stored user as
        // it was.
        JSONObject d = (JSONObject) u.clone();
        d.remove("pwd");
        d.remove("payPwd");
        d.put("code", 100);
        List<JSONObject> orders = paidOrders(id);
        // out is the money taken out of order income: all withdrawals, plus annual fees paid from
        // the balance (payType 3).
        double out = sum(all("withdrawals", "userId", id), "value") + sum(where(all("yearRecords", "userId", id), "payType", 3), "money");
        // payment is paid order money minus out; canPayment counts only settled orders. With 100
        // paid (60 settled), 20 withdrawn and 10 paid in fees, payment is 70 and canPayment 30.
        d.put("payment", round(sum(orders, "money") - out));
        d.put("canPayment", round(sum(where(orders, "settled", 1), "money") - out));
        List<JSONObject> profits = all("profits", "userId", id), years = all("yearMony", "userId", id);
        // balance adds profits and "yearMony" shares, spelled as in the state; canBalance counts
        // only their settled records.
        d.put("balance", round(sum(profits, "profit") + sum(years, "yearMoney")));
        d.put("canBalance", round(sum(where(profits, "settled", 1), "profit") + sum(where(years, "settled", 1), "yearMoney")));
        List<JSONObject> points = all("integrals", "userId", id);
        // Type 1 records earn points and type 2 records spend them. With 500 earned and 120 spent,
        // integral is 380.
        int in = (int) sum(where(points, "type", 1), "value"), spent = (int) sum(where(points, "type", 2), "value");
        d.put("countIntegral", in);
        d.put("costIntegral", spent);
        d.put("integral", in - spent);
        return d;
    }

    private void points(JSONObject u, int type, int value, String description) {
        // Point records go first in "integrals", like every record added through add.
        add("integrals", new JSONObject().fluentPut("userId", u.getString("userId")).fluentPut("type", type)
                .fluentPut("value", value).fluentPut("createDate", now()).fluentPut("description", description));
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        apis.put("business/setLogin.do", this::setLogin);
        apis.put("business/setRegister.do", this::setRegister);
        // 100 means the phone is already registered; 102 means it is free.
        apis.put("member/checkMobile.do", r -> code(account(r.p("mobile")) != null ? 100 : 102));
        // The code comes from the client. The server stores it for lastCode and prints it, but
        // never makes one up.
        apis.put("message/sendmessage.do", r -> deliver(r, "SMS to "));
        apis.put("message/callMessage.do", r -> deliver(r, "Voice call to "));
        // Looks up the account by its login phone and sets "pwd". An unknown phone or an empty
        // password gives 103.
        apis.put("member/setBackPwd.do", r -> setPwd(account(r.p("mobile")), "pwd", r.p("pwd")));
        apis.put("member/setUpdataPwd.do", this::setUpdataPwd);
        apis.put("member/setEditPwd.do", r -> setPwd(account(r.p("mobile")), "payPwd", r.p("pwd")));
        // 100 only while the pay password still equals the "123456" set at registration, 103 once
        // it differs, and 102 for an unknown user.
        apis.put("member/checkPayPwd.do", r -> code(user(r) == null ? 102 : "123456".equals(user(r).getString("payPwd")) ? 100 : 103));
        apis.put("member/setEditUsrData.do", this::setEditUsrData);
        // 103 for an unknown user; otherwise the account with its balances, as userData builds it.
        apis.put("business/getBusinessData.do", r -> user(r) == null ? code(103) : userData(user(r)));
        apis.put("business/setAddAudit.do", r -> setShop(r, true));
        apis.put("business/setEditBus.do", r -> setShop(r, false));
        apis.put("business/setEditImg.do", this::setEditImg);
        // Top-level shop categories are those whose parentId is "".
        apis.put("shop/getShopCate.do", r -> rows(all("shopCates", "parentId", ""), "list"));
        apis.put("shop/getCategoryII.do", this::getCategoryII);
        apis.put("business/getMyComment.do", this::getMyComment);
        apis.put("member/getInvite.do", this::getInvite);
        apis.put("member/getMyInvite.do", this::getMyInvite);
        apis.put("member/checkFirstInvite.do", r -> ok().fluentPut("explainTitle", config("explainTitle")).fluentPut("explainDetail", config("explainDetail")));
        apis.put("system/getScore.do", r -> ok().fluentPut("inviteScore", config("inviteScore")).fluentPut("registerScore", config("registerScore")));
        apis.put("member/setAddFeedBack.do", this::setAddFeedBack);
        apis.put("business/getGoods.do", this::getGoods);
        apis.put("business/setAddGood.do", r -> setGood(r, null));
        // Finds the good by goodId; when none matches, setGood receives null and takes its add
        // path.
        apis.put("business/setEditGood.do", r -> setGood(r, one("goods", "goodId", r.p("goodId"))));
        apis.put("business/setEnable.do", this::setEnable);
        // remove(null) returns false when no good matches, which gives 103.
        apis.put("business/delGood.do", r -> code(list("goods").remove(one("goods", "goodId", r.p("goodId"))) ? 100 : 103));
        apis.put("business/getCategory.do", r -> rows(all("categories", "userId", r.p("userId")), "list"));
        apis.put("business/setAddCategory.do", this::setAddCategory);
        apis.put("business/setEditCate.do", this::setEditCate);
        apis.put("business/delCategory.do", this::delCategory);
        apis.put("business/getMyOrder.do", this::getMyOrder);
        apis.put("business/setCheckOrder.do", this::setCheckOrder);
        apis.put("order/getOrderdata.do", this::getOrderdata);
        apis.put("business/getMyIncome.do", this::getMyIncome);
        apis.put("business/getMyIncomeData.do", this::getMyIncomeData);
        apis.put("business/getCheckPayment.do", this::getCheckPayment);
        apis.put("business/getProfit.do", this::getProfit);
        // Settled (withdrawable) payments, one page at a time.
        apis.put("business/getCanPayment.do", r -> page(r, payments(r, true), "payment"));
        apis.put("business/getWithdrawValue.do", this::getWithdrawValue);
        apis.put("business/setWithdrawBank.do", this::setWithdrawBank);
        apis.put("business/getWithdrawData.do", r -> rows(all("withdrawals", "userId", r.p("userId")), "withdrawData"));
        // A null key makes all return every bank.
        apis.put("member/getBank.do", r -> rows(all("banks", null, null), "list"));
        apis.put("member/getMyBank.do", r -> rows(all("cards", "userId", r.p("userId")), "list"));
        apis.put("member/setAddBank.do", this::setAddBank);
        apis.put("member/setDelBankCard.do", r -> code(list("cards").remove(one("cards", "mybankId", r.p("mybankId"))) ? 100 : 103));
        apis.put("business/getIntegraRecord.do", r -> page(r, all("integrals", "userId", r.p("userId")), "integral"));
        // Filters by type, which defaults to 1 (earned).
        apis.put("business/getCountIntegral.do", r -> page(r, where(all("integrals", "userId", r.p("userId")), "type", r.i("type", 1)), "integral"));
        apis.put("business/getAgentPhone.do", this::getAgentPhone);
        apis.put("member/setSendBalance.do", this::setSendBalance);
        apis.put("shop/getIntCategory.do", r -> rows(all("intCates", "parentId", ""), "list"));
        // Second-level point categories, found by their parent's categoryId.
        apis.put("shop/getIntcategoryII.do", r -> rows(all("intCates", "parentId", r.p("categoryId")), "list"));
        apis.put("shop/getCateIntegration.do", r -> page(r, all("integrations", "categoryId", r.p("categoryId")), "list"));
        apis.put("business/addIntegration.do", this::addIntegration);
        apis.put("business/getIntegration.do", this::getIntegration);
        apis.put("business/delIntegration.do", r -> code(list("shopIntegrations").remove(one("shopIntegrations", "shopIntegrationId", r.p("shopIntegrationId"))) ? 100 : 103));
        apis.put("business/getIntegrationOrder.do", r -> page(r, all("intOrders", "userId", r.p("userId")), "list"));
        apis.put("business/getYearMoneyData.do", this::getYearMoneyData);
        apis.put("business/payYearMoney.do", r -> payYear(r, false));
        apis.put("business/tryYearMoney.do", r -> payYear(r, true));
        apis.put("business/cheeckYearOrder.do", this::cheeckYearOrder);
        apis.put("business/getYearMoneyRecord.do", r -> page(r, all("yearRecords", "userId", r.p("userId")), "list"));
        // The count of the user's messages with isRead 0 or missing.
        apis.put("member/countMessage.do", r -> ok().fluentPut("count", unread(r)));
        apis.put("member/getMyMessage.do", this::getMyMessage);
        apis.put("member/setReadMessage.do", this::setReadMessage);
        apis.put("system/getBanner.do", r -> rows(list("banners"), "list"));
        apis.put("system/getVersion.do", this::getVersion);
        apis.put("system/getFirstPage.do", r -> rows(list("guides"), "list"));
        apis.put("member/getSystemData.do", this::getSystemData);
        apis.put("system/getlaunch.do", r -> rows(list("launch"), "list"));
    }

    private String config(String key) {
        // Config values are read as strings; callers that need numbers parse them, so a
        // non-numeric value there ends in a 500.
        return state.getJSONObject("config").getString(key);
    }

    // account

    private JSONObject setLogin(Req r) {
        JSONObject u = account(r.p("loginName"));
        // An unknown login name, an empty password or a wrong password all give the same 103.
        if (u == null || r.p("pwd").isEmpty() || !r.p("pwd").equals(u.getString("pwd"))) {
            return code(103);
        }
        return userData(u);
    }

    private JSONObject setRegister(Req r) {
        // 103 when the mobile is already a login name. Bad input gives 104 below: a mobile that is
        // not 1 followed by ten digits, an empty password, or a non-empty code that names no user.
        if (account(r.p("mobile")) != null) {
            return code(103);
        }
        // An invite code is the inviter's login phone or contact phone.
        JSONObject inviter = account(r.p("code"));
        if (inviter == null && !r.p("code").isEmpty()) {
            inviter = one("users", "phone", r.p("code"));
        }
        if (!r.p("mobile").matches("1\\d{10}") || r.p("pwd").isEmpty() || (!r.p("code").isEmpty() && inviter == null)) {
            return code(104);
        }
        // A new shop has type 2, audit 0, the default pay password and an empty profile. inviterId
        // is "" when there was no code.
        JSONObject u = new JSONObject().fluentPut("userId", id()).fluentPut("loginName", r.p("mobile")).fluentPut("phone", r.p("mobile")).fluentPut("pwd", r.p("pwd"))
                .fluentPut("payPwd", "123456").fluentPut("inviterId", inviter == null ? "" : inviter.getString("userId"))
                .fluentPut("type", 2).fluentPut("createDate", now()).fluentPut("audit", 0).fluentPut("coordinate1", 0).fluentPut("coordinate2", 0);
        for (String k : new String[]{"userName", "street", "icon", "imgs", "contact", "keyWord", "introduces", "address",
                "province", "city", "area", "classificationId", "classificationName", "startDate", "endDate"}) {
            u.put(k, "");
        }
        add("users", u);
        // Registration points come from config "registerScore". Only a direct inviter gets
        // "inviteScore"; nobody higher in the chain does.
        points(u, 1, Integer.parseInt(config("registerScore")), "注册赠送积分");
        if (inviter != null) {
            points(inviter, 1, Integer.parseInt(config("inviteScore")), "邀请商家赠送积分");
        }
        return ok();
    }

    private JSONObject deliver(Req r, String how) {
        // A new code for the same phone replaces the old one.
        codes.put(r.p("mobile"), r.p("code"));
        System.out.println(how + r.p("mobile") + ": " + r.p("code"));
        return ok();
    }

    /**
     * Shared by three routes. key picks the login password ("pwd") or the pay password ("payPwd");
     * a missing user or empty password gives 103.
     */
    private static JSONObject setPwd(JSONObject u, String key, String pwd) {
        if (u == null || pwd.isEmpty()) {
            return code(103);
        }
        u.put(key, pwd);
        return ok();
    }

    private JSONObject setUpdataPwd(Req r) {
        JSONObject u = user(r);
        // The old password must match the stored one before the new one is set.
        if (u == null || !r.p("oldPwd").equals(u.getString("pwd"))) {
            return code(103);
        }
        return setPwd(u, "pwd", r.p("pwd"));
    }

    private JSONObject setEditUsrData(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return code(103);
        }
        // Only a non-empty name and the first uploaded file change the profile; other fields keep
        // their values.
        if (!r.p("userName").isEmpty()) {
            u.put("userName", r.p("userName"));
        }
        if (!r.files.isEmpty()) {
            u.put("icon", r.files.get(0));
        }
        return ok();
    }

    // shop

    private JSONObject setShop(Req r, boolean audit) {
        JSONObject u = user(r);
        if (u == null) {
            // An unknown user gives 102 here, where most endpoints give 103.
            return code(102);
        }
        // The shop name must be unique among users. The caller's own record is skipped, so saving
        // an unchanged name passes.
        for (JSONObject other : all("users", "userName", r.p("userName"))) {
            if (other != u) {
                return code(103);
            }
        }
        for (String k : new String[]{"userName", "phone", "province", "city", "area", "street", "address", "contact", "keyWord", "introduces"}) {
            u.put(k, r.p(k));
        }
        // An empty coordinate becomes 0. Non-numeric text throws and is answered with 500.
        u.put("coordinate1", Double.parseDouble("".equals(r.p("coordinate1")) ? "0" : r.p("coordinate1")));
        u.put("coordinate2", Double.parseDouble("".equals(r.p("coordinate2")) ? "0" : r.p("coordinate2")));
        // Reads the request field "classficationId" as the app sends it and stores it under
        // classificationId. The category name is copied from shopCates, or "" when no category
        // matches.
        JSONObject cate = one("shopCates", "classificationId", r.p("classficationId"));
        u.put("classificationId", r.p("classficationId"));
        u.put("classificationName", cate == null ? "" : cate.getString("classificationName"));
        // Only the audit request sets audit to 1 and replaces the images: the first file becomes
        // the icon and all files join into imgs. An edit keeps the images.
        if (audit) {
            u.put("audit", 1);
            u.put("icon", r.files.isEmpty() ? "" : r.files.get(0));
            u.put("imgs", String.join(",", r.files));
        }
        return ok();
    }

    private JSONObject setEditImg(Req r) {
        JSONObject u = user(r);
        if (u == null || r.files.isEmpty()) {
            return code(103);
        }
        // Type 1 replaces the icon. Any other type replaces only the first entry of the comma
        // list: "a,b,c" with upload x becomes "x,b,c", and "a" becomes "x".
        if ("1".equals(r.p("type"))) {
            u.put("icon", r.files.get(0));
        } else {
            String imgs = u.getString("imgs");
            u.put("imgs", r.files.get(0) + (imgs.contains(",") ? imgs.substring(imgs.indexOf(',')) : ""));
        }
        return ok();
    }

    private JSONObject getCategoryII(Req r) {
        // Finds the top-level category whose name equals the "category" field and returns its
        // children. 102 when no name matches or it has no children.
        for (JSONObject parent : all("shopCates", "parentId", "")) {
            if (parent.getString("classificationName").equals(r.p("category"))) {
                return rows(all("shopCates", "parentId", parent.getString("classificationId")), "list");
            }
        }
        return code(102);
    }

    private JSONObject getMyComment(Req r) {
        List<JSONObject> comments = all("comments", "userId", r.p("userId"));
        // The average rounded to one decimal: stars 5, 4 and 4 sum to 13, 130 / 3 is 43.33, which
        // rounds to 43, so the average is 4.3. With no comments it is 0.
        double star = comments.isEmpty() ? 0 : Math.round(sum(comments, "star") * 10 / comments.size()) / 10.0;
        // star is added even to a 102 reply for an empty page.
        return page(r, comments, "list").fluentPut("star", star);
    }

    private JSONObject person(JSONObject u) {
        // mobile is the login phone and inviteDate the registration time.
        return new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("userId", u.getString("userId"))
                .fluentPut("userName", u.getString("userName")).fluentPut("mobile", u.getString("loginName"))
                .fluentPut("icon", u.getString("icon")).fluentPut("type", u.getIntValue("type")).fluentPut("inviteDate", u.getString("createDate"));
    }

    /** The inviter and the fans over three levels (user, user2, user3). */
    private JSONObject getInvite(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            // An unknown user gives 103 with an empty icon.
            return code(103).fluentPut("icon", "");
        }
        List<JSONObject> level1 = new ArrayList<JSONObject>();
        // Three nested levels, each found by inviterId: each first-level fan carries "user2" and
        // each second-level fan "user3". Deeper levels are not returned.
        for (JSONObject f1 : all("users", "inviterId", u.getString("userId"))) {
            List<JSONObject> level2 = new ArrayList<JSONObject>();
            for (JSONObject f2 : all("users", "inviterId", f1.getString("userId"))) {
                List<JSONObject> level3 = new ArrayList<JSONObject>();
                for (JSONObject f3 : all("users", "inviterId", f2.getString("userId"))) {
                    level3.add(person(f3));
                }
                level2.add(person(f2).fluentPut("user3", level3));
            }
            level1.add(person(f1).fluentPut("user2", level2));
        }
        JSONObject inviter = one("users", "userId", u.getString("inviterId"));
        // With no fans this is 102 without "user", but the inviter's icon, name and mobile are
        // still added.
        JSONObject reply = rows(level1, "user");
        reply.put("icon", inviter == null ? "" : inviter.getString("icon"));
        reply.put("userName", inviter == null ? "" : inviter.getString("userName"));
        reply.put("mobile", inviter == null ? "" : inviter.getString("loginName"));
        return reply;
    }

    private JSONObject getMyInvite(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject f : all("users", "inviterId", r.p("userId"))) {
            // Direct invitees only. Each one's score is the current config "inviteScore", not the
            // points recorded when they joined.
            rows.add(person(f).fluentPut("createDate", f.getString("createDate")).fluentPut("score", config("inviteScore")));
        }
        return page(r, rows, "list");
    }

    private JSONObject setAddFeedBack(Req r) {
        // An unknown user or empty content gives 103.
        if (user(r) == null || r.p("content").isEmpty()) {
            return code(103);
        }
        add("feedback", new JSONObject().fluentPut("userId", r.p("userId")).fluentPut("content", r.p("content")).fluentPut("createDate", now()));
        return ok();
    }

    // goods and categories

    private JSONObject getGoods(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        // enable defaults to 1, so enable=0 lists the disabled goods. Each row is a clone with its
        // category name joined in, so the stored good does not change.
        for (JSONObject g : where(all("goods", "userId", r.p("userId")), "enable", r.i("enable", 1))) {
            JSONObject c = one("categories", "categoryId", g.getString("categoryId"));
            rows.add(((JSONObject) g.clone()).fluentPut("categoryName", c == null ? "" : c.getString("categoryName")));
        }
        return page(r, rows, "list");
    }

    private JSONObject setGood(Req r, JSONObject g) {
        // Adding needs a known user and at least one image. Editing keeps the old imgs when no
        // files come.
        if (g == null) {
            if (user(r) == null || r.files.isEmpty()) {
                return code(103);
            }
            g = new JSONObject().fluentPut("goodId", id()).fluentPut("userId", r.p("userId")).fluentPut("enable", 1);
            add("goods", g);
        }
        g.put("goodName", r.p("goodName"));
        // An empty price becomes 0; non-numeric text throws and is answered with 500.
        g.put("price", Double.parseDouble(r.p("price").isEmpty() ? "0" : r.p("price")));
        g.put("categoryId", r.p("categoryId"));
        // The request field is "introduces", but it is stored as "introduction".
        g.put("introduction", r.p("introduces"));
        if (!r.files.isEmpty()) {
            g.put("imgs", String.join(",", r.files));
        }
        return ok();
    }

    private JSONObject setEnable(Req r) {
        JSONObject g = one("goods", "goodId", r.p("goodId"));
        if (g == null) {
            return code(103);
        }
        // A missing or non-numeric enable gives 0.
        g.put("enable", r.i("enable", 0));
        return ok();
    }

    private JSONObject setAddCategory(Req r) {
        if (user(r) == null || r.p("categoryName").isEmpty()) {
            return code(103);
        }
        // Appended at the end, unlike add, so categories stay in the order they were created.
        list("categories").add(new JSONObject().fluentPut("categoryId", id()).fluentPut("userId", r.p("userId")).fluentPut("categoryName", r.p("categoryName")));
        return ok();
    }

    private JSONObject setEditCate(Req r) {
        JSONObject c = one("categories", "categoryId", r.p("categoryId"));
        if (c == null || r.p("categoryName").isEmpty()) {
            return msg(103, "分类不存在");
        }
        c.put("categoryName", r.p("categoryName"));
        return msg(100, "修改成功");
    }

    private JSONObject delCategory(Req r) {
        // remove(null) is false when no category matches, which gives 103. A removed category also
        // takes all its goods with it.
        if (!list("categories").remove(one("categories", "categoryId", r.p("categoryId")))) {
            return code(103);
        }
        list("goods").removeAll(all("goods", "categoryId", r.p("categoryId")));
        return ok();
    }

    // orders, income and bills

    private JSONObject getMyOrder(Req r) {
        List<JSONObject> orders = all("orders", "userId", r.p("userId"));
        // unCheckNum counts the shop's orders whose isCheck is not 1, over all pages.
        return page(r, orders, "list").fluentPut("unCheckNum", orders.size() - where(orders, "isCheck", 1).size());
    }

    private JSONObject setCheckOrder(Req r) {
        JSONObject o = one("orders", "orderId", r.p("orderId"));
        if (o == null) {
            return code(103);
        }
        o.put("isCheck", 1);
        return ok();
    }

    private JSONObject getOrderdata(Req r) {
        JSONObject o = one("orders", "orderId", r.p("orderId"));
        if (o == null) {
            return code(103);
        }
        List<JSONObject> goods = new ArrayList<JSONObject>();
        // An order's items are in "lis" under "goodsName" and come back under "goodName". An order
        // without "lis" throws and is answered with 500.
        for (Object item : o.getJSONArray("lis")) {
            JSONObject i = (JSONObject) item;
            goods.add(new JSONObject().fluentPut("goodName", i.getString("goodsName")).fluentPut("num", i.get("num")).fluentPut("price", i.get("price")));
        }
        JSONObject shop = one("users", "userId", o.getString("userId"));
        JSONObject d = ok();
        for (String k : new String[]{"orderId", "orderNum", "userName", "mobile", "money", "type", "payType", "integral", "createDate", "remark"}) {
            // Fields the order lacks become null, which fastjson leaves out of the reply by
            // default.
            d.put(k, o.get(k));
        }
        // userIcon is the order's own icon; businessName is the shop's userName.
        return d.fluentPut("userIcon", o.getString("icon")).fluentPut("businessName", shop == null ? "" : shop.getString("userName")).fluentPut("goodData", goods);
    }

    /** The shop's paid orders (type 2 is unpaid), newest first. */
    private List<JSONObject> paidOrders(String userId) {
        List<JSONObject> orders = all("orders", "userId", userId);
        // Orders of any type other than 2 count as paid.
        orders.removeAll(where(orders, "type", 2));
        return orders;
    }

    private JSONObject getMyIncome(Req r) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // setLenient(false) rejects impossible values such as month 13.
        day.setLenient(false);
        String start = r.p("startDate"), end = r.p("endDate");
        try {
            // The length check demands zero-padded dates, so the string comparisons below order
            // days correctly. A start after the end, or any text that will not parse, gives 103.
            if (day.parse(start).after(day.parse(end)) || start.length() != 10 || end.length() != 10) {
                return code(103);
            }
        } catch (ParseException e) {
            return code(103);
        }
        Map<String, JSONObject> days = new LinkedHashMap<String, JSONObject>();
        List<JSONObject> orders = new ArrayList<JSONObject>();
        for (JSONObject o : paidOrders(r.p("userId"))) {
            // Only the day part of createDate is compared, and both bounds are inclusive.
            String date = o.getString("createDate").substring(0, 10);
            if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                orders.add(o);
                if (!days.containsKey(date)) {
                    // Days appear in the order they are first met, which is newest first because
                    // orders are kept newest first.
                    days.put(date, new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("date", date).fluentPut("key", date).fluentPut("money", 0.0).fluentPut("count", 0));
                }
                JSONObject row = days.get(date);
                row.put("money", round(row.getDoubleValue("money") + o.getDoubleValue("money")));
                row.put("count", row.getIntValue("count") + 1);
            }
        }
        // The totals cover the whole range. With no orders the list gives 102, but count 0 and
        // money 0.0 are still added.
        return rows(new ArrayList<JSONObject>(days.values()), "list").fluentPut("count", orders.size()).fluentPut("money", sum(orders, "money"));
    }

    private JSONObject getMyIncomeData(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : paidOrders(r.p("userId"))) {
            // The date field is matched as a prefix of createDate, so a day or a month like
            // "yyyy-MM" both select orders. An empty date selects none, giving 102.
            if (!r.p("date").isEmpty() && o.getString("createDate").startsWith(r.p("date"))) {
                JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
                for (String k : new String[]{"orderId", "orderNum", "userName", "icon", "money", "createDate"}) {
                    row.put(k, o.get(k));
                }
                rows.add(row);
            }
        }
        return page(r, rows, "list");
    }

    /** Payment records of the shop's paid orders, settled (withdrawable) or not yet. */
    private List<JSONObject> payments(Req r, boolean settled) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        // settled true takes settled orders; false takes those with settled 0 or missing.
        for (JSONObject o : where(paidOrders(r.p("userId")), "settled", settled ? 1 : 0)) {
            rows.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("orderId", o.getString("orderId"))
                    .fluentPut("payment", o.get("money")).fluentPut("createDate", o.getString("createDate")));
        }
        return rows;
    }

    private JSONObject getCheckPayment(Req r) {
        String id = r.p("userId");
        // Type 1 gives unsettled order payments, 2 unsettled profits, and any other value
        // unsettled annual fee shares plus favourYearMoney.
        switch (r.i("type", 1)) {
            case 1:
                return rows(payments(r, false), "payment");
            case 2:
                return rows(where(all("profits", "userId", id), "settled", 0), "profit");
            default:
                return rows(where(all("yearMony", "userId", id), "settled", 0), "yearMony")
                        .fluentPut("favourYearMoney", state.getJSONObject("config").getIntValue("favourYearMoney"));
        }
    }

    private JSONObject getProfit(Req r) {
        // Type 1 lists all profits; any other type lists all annual fee shares.
        return r.i("type", 1) == 1 ? rows(all("profits", "userId", r.p("userId")), "profit") : rows(all("yearMony", "userId", r.p("userId")), "yearMony");
    }

    // wallet

    private JSONObject getWithdrawValue(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return code(103);
        }
        // The withdrawable value is canPayment from userData.
        return ok().fluentPut("value", userData(u).getDoubleValue("canPayment")).fluentPut("withdrawExplore1", config("withdrawExplore1"))
                .fluentPut("withdrawExplore2", config("withdrawExplore2")).fluentPut("withdrawExplore3", config("withdrawExplore3"));
    }

    private JSONObject setWithdrawBank(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            // The checks run in order: account 101, a card owned by this user 103, pay password
            // 104, amount above 0 105, and amount not above canPayment 106.
            return msg(101, "账号不存在");
        }
        JSONObject card = one("cards", "mybankId", r.p("myBankId"));
        if (card == null || !card.getString("userId").equals(u.getString("userId"))) {
            return msg(103, "银行卡不存在");
        }
        if (!r.p("payPwd").equals(u.getString("payPwd"))) {
            return msg(104, "提现密码错误");
        }
        double value;
        try {
            // The amount is rounded to cents; unparsable text becomes 0 and is refused as 105.
            value = round(Double.parseDouble(r.p("value")));
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            return msg(105, "提现金额有误");
        }
        if (value > userData(u).getDoubleValue("canPayment")) {
            return msg(106, "可提现余额不足");
        }
        // The request is stored with state 0. Because userData subtracts every withdrawal,
        // canPayment drops at once: 50 available and 30 withdrawn leaves 20.
        add("withdrawals", new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("withdrawId", id()).fluentPut("userId", u.getString("userId"))
                .fluentPut("value", value).fluentPut("money", value).fluentPut("createDate", now()).fluentPut("state", 0)
                .fluentPut("bankName", card.getString("bankName")).fluentPut("acount", card.getString("acount")).fluentPut("mybankId", card.getString("mybankId")));
        return msg(100, "提现申请已提交");
    }

    /** A new card stays under review (103 when it is added again); a reviewed one is already added (104). */
    private JSONObject setAddBank(Req r) {
        JSONObject bank = one("banks", "bankId", r.p("bankId"));
        // An unknown user or bank, an account number shorter than 4 characters, or an empty holder
        // gives 102.
        if (user(r) == null || bank == null || r.p("acount").length() < 4 || r.p("holder").isEmpty()) {
            return code(102);
        }
        // Duplicates are found by account number across all users' cards.
        JSONObject added = one("cards", "acount", r.p("acount"));
        if (added != null) {
            return code(added.getIntValue("review") == 1 ? 103 : 104);
        }
        // New cards start with review 1. The uploaded files are joined into imgs.
        add("cards", new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("mybankId", id()).fluentPut("userId", r.p("userId"))
                .fluentPut("bankId", r.p("bankId")).fluentPut("bankName", bank.getString("bankName")).fluentPut("img", bank.getString("img"))
                .fluentPut("holder", r.p("holder")).fluentPut("IDCard", r.p("IDCard")).fluentPut("acount", r.p("acount"))
                .fluentPut("mobile", r.p("mobile")).fluentPut("address", r.p("address")).fluentPut("imgs", String.join(",", r.files)).fluentPut("review", 1));
        return ok();
    }

    // points

    private JSONObject getAgentPhone(Req r) {
        JSONObject u = user(r);
        String area = u == null ? "" : u.getString("area");
        // The agent is the first user whose agentArea equals the shop's area. No area, or no such
        // user, gives 102 with areaId.
        JSONObject agent = area.isEmpty() ? null : one("users", "agentArea", area);
        return agent == null ? code(102).fluentPut("areaId", area) : ok().fluentPut("phone", agent.getString("loginName")).fluentPut("areaId", area);
    }

    private JSONObject setSendBalance(Req r) {
        JSONObject u = user(r), to = account(r.p("mobile"));
        // The checks run in order: an unknown user or recipient 103, sending to oneself 106, a
        // wrong pay password 104, and a score outside 1 to the current integral 105.
        if (u == null || to == null) {
            return code(103);
        }
        if (to == u) {
            return code(106);
        }
        if (!r.p("pwd").equals(u.getString("payPwd"))) {
            return code(104);
        }
        int score = r.i("score", 0);
        if (score <= 0 || score > userData(u).getIntValue("integral")) {
            return code(105);
        }
        // One spend record and one earn record, so the points in total stay the same: a giver with
        // 380 who sends 100 is left with 280.
        points(u, 2, score, "积分转赠给" + to.getString("userName"));
        points(to, 1, score, "收到" + u.getString("userName") + "转赠的积分");
        return ok();
    }

    private JSONObject addIntegration(Req r) {
        // An unknown user or item gives 102; an item this shop already linked gives 103.
        if (user(r) == null || one("integrations", "integrationId", r.p("integrationId")) == null) {
            return code(102);
        }
        for (JSONObject link : all("shopIntegrations", "userId", r.p("userId"))) {
            if (link.getString("integrationId").equals(r.p("integrationId"))) {
                return code(103);
            }
        }
        add("shopIntegrations", new JSONObject().fluentPut("shopIntegrationId", id()).fluentPut("userId", r.p("userId")).fluentPut("integrationId", r.p("integrationId")));
        return ok();
    }

    private JSONObject getIntegration(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject link : all("shopIntegrations", "userId", r.p("userId"))) {
            // Links whose item no longer exists are skipped. Each row carries its
            // shopIntegrationId, which delIntegration takes.
            JSONObject item = one("integrations", "integrationId", link.getString("integrationId"));
            if (item != null) {
                rows.add(((JSONObject) item.clone()).fluentPut("shopIntegrationId", link.getString("shopIntegrationId")));
            }
        }
        return page(r, rows, "list");
    }

    // annual fee

    private JSONObject getYearMoneyData(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return code(103);
        }
        JSONObject c = state.getJSONObject("config"), d = ok();
        for (String k : new String[]{"yearMoney", "favourYearMoney", "tryMoney", "tryMonth"}) {
            // Config values are read as ints, and missing ones give 0.
            d.put(k, c.getIntValue(k));
        }
        String start = u.getString("startDate"), end = u.getString("endDate");
        // The fee runs while endDate lies in the future. Otherwise type is 0 and both dates show
        // the current time.
        boolean active = end != null && !end.isEmpty() && date(end).after(new Date());
        return d.fluentPut("isTry", u.getIntValue("isTry")).fluentPut("type", active ? 1 : 0)
                .fluentPut("startDate", active ? start : now()).fluentPut("endDate", active ? end : now());
    }

    /** payType 3 pays from the goods balance at once; 1 (Alipay) and 2 (WeChat) leave an unpaid order. */
    private JSONObject payYear(Req r, boolean trial) {
        JSONObject u = user(r);
        // A trial is always one unit; payType must be 1, 2 or 3.
        int num = trial ? 1 : r.i("num", 0), payType = r.i("payType", 0);
        if (u == null || num < 1 || payType < 1 || payType > 3) {
            return code(102);
        }
        JSONObject c = state.getJSONObject("config");
        // A trial costs tryMoney. Otherwise each year costs favourYearMoney, so num 2 at 365 costs
        // 730.
        int money = num * c.getIntValue(trial ? "tryMoney" : "favourYearMoney");
        // The pay password and the balance are checked only for payment from the balance.
        if (payType == 3 && !r.p("pwd").equals(u.getString("payPwd"))) {
            return code(104);
        }
        if (payType == 3 && money > userData(u).getDoubleValue("canPayment")) {
            return code(103);
        }
        // orderNum is "Y" plus a new id. A trial lasts tryMonth months; otherwise each unit is 12
        // months.
        JSONObject order = new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("orderNum", "Y" + id()).fluentPut("userId", u.getString("userId"))
                .fluentPut("trial", trial).fluentPut("months", trial ? c.getIntValue("tryMonth") : 12 * num).fluentPut("money", money)
                .fluentPut("payType", payType).fluentPut("paid", 0);
        // Payment from the balance is applied at once and never stored in yearOrders. Other orders
        // wait there for payNotify.
        if (payType == 3) {
            applyYear(u, order);
        } else {
            add("yearOrders", order);
        }
        return ok().fluentPut("orderNum", order.getString("orderNum")).fluentPut("money", money);
    }

    /** A paid annual or trial order extends the fee period (from its end while it runs) and is recorded. */
    private void applyYear(JSONObject u, JSONObject order) {
        // While the fee runs, the new period extends from its end and startDate is kept. Otherwise
        // it starts now: an end three months ahead plus 12 months gives an end 15 months ahead.
        String end = u.getString("endDate");
        boolean active = end != null && !end.isEmpty() && date(end).after(new Date());
        Date from = active ? date(end) : new Date();
        String to = format(plus(from, Calendar.MONTH, order.getIntValue("months")));
        if (!active) {
            u.put("startDate", format(from));
        }
        u.put("endDate", to);
        if (order.getBooleanValue("trial")) {
            u.put("isTry", 1);
        }
        // Marking the order paid makes payNotify refuse a repeated notice for it.
        order.put("paid", 1);
        // The record's type is 1 for a trial and 0 for an annual fee. Records with payType 3 are
        // subtracted from income in userData.
        add("yearRecords", new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("userId", u.getString("userId"))
                .fluentPut("payType", order.getIntValue("payType")).fluentPut("type", order.getBooleanValue("trial") ? 1 : 0)
                .fluentPut("money", order.getIntValue("money")).fluentPut("createDate", now()).fluentPut("startTime", format(from)).fluentPut("endTime", to));
    }

    /** The billing service's payment notice (sent by the payment stand-in once it is paid): the order of that amount is paid. */
    private JSONObject payNotify(Req r) {
        JSONObject order = one("yearOrders", "orderNum", r.p("out_trade_no"));
        // Refused with 103 when the order number is unknown, the order is already paid, or the
        // amount differs. total_amount is read as an int, so text such as "365.00" reads as -1 and
        // is refused.
        if (order == null || order.getIntValue("paid") == 1 || order.getIntValue("money") != r.i("total_amount", -1)) {
            return code(103);
        }
        applyYear(one("users", "userId", order.getString("userId")), order);
        return ok();
    }

    /** 100 when the order is paid, 102 while it waits for the billing service's payment notice. */
    private JSONObject cheeckYearOrder(Req r) {
        // Looks the order up by out_trade_no, the same field payNotify uses.
        JSONObject order = one("yearOrders", "orderNum", r.p("out_trade_no"));
        if (order == null) {
            return code(103);
        }
        return code(order.getIntValue("paid") == 1 ? 100 : 102).fluentPut("orderNum", order.getString("orderNum")).fluentPut("money", order.get("money"));
    }

    // messages and system

    private int unread(Req r) {
        return where(all("messages", "userId", r.p("userId")), "isRead", 0).size();
    }

    private JSONObject setReadMessage(Req r) {
        // Marks the message read and returns its fields with the id and state aliases.
        JSONObject m = one("messages", "messageId", r.p("messageId"));
        if (m == null) {
            return code(103);
        }
        m.put("isRead", 1);
        return ok().fluentPutAll(news(m));
    }

    private JSONObject getMyMessage(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject m : all("messages", "userId", r.p("userId"))) {
            rows.add(news(m));
        }
        return page(r, rows, "list").fluentPut("count", unread(r));
    }

    private static JSONObject news(JSONObject m) {
        // A copy of the message with "id" and "state" added as aliases of messageId and isRead.
        return ((JSONObject) m.clone()).fluentPut("id", m.getString("messageId")).fluentPut("state", m.getIntValue("isRead"));
    }

    private JSONObject getVersion(Req r) {
        JSONObject v = (JSONObject) state.getJSONObject("version").clone();
        // The system property shop.version, when set, overrides androidShop; the stored version
        // stays as it was.
        v.put("androidShop", System.getProperty("shop.version", v.getString("androidShop")));
        return ok().fluentPutAll(v);
    }

    /** Sales of the shops of one area ("" = the whole platform): turnover and number of orders. */
    private JSONObject getSystemData(Req r) {
        List<JSONObject> orders = new ArrayList<JSONObject>();
        // Shops are users whose type reads as "2". An empty areaId takes every shop; total is the
        // rounded sum, sent as a string.
        for (JSONObject shop : all("users", "type", "2")) {
            if (r.p("areaId").isEmpty() || r.p("areaId").equals(shop.getString("area"))) {
                orders.addAll(paidOrders(shop.getString("userId")));
            }
        }
        return ok().fluentPut("total", String.valueOf(sum(orders, "money"))).fluentPut("count", orders.size());
    }
}
