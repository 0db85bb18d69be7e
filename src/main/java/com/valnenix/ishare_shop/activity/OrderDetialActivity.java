/*
 * Fetches one order, chosen by the "key" extra, and fills the detail screen with its goods, buyer,
 * amounts, status and payment type. getOrderdata runs the request on a worker thread behind the
 * loading dialog. It stores the parsed result in mOrderdata and posts the view updates through
 * mHandler. A non-100 code, a network error or a JSON error shows a popup message through
 * DialogUtils instead. The shop section is hidden when the screen is built, and this code does not
 * show it again.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.Orderdata;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;
import data.DataParser;

import exception.NetConnectionException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.ui.DialogUtils;
import utils.update.util.BaseActivity;

public class OrderDetialActivity extends BaseActivity {
    private LinearLayout back;
    private ImageView shop_img;
    private ImageView img;//用户头像
    private TextView address,detailAddress;
    private TextView shop_address;
    private  TextView price;//总价
    private TextView state;//订单状态
    private TextView payType;//支付方式
    private TextView score;//积分
    private TextView time;//创建时间
    private TextView remark;//备注
    private TextView orderNum;//订单号
    private LinearLayout shop;//商家
    /**
     * Container that receives one inflated car_item row per good in the order.
     */
    private LinearLayout itemView;//子商品
    private String mOrderId;
    /**
     * Written on the worker thread, then read in the runnable posted after that write, on the main
     * thread.
     */
    private Orderdata mOrderdata;
    private Handler mHandler = new Handler();
    private LoadingDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detial);
        mDialog = new LoadingDialog(OrderDetialActivity.this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        shop = (LinearLayout) findViewById(R.id.shop);
        shop.setVisibility(View.GONE);
        itemView = (LinearLayout) findViewById(R.id.itemView);
        address = (TextView) findViewById(R.id.address);
        price = (TextView) findViewById(R.id.price);
        shop_address = (TextView) findViewById(R.id.shop_address);
        detailAddress = (TextView) findViewById(R.id.detailAddress);
        state = (TextView) findViewById(R.id.state);
        payType = (TextView) findViewById(R.id.payType);
        time = (TextView) findViewById(R.id.time);
        score = (TextView) findViewById(R.id.score);
        img = (ImageView) findViewById(R.id.img);
        shop_img = (ImageView) findViewById(R.id.shop_img);
        remark = (TextView) findViewById(R.id.remark);
        // Order id read from the "key" extra and sent with the request.
        mOrderId = getIntent().getStringExtra("key");

        orderNum = (TextView) findViewById(R.id.orderNum);
        getOrderdata();
    }

    private void getOrderdata() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = null;
                    // The dialog is shown before the request and closed in finally, so it stays up
                    // through success, error codes and exceptions.
                    mDialog.simpleModeShowHandleThread();
					jsonData = BaseDataService.getOrderdata(mOrderId);
                    if(jsonData.getInt("code") == 100){
                        mOrderdata = DataParser.getOrderdata(jsonData);

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A screen the user has left loads nothing into its views.
                                if (isFinishing()) {
                                    return;
                                }
                                // Each good appends one row in list order, and an empty goods list
                                // adds none.
                                for(int i= 0;i<mOrderdata.getGoodData().size();i++){
                                    Orderdata.GoodDataBean goodDataBean = mOrderdata.getGoodData().get(i);
                                    View v = LayoutInflater.from(OrderDetialActivity.this).inflate(R.layout.car_item,null);
                                    TextView name = (TextView)v.findViewById(R.id.name);
                                    TextView num = (TextView)v.findViewById(R.id.num);
                                    // This local price names the row's price view and hides the
                                    // price field only inside the loop; the total after the loop
                                    // goes to the field.
                                    TextView price = (TextView) v.findViewById(R.id.price);
                                    name.setText(goodDataBean.getGoodName());
                                    num.setText("x"+goodDataBean.getNum());
                                    // For example, a good with num 2 and price 9.9 shows as "x2"
                                    // and "￥9.9".
                                    price.setText("￥"+goodDataBean.getPrice());
                                    itemView.addView(v);
                                }
                                // The user image and the shop image both load the same getUserIcon
                                // path, appended to the Define.BASEADDRIMG prefix.
                                Glide.with(OrderDetialActivity.this).load(Define.BASEADDRIMG +mOrderdata.getUserIcon()).into(img);
                                Glide.with(OrderDetialActivity.this).load(Define.BASEADDRIMG + mOrderdata.getUserIcon()).into(shop_img);
                                // Views are filled by position and not by their names: address
                                // gets the business name, shop_address the user name and
                                // detailAddress the mobile number.
                                address.setText(mOrderdata.getBusinessName());
                                shop_address.setText(mOrderdata.getUserName());
                                detailAddress.setText(mOrderdata.getMobile());
                                price.setText("总计："+"￥" + mOrderdata.getMoney());
                                // Types 0, 1 and 2 each set their own status label, and any other
                                // type leaves the state text as the layout set it.
                                switch (mOrderdata.getType()) {
                                    case 0:
                                        state.setText("待评价");
                                        break;
                                    case 1:
                                        state.setText("已完成");
                                        break;
                                    case 2:
                                        state.setText("待付款");
                                        break;
                                }
                                // Pay types 1 and 2 have their own labels, and every other value,
                                // 0 included, gets the default label.
                                switch (mOrderdata.getPayType()) {
                                    case 1:
                                        payType.setText("微信支付");
                                        break;
                                    case 2:
                                        payType.setText("支付宝支付");
                                        break;
                                    default:
                                        payType.setText("爱分享分润支付");
                                        break;
                                }
                                // Appending an empty string turns the integral value into text for
                                // setText.
                                score.setText(mOrderdata.getIntegral()+"");
                                time.setText(mOrderdata.getCreateDate());
                                // A null or empty remark shows a fixed placeholder, so the remark
                                // field is always set after a successful load.
                                if(mOrderdata.getRemark() != null && !"".equals(mOrderdata.getRemark())){
                                    remark.setText(mOrderdata.getRemark());
                                }else{
                                    remark.setText("买家尚未留言...");
                                }

                                orderNum.setText(mOrderdata.getOrderNum());

                            }
                        });
                    }else{
                        // Any code other than 100 ends here with the same popup used for
                        // exceptions, and the views keep their layout values.
                        DialogUtils.showPopMsgInHandleThread(OrderDetialActivity.this, mHandler, "订单获取失败..退出重试");
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(OrderDetialActivity.this, mHandler, "订单获取失败..退出重试");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(OrderDetialActivity.this, mHandler, "订单获取失败..退出重试");
                } finally {
                    mDialog.closeHandleThread();
                }
            }
        }).start();
    }
}
