/*
 * Turns server JSON responses into bean objects using fastjson. Single-object methods write the
 * whole org.json object back to text and let JSON.parseObject map it onto the bean class. List
 * methods read the array under the key "list" and parse each element on its own into the target
 * class, keeping the order. All methods are static and keep no state, and a null argument throws
 * NullPointerException.
 */
package data;

import com.alibaba.fastjson.JSON;
import com.valnenix.ishare_shop.bean.BankCard;
import com.valnenix.ishare_shop.bean.BankName;
import com.valnenix.ishare_shop.bean.Banner;
import com.valnenix.ishare_shop.bean.CanPayment;
import com.valnenix.ishare_shop.bean.Category;
import com.valnenix.ishare_shop.bean.Classify;
import com.valnenix.ishare_shop.bean.ClassifyII;
import com.valnenix.ishare_shop.bean.College;
import com.valnenix.ishare_shop.bean.Comment;
import com.valnenix.ishare_shop.bean.Goods;
import com.valnenix.ishare_shop.bean.GoodsMent;
import com.valnenix.ishare_shop.bean.Integra;
import com.valnenix.ishare_shop.bean.IntegraCommodity;
import com.valnenix.ishare_shop.bean.Integral;
import com.valnenix.ishare_shop.bean.IntegrationOrder;
import com.valnenix.ishare_shop.bean.MyIncome;
import com.valnenix.ishare_shop.bean.MyIncomeData;
import com.valnenix.ishare_shop.bean.MyInvite;
import com.valnenix.ishare_shop.bean.News;
import com.valnenix.ishare_shop.bean.Order;
import com.valnenix.ishare_shop.bean.Orderdata;
import com.valnenix.ishare_shop.bean.PayMent;
import com.valnenix.ishare_shop.bean.ShopType;
import com.valnenix.ishare_shop.bean.User;
import com.valnenix.ishare_shop.bean.WDrawHis;
import com.valnenix.ishare_shop.bean.WithdrawValue;
import com.valnenix.ishare_shop.bean.Year;
import com.valnenix.ishare_shop.bean.YearMoney;
import com.valnenix.ishare_shop.bean.YearMoneyRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {
    
    //获取好友邀请记录信息
    public static MyInvite getMyInvite(JSONObject jsonData) {
        // Maps the whole response object, not a nested field, onto one MyInvite.
        MyInvite info = JSON.parseObject(jsonData.toString(), MyInvite.class);
        return info;
    }    //获取积分商品/订单详情
    public static Orderdata getOrderdata(JSONObject jsonData){
        // Same whole-object mapping, giving one Orderdata.
        Orderdata info = JSON.parseObject(jsonData.toString(), Orderdata.class);
        return info;
    }

    public static List<ClassifyII> getIntcategoryII(JSONObject jsonData) {
        List<ClassifyII> list = new ArrayList<ClassifyII>();
        try {
            // Throws JSONException when "list" is absent or is not an array; the catch then
            // returns an empty list instead of failing.
            JSONArray array = jsonData.getJSONArray("list");
            for(int i = 0; i< array.length(); i++){
                // Each element goes back to JSON text and is parsed alone, so one entry becomes
                // one ClassifyII in the same order.
                ClassifyII info = JSON.parseObject(array.get(i).toString(), ClassifyII.class);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    //获取提现记录
    public static WDrawHis getWithdrawData(JSONObject jsonData) {
        // Gives one WDrawHis for the whole response object.
        WDrawHis info = JSON.parseObject(jsonData.toString(), WDrawHis.class);
        return info;
    }
    /**
     * Parses the whole response into one WithdrawValue.
     */
    public static WithdrawValue getWithdrawValue(JSONObject jsonData) {
        WithdrawValue info = JSON.parseObject(jsonData.toString(), WithdrawValue.class);
        return info;
    }



    public static List<News> getMyMessage(JSONObject jsonData){
        List<News> list = new ArrayList<News>();
        try {
            // A response with no "list" array gives an empty message list.
            JSONArray array = jsonData.getJSONArray("list");
            for(int i = 0; i< array.length(); i++){
                News info = JSON.parseObject(array.get(i).toString(), News.class);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    public static News setReadMessage(JSONObject jsonData){
        // Only parses the response into a News; nothing is marked or sent from here.
        News info = JSON.parseObject(jsonData.toString(), News.class);
        return info;
    }
    public static College getFance(JSONObject jsonData){
        // Whole-object parse into one College.
        College info=JSON.parseObject(jsonData.toString(), College.class);
        return info;
    }
    public static List<BankCard> getMyBank(JSONObject jsonData) {
        List<BankCard> list = new ArrayList<BankCard>();
        try {
            // Bank cards follow the same per-element pattern, with an empty list on error.
            JSONArray array = jsonData.getJSONArray("list");
            for(int i = 0; i< array.length(); i++){
                BankCard info = JSON.parseObject(array.get(i).toString(), BankCard.class);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<BankName> getBankList(JSONObject jsonData) {
        List<BankName> list=new ArrayList<BankName>();
        try {
            // Reads bank names from the "list" array, one BankName per element.
            JSONArray array=jsonData.getJSONArray("list");
            for (int i = 0; i<array.length();i++){
                BankName info=JSON.parseObject(array.get(i).toString(),BankName.class);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<Banner> getBanner(JSONObject jsonObject){
        List<Banner> list = new ArrayList<Banner>();
        try {
            // Banners come back in server order, one per element of "list".
            JSONArray array = jsonObject.getJSONArray("list");
            for (int i =0;i<array.length();i++){
                Banner info = JSON.parseObject(array.get(i).toString(), Banner.class);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static User getUserInfo(JSONObject jsonObject) {
        // The full user response becomes a single User.
        User info = JSON.parseObject(jsonObject.toString(), User.class);
        return info;
    }

    public static List<ShopType> getShopCate(JSONObject jsonData) {
        List<ShopType> list = new ArrayList<ShopType>();
        try {
            // Shop types are read from "list"; a failed read leaves the list empty or partly
            // filled.
            JSONArray array = jsonData.getJSONArray("list");
            for(int i = 0; i< array.length(); i++){
                ShopType info = JSON.parseObject(array.get(i).toString(), ShopType.class);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static Goods getGoods(JSONObject jsonData) {
        // Parses the whole object into one Goods.
        Goods info = JSON.parseObject(jsonData.toString(), Goods.class);
        return info;
    }

    public static List<Category> getCategory(JSONObject jsonData) {
        List<Category> list = new ArrayList<Category>();
        try {
            // Categories from the "list" array, one Category per element.
            JSONArray array = jsonData.getJSONArray("list");
            for(int i = 0; i< array.length(); i++){
                Category info = JSON.parseObject(array.get(i).toString(), Category.class);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<Comment> getMyComment(JSONObject jsonData) {
        List<Comment> list = new ArrayList<Comment>();
        try {
            // Comments from "list", each parsed separately into a Comment.
            JSONArray array = jsonData.getJSONArray("list");
            for(int i = 0; i< array.length(); i++){
                Comment info = JSON.parseObject(array.get(i).toString(), Comment.class);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static MyIncome getMyIncome(JSONObject jsonData) {
        // Whole response maps onto one MyIncome.
        MyIncome info = JSON.parseObject(jsonData.toString(), MyIncome.class);
        return info;
    }

    public static Order getMyOrder(JSONObject jsonData) {
        // One Order for the whole object; any entries inside are bound by the bean's own fields.
        Order info = JSON.parseObject(jsonData.toString(), Order.class);
        return info;
    }

    public static YearMoney getYearMoneyData(JSONObject jsonData) {
        // Whole-object parse into YearMoney.
        YearMoney info = JSON.parseObject(jsonData.toString(), YearMoney.class);
        return info;
    }

    public static Year year(JSONObject jsonData) {
        // Same mapping, giving one Year.
        Year info = JSON.parseObject(jsonData.toString(), Year.class);
        return info;
    }

    public static PayMent PayMent(JSONObject jsonData){
        // The method shares its name with its return type; it simply parses the whole object into
        // a PayMent.
        PayMent info=JSON.parseObject(jsonData.toString(),PayMent.class);
        return info;
    }
    public static GoodsMent goodMent(JSONObject jsonData){
        // Whole-object parse into GoodsMent.
        GoodsMent info=JSON.parseObject(jsonData.toString(),GoodsMent.class);
        return info;
    }

    public static CanPayment getCanPayment(JSONObject jsonData) {
        // Whole-object parse into CanPayment.
        CanPayment info=JSON.parseObject(jsonData.toString(),CanPayment.class);
        return info;
    }

    public static Integral getIntegral(JSONObject jsonData) {
        // Whole-object parse into Integral.
        Integral info=JSON.parseObject(jsonData.toString(),Integral.class);
        return info;
    }

    public static YearMoneyRecord getYearMoneyRecord(JSONObject jsonData){
        // Whole-object parse into YearMoneyRecord.
        YearMoneyRecord info=JSON.parseObject(jsonData.toString(),YearMoneyRecord.class);
        return info;
    }

    public static Integra getIntegration(JSONObject jsonData) {
        // Whole-object parse into Integra.
        Integra info = JSON.parseObject(jsonData.toString(), Integra.class);
        return info;
    }

    public static List<Classify> getClassify(JSONObject jsonData) {
        List<Classify> list = new ArrayList<Classify>();
        try {
            // Classifications come from "list"; a missing key gives an empty list.
            JSONArray array = jsonData.getJSONArray("list");
            for(int i = 0; i< array.length(); i++){
                Classify info = JSON.parseObject(array.get(i).toString(), Classify.class);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<IntegraCommodity> getCateIntegration(JSONObject jsonData) {
        List<IntegraCommodity> list = new ArrayList<IntegraCommodity>();
        try {
            // Commodities from the "list" array, one IntegraCommodity per element, in order.
            JSONArray array = jsonData.getJSONArray("list");
            for(int i = 0; i< array.length(); i++){
                IntegraCommodity info = JSON.parseObject(array.get(i).toString(), IntegraCommodity.class);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static IntegrationOrder getIntegrationOrder(JSONObject jsonData) {
        // Whole-object parse into IntegrationOrder.
        IntegrationOrder info = JSON.parseObject(jsonData.toString(), IntegrationOrder.class);
        return info;
    }

    public static MyIncomeData getMyIncomeData(JSONObject jsonData) {
        // Whole-object parse into MyIncomeData.
        MyIncomeData info = JSON.parseObject(jsonData.toString(), MyIncomeData.class);
        return info;
    }
}
