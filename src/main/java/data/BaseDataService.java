/*
 * Builds form parameters for server calls and posts them, one endpoint per static method, through
 * HttpClientUtils.requestByPost. Each method starts a fresh ArrayList of NameValuePairEx entries
 * and adds its arguments as TYPE_STRING fields, turning numbers into text by concatenating them
 * with an empty string. The upload methods also add TYPE_FILE fields, taking file paths from a
 * list of maps. The list is then posted to Define.BASEURL joined with a fixed path. The JSONObject
 * that requestByPost returns is handed back unchanged, and no method catches anything, so
 * JSONException or NetConnectionException reaches the caller; with no fields kept, calls may come
 * in any order.
 */
package data;

import android.util.Log;

import config.Define;

import exception.NetConnectionException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.net.HttpClientUtils;
import utils.net.NameValuePairEx;

/**
 * Holds only static methods and declares no fields, so callers use BaseDataService.someMethod(...)
 * without creating an instance. Every method builds its own local parameter list and drops it
 * after the post, so two calls made at the same time from different threads share no data inside
 * this class. Each method adds its fields in a fixed order and posts to one fixed path. Changing a
 * field name string or a path string changes the request that goes out, even when the Java method
 * name stays the same.
 */
public class BaseDataService {

    /**
     * 根据邀请人ID获得邀请记录
     * @param userId
     * @param pageNum
     * @param pageSize
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getMyInvite(String userId, String pageNum, String pageSize) throws JSONException ,NetConnectionException {
        // Posts three text fields, userId, pageNum and pageSize, to the member getMyInvite.do
        // path. The paging values arrive as strings and are passed through exactly as given, for
        // example "1" and "20". A null argument is added to the list as it is; what happens to it
        // after that depends on NameValuePairEx and HttpClientUtils, not on this method.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize));
        // The URL is built by plain concatenation: Define.BASEURL followed by a path that starts
        // with a slash. If BASEURL itself ended with a slash, the resulting URL would contain two
        // slashes in a row at the join.
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/getMyInvite.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取二级分类数据
     * @param category
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getCategoryII(String category) throws JSONException ,NetConnectionException {
        // Sends a single field named category to the shop getCategoryII.do path. getIntcategoryII
        // further down instead names its single field categoryId and posts to a different path, so
        // the two methods produce different requests even when given the same argument.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "category", category));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/shop/getCategoryII.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取综合商户列表
     * @param categoryId
     * @param pageNum
     * @param pageSize
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getCateIntegration(String categoryId, String pageNum, String pageSize) throws JSONException ,NetConnectionException {
        // Same three-field paging shape as getMyInvite, but the first field is categoryId and the
        // path sits under shop rather than member. pageNum and pageSize are strings here, so the
        // caller formats them, for example "1" and "10"; no parsing or bounds check happens in
        // this method.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "categoryId", categoryId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/shop/getCateIntegration.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 检查用户是否设置支付密码
     * @param userId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject checkPayPwd(String userId) throws JSONException ,NetConnectionException {
        // Posts only userId to member checkPayPwd.do and returns the server's JSON without reading
        // it. Whether a payment password is set has to be read from the returned object.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/checkPayPwd.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取一级分类信息
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getIntcategory() throws JSONException ,NetConnectionException {
        // An empty parameter list is still created and passed, so the POST carries no form fields.
        // Every method in this class hands requestByPost a non-null list, including the ones that
        // add nothing to it.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/shop/getIntCategory.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取二级分类信息
     * @param categoryId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getIntcategoryII(String categoryId) throws JSONException ,NetConnectionException {
        // Single field categoryId posted to shop getIntcategoryII.do. The path spells Intcategory
        // with a lower-case c, while getIntcategory posts to getIntCategory.do with an upper-case
        // C. Changing either spelling changes the URL requested.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "categoryId", categoryId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/shop/getIntcategoryII.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取当前版本号
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getVersion() throws JSONException ,NetConnectionException {
        // Sends no fields and posts to the system getVersion.do path. No version comparison is
        // done here; the method only returns the response object.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/system/getVersion.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 提现
     * @param userId
     * @param value
     * @param payPwd
     * @param myBankId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setWithdrawBank(String userId, String value, String payPwd, String myBankId ,
                                             String appkey ,String version ,String platform, String vercode) throws JSONException ,NetConnectionException {
        // Eight text fields go out in this order: userId, value, payPwd, myBankId, then appkey,
        // version, platform and vercode. The last four are the same trailing group that
        // setSendBalance, payYearMoney and tryYearMoney add, each passed straight through from the
        // caller.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        // value is a String, so an amount such as "100.00" is sent exactly as the caller formatted
        // it. Nothing here rounds it, parses it or checks that it is positive.
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "value", value));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "payPwd", payPwd));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "myBankId", myBankId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "appkey", appkey));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "version", version));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "platform", platform));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "vercode", vercode));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/setWithdrawBank.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取提现数据
     * @param userId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getWithdrawData(String userId) throws JSONException ,NetConnectionException {
        // Posts only userId to business getWithdrawData.do. Like the other business-group calls,
        // it returns the raw JSON with no local caching, so each call makes a new request.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getWithdrawData.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 检查用户有没有输入上级邀请码
     * @param userId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject checkFirstInvite(String userId) throws JSONException ,NetConnectionException {
        // Posts only userId to member checkFirstInvite.do. Nothing is remembered between calls, so
        // asking twice sends two requests.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/checkFirstInvite.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取积分
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getScore() throws JSONException ,NetConnectionException {
        // Sends no fields, so the request body is identical whichever user calls it. Posts to
        // system getScore.do.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/system/getScore.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取自由提现金额
     * @param userId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getWithdrawValue(String userId) throws JSONException ,NetConnectionException {
        // Posts only userId to business getWithdrawValue.do, with the same single-field shape as
        // getWithdrawData but a different path.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getWithdrawValue.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取我的站内信
     * @param userId
     * @param pageNum
     * @param pageSize
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getMyMessage(String userId, int pageNum, String pageSize) throws JSONException ,NetConnectionException {
        // pageNum is an int and becomes text through pageNum+"", so 2 becomes "2", while pageSize
        // is already a String and is sent unchanged. Callers therefore pass mixed types, for
        // example getMyMessage(id, 1, "20").
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum+""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/getMyMessage.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 阅读站内信
     * @param messageId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setReadMessage(String messageId) throws JSONException ,NetConnectionException {
        // Posts only messageId to member setReadMessage.do. No user id travels with this request;
        // the message id is the only field sent.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "messageId", messageId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/setReadMessage.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 修改密码
     * @param userId
     * @param oldPwd
     * @param pwd
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setUpdataPwd(String userId, String oldPwd, String pwd) throws JSONException ,NetConnectionException {
        // oldPwd + "" and pwd + "" leave a non-null String unchanged. A null argument, however,
        // becomes the four-letter text "null" through Java string concatenation, so the field is
        // sent with that text rather than left empty. userId is added without this step.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "oldPwd", oldPwd + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pwd", pwd + ""));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/setUpdataPwd.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 修改支付密码
     * @param mobile
     * @param pwd
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setEditPwd(String mobile, String pwd) throws JSONException ,NetConnectionException {
        // Identifies the account by mobile rather than userId and sends the new value in a field
        // named pwd. Unlike setUpdataPwd, no old password field is included in this request.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "mobile", mobile));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pwd", pwd));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/setEditPwd.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获得个人邀请码
     * @param userId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getInvite(String userId) throws JSONException ,NetConnectionException {
        // Posts only userId to member getInvite.do and returns whatever JSON the server sends
        // back.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/getInvite.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 转账
     * @param mobile
     * @param score
     * @param pwd
     * @param userId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setSendBalance(String mobile, String score,String pwd, String userId ,
                                            String appkey ,String version ,String platform, String vercode) throws JSONException ,NetConnectionException {
        // score and pwd get the + "" step, so a null for either is sent as the text "null", while
        // mobile and userId are passed exactly as given. The trailing appkey, version, platform
        // and vercode fields match the group used by setWithdrawBank.
        List<NameValuePairEx> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "mobile", mobile));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "score", score + ""));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pwd", pwd + ""));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "appkey", appkey));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "version", version));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "platform", platform));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "vercode", vercode));
        // The list here is named nameValuePairs rather than nameValuePairExs, but it is the same
        // NameValuePairEx list type, posted the same way to member setSendBalance.do.
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/setSendBalance.do", nameValuePairs);
        return jsonobj;
    }

    /**
     * 添加银行卡
     * @param userId
     * @param bankId
     * @param holder
     * @param IDCard
     * @param acount
     * @param listBm
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setAddBank(String userId,String bankId,String holder,String IDCard,String acount,String mobile,String address,List listBm) throws JSONException ,NetConnectionException {
        // Seven text fields come first, then image fields taken from listBm. listBm is a raw List
        // whose elements must be Maps holding "path" and "type" keys. A null list, an element that
        // is not a Map, or a missing "path" throws at runtime before any request is sent.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "bankId", bankId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "holder", holder));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "IDCard", IDCard));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "acount", acount));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "mobile", mobile));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "address", address));
        // Each map's "type" chooses the form name for its file: 1 goes to img0, 2 to img1 and 3 to
        // img2. Any other type matches no case and that image is left out without an error. Two
        // maps with the same type add two entries under one name, so types [1, 1] give two img0
        // files.
        for(int i = 0 ; i < listBm.size() ; i ++){
            Map map=(Map)listBm.get(i);
            // toString is called on the raw value, so a java.io.File stored under "path" is sent
            // as its path text. A missing "path" key gives null here, and calling toString on it
            // throws NullPointerException.
            String file = map.get("path").toString();
            // The (int) cast on an Object unboxes through Integer, so "type" must hold an Integer.
            // A Long or a String under that key throws ClassCastException, and a null value throws
            // NullPointerException.
            int type=(int)map.get("type");
            switch (type){
                case 1:
                    nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE, "img0", file));
                    break;
                case 2:
                    nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE, "img1", file));
                    break;
                case 3:
                    nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE, "img2", file));
                    break;
            }
        }
        // The post is made only after the whole list has been scanned. If no map had type 1, 2 or
        // 3, the request still goes out, carrying just the seven text fields.
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/setAddBank.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取我的银行卡
     * @param userId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getMyBank(String userId) throws JSONException ,NetConnectionException {
        // Posts only userId to member getMyBank.do. The list here is named nameValuePairs but is
        // built and posted the same way.
        List<NameValuePairEx> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/getMyBank.do", nameValuePairs);
        return jsonobj;
    }

    /**
     * 获取系统级别地址
     */
    public static JSONObject getSystemData(String areaId) throws JSONException ,NetConnectionException {
        // Posts only areaId to member getSystemData.do. Calling it again with a different area id
        // makes a new request, since nothing from earlier calls is kept.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "areaId", areaId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/getSystemData.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 注册
     * @param mobile
     * @param pwd
     * @param code
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setRegister(String mobile, String pwd, String code) throws JSONException ,NetConnectionException {
        // mobile, pwd and code are sent as three text fields to business setRegister.do. code is
        // passed through as the caller supplies it, and this method calls neither sendmessage nor
        // callMessage itself, so any order between those requests is left to the caller.
        List<NameValuePairEx> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "mobile", mobile));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pwd", pwd));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "code", code));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/setRegister.do", nameValuePairs);
        return jsonobj;
    }

    /**
     * 找回密码
     * @return
     */
    public static JSONObject setBackPwd(String mobile, String pwd) throws JSONException ,NetConnectionException{
        // Sends the same two fields as setEditPwd, mobile and pwd, but to member setBackPwd.do.
        // The field set alone does not tell the two requests apart; only the path does.
        List<NameValuePairEx> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "mobile", mobile));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pwd", pwd));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/setBackPwd.do", nameValuePairs);
        return jsonobj;
    }

    /**获取轮播图
     * @return
     */
    public static JSONObject getBanner() throws JSONException ,NetConnectionException{
        // Sends no fields and posts to system getBanner.do.
        List<NameValuePairEx> nameValuePairs = new ArrayList<>();
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/system/getBanner.do", nameValuePairs);
        return jsonobj;
    }

    /**
     * 登录
     * @return
     */
    public static JSONObject setLogin(String mobile,String pwd) throws JSONException ,NetConnectionException{
        // Posts two text fields to business setLogin.do. This method neither reads nor stores
        // anything from the response; the returned object is the only result.
        List<NameValuePairEx> nameValuePairs = new ArrayList<>();
        // The mobile argument goes out under the field name loginName rather than mobile, unlike
        // the other calls here that take a mobile number.
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "loginName", mobile));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pwd", pwd));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/setLogin.do", nameValuePairs);
        return jsonobj;
    }


    /**
     * 发送验证码
     * @return
     */
    public static JSONObject sendmessage(String mobile,String code) throws JSONException ,NetConnectionException{
        // mobile and code go to message sendmessage.do. code is supplied by the caller rather than
        // generated here, so the value posted is exactly the argument passed in.
        List<NameValuePairEx> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "mobile", mobile));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "code", code));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/message/sendmessage.do", nameValuePairs);
        return jsonobj;
    }

    /**
     * 获取登录图及广告图
     * @return
     */
    public static JSONObject getlaunch() throws JSONException ,NetConnectionException{
        // Sends no fields and posts to system getlaunch.do, whose lower-case l is part of the
        // path.
        List<NameValuePairEx> nameValuePairs = new ArrayList<>();
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/system/getlaunch.do", nameValuePairs);
        return jsonobj;
    }

    /**
     * 首页面获取接口
     *
     * @return
     */
    public static JSONObject getFirstPage() throws JSONException ,NetConnectionException{
        // Sends no fields and posts to system getFirstPage.do.
        List<NameValuePairEx> nameValuePairs = new ArrayList<>();
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/system/getFirstPage.do", nameValuePairs);
        return jsonobj;
    }

    /**
     * 获取分类
     *
     * @return
     */
    public static JSONObject getShopCate() throws JSONException ,NetConnectionException{
        // Like getIntcategory, this sends no fields at all, so the two calls differ only in the
        // path they request.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/shop/getShopCate.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 提交反馈
     *
     * @param userId
     * @param content
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setAddFeedBack(String userId, String content) throws JSONException ,NetConnectionException {
        // Posts userId and content to member setAddFeedBack.do. content is sent as one text field,
        // with no length or emptiness check in this method.
        List<NameValuePairEx> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "content", content));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/setAddFeedBack.do", nameValuePairs);
        return jsonobj;
    }

    /**
     * 短信验证
     *
     * @param mobile
     * @param code
     * @return
     * @throws JSONException
     */
    public static JSONObject callMessage(String mobile, String code) throws JSONException,NetConnectionException {
        // Sends the same two fields as sendmessage, mobile and code, but posts them to message
        // callMessage.do. The bodies are identical, so the method chosen only decides which path
        // receives them.
        List<NameValuePairEx> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "mobile", mobile));
        nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "code", code));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/message/callMessage.do", nameValuePairs);
        return jsonobj;
    }

    /**
     * 修改用户头像、昵称
     *
     * @param userId
     * @param userName
     * @param listBm
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setEditUsrData(String userId, String userName, List listBm) throws JSONException,NetConnectionException {
        // Adds userId and userName as text, then one file entry for each map in listBm. Each
        // element must be a Map with a "path" key; a null listBm throws NullPointerException on
        // the size call.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userName", userName));
        // With an empty list the request carries only the two text fields.
        if (listBm.size() != 0) {
            for (int i = 0; i < listBm.size(); i++) {
                String file = ((Map) listBm.get(i)).get("path").toString();
                // Every file is added under the same name img0, so two maps give two img0 entries.
                // Unlike setAddBank, no "type" key is read, so it makes no difference if a map
                // holds one.
                nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE, "img0", file));
            }

        }
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/setEditUsrData.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 商户信息
     *
     * @param userId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getBusinessData(String userId) throws JSONException,NetConnectionException {
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getBusinessData.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 商户入驻
     *
     * @param userId
     * @param userName
     * @param phone
     * @param address
     * @param coordinate1
     * @param coordinate2
     * @param classficationId
     * @param contact
     * @param keyWord
     * @param introduces
     * @param listBm
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setAddAudit(String userId, String userName, String phone, String province, String city, String area, String street, String address, double coordinate1, double coordinate2, String classficationId, String contact, String keyWord, String introduces, List listBm) throws JSONException,NetConnectionException {
        // Adds fourteen text fields, from userId through introduces, and then one file entry for
        // each map in listBm.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userName", userName));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "phone", phone));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "province", province));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "city", city));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "area", area));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "street", street));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "address", address));
        // coordinate1 and coordinate2 are doubles turned into text with + "", which uses
        // Double.toString. So 116.4 becomes "116.4", 0.0 becomes "0.0", and a very small value
        // such as 0.0001 becomes "1.0E-4".
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "coordinate1", coordinate1 + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "coordinate2", coordinate2 + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "classficationId", classficationId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "contact", contact));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "keyWord", keyWord));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "introduces", introduces));
        if (listBm.size() != 0) {
            for (int i = 0; i < listBm.size(); i++) {
                String file = ((Map) listBm.get(i)).get("path").toString();
                // File names follow list position: the first map is sent as img0, the second as
                // img1, and so on. Reordering listBm therefore changes which name each file gets.
                // Only the "path" key is read from each map.
                nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE, "img" + i, file));
            }
        }
        // The post goes out after all files are added. An empty listBm sends the fourteen text
        // fields alone.
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/setAddAudit.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取商品列表
     *
     * @param userId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getGoods(String userId, int enable, int pageNum, int pageSize) throws JSONException,NetConnectionException {
        // enable is inverted before sending: enable == 1 sends "0", and every other value,
        // including 0, 2 or -1, sends "1". So getGoods(id, 1, 1, 10) posts enable=0, while
        // getGoods(id, 0, 1, 10) posts enable=1.
        int i;
        if (enable == 1)  {
            i = 0;
        } else {
            i = 1;
        }

        // pageNum and pageSize are ints here and become text when added, so 3 is sent as "3".
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "enable", i + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize + ""));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getGoods.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取商品分类
     *
     * @param userId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getCategory(String userId) throws JSONException,NetConnectionException {
        // Posts only userId to business getCategory.do.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));

        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getCategory.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 添加商品分类
     *
     * @param userId
     * @param categoryName
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setAddCategory(String userId, String categoryName) throws JSONException,NetConnectionException {
        // Posts userId and categoryName to business setAddCategory.do. The name is sent as given,
        // with no trimming or duplicate check here.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "categoryName", categoryName));

        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/setAddCategory.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 上下架
     *
     * @param goodId
     * @param enable
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setEnable(String goodId, String enable) throws JSONException,NetConnectionException {
        // Unlike getGoods, enable is a String here and is sent unchanged, with no inversion.
        // Whatever text the caller passes is the value of the field.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "goodId", goodId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "enable", enable));

        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/setEnable.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 评论列表
     *
     * @param userId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getMyComment(String userId, int pageSize, int pageNum) throws JSONException,NetConnectionException {
        // The parameter order is (userId, pageSize, pageNum), the reverse of most paging methods
        // here; both ints are turned into text. For example, getMyComment(id, 10, 2) sends
        // pageSize=10 and pageNum=2.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum + ""));

        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getMyComment.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 添加商品
     *
     * @param userId
     * @param goodName
     * @param price
     * @param introduces
     * @param categoryId
     * @param listBm
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setAddGood(String userId, String goodName, String price, String introduces, String categoryId, List listBm) throws JSONException,NetConnectionException {
        // Adds five text fields, then one file per map, named by list position as img0, img1 and
        // so on. categoryId is added before introduces, although the parameter list has them the
        // other way round.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "goodName", goodName));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "price", price));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "categoryId", categoryId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "introduces", introduces));
        // Uses the same list-of-maps rule as setAddAudit: each element must be a Map with a "path"
        // key, and an empty list leaves the request with text fields only.
        if (listBm.size() != 0) {
            for (int i = 0; i < listBm.size(); i++) {
                String file = ((Map) listBm.get(i)).get("path").toString();
                nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE, "img" + i, file));
            }
        }
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/setAddGood.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 我的收益
     * @param userId
     * @param startDate
     * @param endDate
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getMyIncome(String userId, String startDate, String endDate) throws JSONException,NetConnectionException {
        // startDate and endDate are strings passed through untouched. No date parsing or range
        // check happens here, so the caller sets their format.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "startDate", startDate));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "endDate", endDate));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getMyIncome.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 删除商品
     * @param goodId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject delGood(String goodId) throws JSONException,NetConnectionException {
        // Posts only goodId to business delGood.do.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "goodId", goodId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/delGood.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 删除商品类型
     * @param categoryId
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject delCategory(String categoryId) throws JSONException,NetConnectionException {
        // Posts only categoryId to business delCategory.do. This method does not check whether any
        // goods still use the category.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "categoryId", categoryId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/delCategory.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 编辑商户基本信息
     * @param userId
     * @param userName
     * @param phone
     * @param address
     * @param coordinate1
     * @param coordinate2
     * @param classficationId
     * @param contact
     * @param keyWord
     * @param introduces
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setEditBus(String userId, String userName, String phone,String province, String city,String area,String street,String address, double coordinate1, double coordinate2, String classficationId, String contact, String keyWord, String introduces) throws JSONException,NetConnectionException {
        // Sends the same fourteen text fields, in the same order, as setAddAudit, but adds no
        // files and posts to setEditBus.do. Images go through setEditImg, which is a separate
        // request.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        // Writes keyWord and introduces, joined by a semicolon, to the Android debug log under the
        // tag "123456" before the request is built. A null value is logged as the text "null".
        Log.d("123456", keyWord + ";" + introduces);
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userName", userName));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "phone", phone));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "province", province));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "city", city));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "area", area));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "street", street));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "address", address));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "coordinate1", coordinate1 + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "coordinate2", coordinate2 + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "classficationId", classficationId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "contact", contact));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "keyWord", keyWord));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "introduces", introduces));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/setEditBus.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 编辑店铺照片
     * @param userId
     * @param type
     * @param listBm
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setEditImg(String userId, String type, List listBm) throws JSONException,NetConnectionException {
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        // type is added before userId; both are strings sent unchanged.
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "type", type));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        // Images are named by list position as in setAddAudit, from img0 upward. An empty list
        // sends only type and userId.
        if (listBm.size() != 0){
            for (int i = 0; i < listBm.size(); i++) {
                String file = ((Map) listBm.get(i)).get("path").toString();
                nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE, "img" + i, file));
            }
        }
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/setEditImg.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取银行卡列表
     * @return
     */
    public static JSONObject getBank() throws JSONException,NetConnectionException {
        // Sends no fields and posts to member getBank.do.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/getBank.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取网单
     * @param userId
     * @param pageNum
     * @param pageSize
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getMyOrder(String userId, int pageNum, int pageSize) throws JSONException,NetConnectionException {
        // Fields are added as pageSize, pageNum, then userId. userId + "" turns a null id into the
        // text "null".
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId + ""));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getMyOrder.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取年费数据
     * @param userId
     * @return
     */
    public static JSONObject getYearMoneyData(String userId) throws JSONException,NetConnectionException {
        // userId + "" leaves a non-null string unchanged and turns null into the text "null".
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId + ""));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getYearMoneyData.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 编辑
     * @param goodId
     * @param goodName
     * @param price
     * @param introduces
     * @param categoryId
     * @param listBm
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject setEditGood(String goodId, String goodName, String price, String introduces, String categoryId, List listBm) throws JSONException,NetConnectionException {
        // Mirrors setAddGood but sends goodId in place of userId and posts to setEditGood.do.
        // Images are named by list position in the same way, img0 upward.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "goodId", goodId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "goodName", goodName));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "price", price));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "categoryId", categoryId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "introduces", introduces));
        if (listBm.size() != 0){
            for (int i = 0; i < listBm.size(); i++) {
                String file = ((Map) listBm.get(i)).get("path").toString();
                nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE, "img" + i, file));
            }
        }
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/setEditGood.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取代理电话
     *
     * @return
     */
    public static JSONObject getAgentPhone(String userId) throws JSONException,NetConnectionException {
        // Posts only userId, after the + "" step, to business getAgentPhone.do.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId + ""));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getAgentPhone.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 缴费年费
     *
     * @param userId
     * @param num
     * @param pwd
     * @param payType
     */
    public static JSONObject payYearMoney(String userId, String num, String pwd, int payType,
                                          String appkey ,String version ,String platform, String vercode) throws JSONException,NetConnectionException {
        // num and pwd are strings passed through, and payType is an int turned into text, so 2 is
        // sent as "2". The last four fields are the same group added by setWithdrawBank.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "num", num));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pwd", pwd));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "payType", payType + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "appkey", appkey ));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "version", version));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "platform", platform));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "vercode", vercode));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/payYearMoney.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 年费返回工单检查
     *
     * @return
     */
    public static JSONObject cheeckYearOrder(String out_trade_no) throws JSONException,NetConnectionException {
        // Sends out_trade_no, keeping the underscores in the field name, to cheeckYearOrder.do.
        // The doubled e in that path is part of the URL requested.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "out_trade_no", out_trade_no));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/cheeckYearOrder.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * @param userId
     * @return
     */
    public static JSONObject getCheckPayment(String userId, int type) throws JSONException ,NetConnectionException{
        // Posts userId and type to business getCheckPayment.do, with type turned from an int into
        // text.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "type", type + ""));

        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getCheckPayment.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取可清结算
     * @param userId
     * @param pageNum
     * @param pageSize
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getCanPayment(String userId, int pageNum, String pageSize) throws JSONException ,NetConnectionException{
        // pageNum is an int and is turned into text. pageSize is already a String but still gets +
        // "", which leaves it unchanged unless it is null, when it becomes "null".
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize + ""));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getCanPayment.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     *提现查询
     *
     * @param userId
     * @param type
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getProfit(String userId, int type) throws JSONException ,NetConnectionException{
        // Posts userId and type to business getProfit.do, with the int type turned into text, so 1
        // is sent as "1".
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "type", type + ""));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getProfit.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 积分说明
     * @param userId
     * @param pageNum
     * @param pageSize
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getIntegraRecord(String userId, int pageNum, String pageSize) throws JSONException ,NetConnectionException{
        // pageNum is an int turned into text, while pageSize is a String sent without the + ""
        // step. So a null pageSize is passed on as null here, whereas getCanPayment turns it into
        // "null".
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getIntegraRecord.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     *积分查询
     *
     * @param userId
     * @param type
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getCountIntegral(String userId, int type, int pageNum, String pageSize) throws JSONException ,NetConnectionException{
        // Sends four fields in the order userId, type, pageNum, pageSize. type and pageNum are
        // ints turned into text, and pageSize is sent as given.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "type", type + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getCountIntegral.do", nameValuePairExs);
        return jsonobj;
    }

    //验证新手机号是否能用
    public static JSONObject checkMobile(String mobile , String type) throws JSONException,NetConnectionException {
        // mobile and type are both strings here; type is a String in this method, whereas
        // getProfit takes it as an int.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "mobile", mobile));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "type", type));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/checkMobile.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取年费查询缴费纪录
     * @param userId
     * @param pageNum
     * @param pageSize
     * @return
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getYearMoneyRecord(String userId, int pageNum, String pageSize) throws JSONException ,NetConnectionException{
        // pageSize is added before pageNum, and only pageNum is turned from an int into text.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum + ""));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getYearMoneyRecord.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 添加积分地址页
     *
     * @param userId
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static JSONObject getIntegration(String userId, int pageNum, int pageSize) throws JSONException ,NetConnectionException{
        // Both paging values are ints turned into text, with pageSize added before pageNum.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum + ""));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getIntegration.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * Posts only shopIntegrationId to business delIntegration.do. This field name differs from the
     * integrationId that addIntegration sends, so the two requests carry their ids under different
     * names.
     */
    public static JSONObject delIntegration(String shopIntegrationId) throws JSONException ,NetConnectionException{
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopIntegrationId", shopIntegrationId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/delIntegration.do", nameValuePairExs);
        return jsonobj;
    }


    /**
     * Adds integrationId before userId and posts both to business addIntegration.do.
     */
    public static JSONObject addIntegration(String integrationId, String userId) throws JSONException ,NetConnectionException{
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "integrationId", integrationId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/addIntegration.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 根据积分第三方订单中获取积分订单
     *
     * @param userId
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static JSONObject getIntegrationOrder(String userId, int pageNum, int pageSize) throws JSONException ,NetConnectionException{
        // Here pageNum comes before pageSize, both ints turned into text, posted to business
        // getIntegrationOrder.do.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize + ""));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getIntegrationOrder.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 删除银行卡
     * @return
     */
    public static JSONObject setDelBankCard(String mybankId) throws JSONException ,NetConnectionException{
        // The field name mybankId uses a lower-case b, while setWithdrawBank sends myBankId; the
        // two field names differ only in that letter's case.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"mybankId",mybankId));
        JSONObject jsonObject = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/setDelBankCard.do",nameValuePairExs);
        return jsonObject;
    }


    /**
     * 网单明细
     * @param orderId
     * @return
     */
    public static JSONObject getOrderdata(String orderId) throws JSONException ,NetConnectionException{
        // Posts orderId to order getOrderdata.do, the only path in this class under the order
        // group.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "orderId", orderId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/order/getOrderdata.do", nameValuePairExs);
        return jsonobj;
    }


    /**
     * 获取收益明细
     * @param userId
     * @param date
     * @param pageSize
     * @param pageNum
     * @return
     */
    public static JSONObject getMyIncomeData(String userId,String date,int pageSize,int pageNum) throws JSONException ,NetConnectionException{
        // date is a string passed unchanged, and pageSize and pageNum are ints turned into text
        // and added in that order.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "date", date));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum + ""));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/getMyIncomeData.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 试缴年费
     * @param userId
     * @param pwd
     * @param payType
     * @param appkey
     * @param version
     * @param platform
     * @param vercode
     * @return
     */
    public static JSONObject tryYearMoney(String userId,String pwd,int payType,String appkey,String version,String platform,String vercode) throws JSONException ,NetConnectionException{
        // Like payYearMoney but with no num field. appkey, version, platform and vercode each get
        // + "" here, so a null is sent as "null", whereas payYearMoney passes those four as given.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pwd", pwd));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "payType", payType+""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "appkey", appkey+""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "version", version+""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "platform", platform+""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "vercode", vercode+""));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/tryYearMoney.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 消息统计
     * @param userId
     * @return
     */
    public static JSONObject countMessage(String userId)throws JSONException ,NetConnectionException{
        // Posts only userId to member countMessage.do.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userId", userId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/member/countMessage.do", nameValuePairExs);
        return jsonobj;
    }
    //商家接单
    public static JSONObject setCheckOrder(String orderId)throws JSONException ,NetConnectionException {
        // Posts only orderId to business setCheckOrder.do. getOrderdata sends the same field name
        // to a path in the order group instead.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "orderId", orderId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/setCheckOrder.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * Sends categoryId and categoryName to business setEditCate.do. The pair matches
     * setAddCategory except that categoryId takes the place of userId.
     */
    public static JSONObject setEditCate(String categoryId,String categoryName)throws JSONException ,NetConnectionException {
        List<NameValuePairEx> nameValuePairExs = new ArrayList<>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "categoryId", categoryId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "categoryName", categoryName));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/happySend/business/setEditCate.do", nameValuePairExs);
        return jsonobj;
    }
}
