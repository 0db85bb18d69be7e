/*
 * List adapter for one day's bill entries that reuses the checking_item row. The year and goods
 * sections are hidden, and each row shows a fixed payment icon, the customer's user name, the
 * amount, and the date part of the creation time. Row views are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.valnenix.ishare_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.MyIncomeData;

import java.util.List;

/**
 * 某一天的账单明细：顾客、金额、日期
 */
public class ChecksAdapter extends BaseAdapter {

    private List<MyIncomeData.ListBean> mList;

    public ChecksAdapter(List<MyIncomeData.ListBean> list, Context context) {
        this.mList = list;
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
        ViewHolder holder;
        // A row is inflated only when no recycled view is given, and its six child views are
        // cached in the holder so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.checking_item, null);
            holder = new ViewHolder();
            holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.type_img = (ImageView) convertView.findViewById(R.id.type_img);
            holder.year = (LinearLayout) convertView.findViewById(R.id.year);
            holder.goods = (LinearLayout) convertView.findViewById(R.id.goods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyIncomeData.ListBean listBean = mList.get(position);
        // The shared row layout's year and goods sections are hidden on every bind, since bill
        // entries do not use them.
        holder.goods.setVisibility(View.GONE);
        holder.year.setVisibility(View.GONE);
        holder.type_img.setImageResource(R.mipmap.payment);
        holder.type_name.setText(listBean.getUserName());
        // Concatenating with "" turns the amount into text; if the amount is an int, passing it
        // straight to setText would select the resource-id overload.
        holder.money.setText("" + listBean.getMoney());
        // Only the part before the first space is shown, so "yyyy-MM-dd HH:mm:ss" becomes
        // "yyyy-MM-dd".
        holder.time.setText(listBean.getCreateDate().split(" ")[0]);
        return convertView;
    }

    class ViewHolder {
        TextView type_name;
        TextView money;
        TextView time;
        ImageView type_img;
        LinearLayout year;
        LinearLayout goods;
    }
}
