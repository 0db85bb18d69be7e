/*
 * Lists orders in a ListView. Each row shows the customer's icon and name, the creation time, the
 * total, the remark and one nested row per ordered item. Tapping a row opens OrderDetialActivity
 * with the order id under the extra "key". The confirm button shows only while isCheck is not 1;
 * tapping it asks for confirmation and then runs setCheckOrder. That method calls the server on a
 * new thread and, on success, posts the owner's setOnstartRefulsh callback through mHandler so the
 * owner can reload the list.
 */
package com.valnenix.ishare_shop.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.activity.OrderDetialActivity;
import com.valnenix.ishare_shop.bean.Order;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;

import de.hdodenhof.circleimageview.CircleImageView;

import exception.NetConnectionException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ui.DialogUtils;

public class OrderAdapter extends BaseAdapter {
    private List<Order.ListBean> mList;
    private LayoutInflater mInflater;
    private Activity mActivity;
    private LoadingDialog mDialog;
    /**
     * The Handler is created when the adapter is constructed, so it posts to the looper of the
     * constructing thread. setCheckOrder relies on it to move results off its worker thread.
     */
    private Handler mHandler = new Handler();
    /**
     * This is the owner's callback, run after a successful confirmation; it must not be null once
     * a confirm button is tapped.
     */
    private setOnstartRefulsh mSetOnstartRefulsh;

    /**
     * The list is stored by reference, so the caller's later changes appear after
     * notifyDataSetChanged. The inflater comes from the parent inside getView rather than from
     * here.
     */
    public OrderAdapter(List<Order.ListBean> list, FragmentActivity activity, setOnstartRefulsh mOnstartRefulsh) {
        this.mList = list;
        this.mActivity = activity;
        this.mSetOnstartRefulsh = mOnstartRefulsh;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // mInflater is set here on first inflation and reused below to inflate the per-item
            // rows.
            mInflater = LayoutInflater.from(parent.getContext());
            convertView = mInflater.inflate(R.layout.order_item, null);
            viewHolder = new ViewHolder();
            viewHolder.address = (TextView) convertView.findViewById(R.id.address);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.remark = (TextView) convertView.findViewById(R.id.remark);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.sure = (Button) convertView.findViewById(R.id.del);
            viewHolder.img = (CircleImageView) convertView.findViewById(R.id.img);
            viewHolder.itemView = (LinearLayout) convertView.findViewById(R.id.itemView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners below capture this row's order.
        final Order.ListBean order = mList.get(position);
        ImageLoader.getInstance().displayImage(Define.BASEADDRIMG + order.getIcon(), viewHolder.img, Define.getDisplayImageOptions());
        viewHolder.address.setText(order.getUserName());
        // createDate must be a date and a time separated by a space, with '-' and ':' inside them.
        // "Y-M-D h:m:s" shows as "Y.M.D  h:m", and a value without the space throws at time[1].
        String[] time = order.getCreateDate().split(" ");
        String[] date = time[0].split("-");
        String[] time1 = time[1].split(":");
        viewHolder.time.setText(date[0] + "." + date[1] + "." + date[2] + "  " + time1[0] + ":" + time1[1]);
        viewHolder.price.setText("总计：￥" + order.getMoney());
        // With isCheck equal to 1 the button is hidden, and any other value shows it. Both
        // branches set visibility, so a recycled row never keeps the previous order's state.
        int isCheck = order.getIsCheck();
        if (isCheck == 1) {
            viewHolder.sure.setVisibility(View.GONE);
        } else {
            viewHolder.sure.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind so a recycled row confirms its current order.
        // setCheckOrder runs only from the positive button; the negative button just dismisses the
        // dialog.
        viewHolder.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mActivity).setMessage("温馨提示？").setCancelable(false).setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCheckOrder(order);
                    }
                }).setNegativeButton("取消",null).show();

            }
        });
        // A null or empty remark shows fixed placeholder text instead.
        if (order.getRemark() != null && !"".equals(order.getRemark())) {
            viewHolder.remark.setText(order.getRemark());
        } else {
            viewHolder.remark.setText("顾客未留言...");
        }
        List<Order.ListBean.LisBean> lis = order.getLis();
        // Recycled rows still hold the previous order's item views, so they are cleared before one
        // car_item row is added per entry in lis. An order with no items leaves the container
        // empty.
        viewHolder.itemView.removeAllViews();
        for (int i = 0; i < lis.size(); i++) {
            Order.ListBean.LisBean lisBean = lis.get(i);
            View inflate = mInflater.inflate(R.layout.car_item, null);
            TextView name = (TextView) inflate.findViewById(R.id.name);
            TextView num = (TextView) inflate.findViewById(R.id.num);
            TextView price = (TextView) inflate.findViewById(R.id.price);
            name.setText(lisBean.getGoodsName());
            num.setText("x" + lisBean.getNum());
            price.setText("￥" + lisBean.getPrice());
            viewHolder.itemView.addView(inflate);
        }
        // Set on each bind for the same reason as the button listener, so the detail screen
        // receives this row's order id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, OrderDetialActivity.class);
                intent.putExtra("key", order.getOrderId());
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Confirms one order on a worker thread. Only code 100 counts as success and triggers the
     * owner's refresh. Other codes, network and JSON errors show a message.
     * The finally block closes the loading dialog on every path.
     */
    private void setCheckOrder(final Order.ListBean orderBean) {
        mDialog = new LoadingDialog(mActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonObject = BaseDataService.setCheckOrder(orderBean.getOrderId());
                    // getInt throws JSONException when code is missing or not numeric, and that
                    // lands in the catch below.
                    int code = jsonObject.getInt("code");
                    if (code == 100) {
                        // The refresh callback runs through mHandler rather than on this worker
                        // thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mSetOnstartRefulsh.onRefulsh();
                            }
                        });
                    } else {
                        DialogUtils.showPopMsgInHandleThread(mActivity, mHandler, "数据获取失败..退出重试");
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(mActivity, mHandler, "数据获取失败..退出重试");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(mActivity, mHandler, "数据获取失败..退出重试");
                } finally {
                    mDialog.closeHandleThread();
                }
            }
        }).start();

    }

    /**
     * The owner implements this to reload orders after a successful confirmation; it is the only
     * result the adapter reports back.
     */
    public interface setOnstartRefulsh {
        public void onRefulsh();
    }

    class ViewHolder {
        TextView address;
        TextView price;
        TextView time;
        TextView remark;
        LinearLayout itemView;
        Button sure;
        CircleImageView img;
    }
}
