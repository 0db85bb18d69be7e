/*
 * Shows payment records in the same checking_item layout that ProfitAdapter uses, one
 * YearMoneyRecord.ListBean per row. getView picks the label and icon from payType and the row
 * background from type. It then fills in the amount, the record date and a validity range built
 * from the start and end times. The year block is always hidden.
 */
package com.valnenix.ishare_shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.YearMoneyRecord;

import java.util.List;

public class YearMoneyRecordAdapter extends BaseAdapter {
    private List<YearMoneyRecord.ListBean> mList;

    public YearMoneyRecordAdapter(List<YearMoneyRecord.ListBean> list) {
        mList = list;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.checking_item, null);
            viewHolder = new ViewHolder();
            viewHolder.type_name = (TextView) convertView.findViewById(R.id.type_name);
            viewHolder.money = (TextView) convertView.findViewById(R.id.money);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.year_money = (TextView) convertView.findViewById(R.id.year_money);
            viewHolder.goods_reason = (TextView) convertView.findViewById(R.id.goods_reason);
            viewHolder.year_time = (TextView) convertView.findViewById(R.id.year_time);
            viewHolder.type_img = (ImageView) convertView.findViewById(R.id.type_img);
            viewHolder.year = (LinearLayout) convertView.findViewById(R.id.year);
            viewHolder.goods = (LinearLayout) convertView.findViewById(R.id.goods);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // payType 1 and 2 each get their own label and icon. Any other value, including 0, falls
        // to the third label with the good_img icon.
        YearMoneyRecord.ListBean listBean = mList.get(position);
        int payType = listBean.getPayType();
        if (payType == 1) {
            viewHolder.type_name.setText("支付宝");
            viewHolder.type_img.setImageResource(R.mipmap.zfb_img);
        } else if (payType == 2) {
            viewHolder.type_name.setText("微信");
            viewHolder.type_img.setImageResource(R.mipmap.wx_img);
        } else {
            viewHolder.type_name.setText("货款");
            viewHolder.type_img.setImageResource(R.mipmap.good_img);
        }
        // Type 1 gets the AppTry background and every other value gets Light. Setting it on every
        // bind clears the color left on a recycled row.
        if (listBean.getType() == 1) {
            convertView.setBackgroundResource(R.color.AppTry);
        } else {
            convertView.setBackgroundResource(R.color.Light);
        }
        viewHolder.year.setVisibility(View.GONE);
        // Amounts get a leading minus sign, so a money of 30 displays as "-30".
        viewHolder.money.setText("-" + listBean.getMoney());
        // Each time string keeps only the part before its first space. A start of "Y-M-D h:m:s"
        // and an end of "Y2-M2-D2 h:m:s" show as the fixed prefix, then "Y-M-D", the fixed
        // separator and "Y2-M2-D2".
        String[] goods_time = listBean.getCreateDate().split(" ");
        viewHolder.time.setText(goods_time[0]);
        String[] startTimes = listBean.getStartTime().split(" ");
        String[] endTimes = listBean.getEndTime().split(" ");
        viewHolder.goods_reason.setText("有效期：" + startTimes[0] + "至" + endTimes[0]);

        return convertView;
    }

    class ViewHolder {
        TextView type_name;
        TextView money;
        TextView time;

        TextView year_money;
        TextView year_time;

        LinearLayout year;
        LinearLayout goods;
        ImageView type_img;

        TextView goods_reason;

    }
}
