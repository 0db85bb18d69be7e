/*
 * Shows payment records in the shared checking_item row layout, using only the icon, amount and
 * date, and hides the goods and year sections. Tapping a row opens OrderDetialActivity for that
 * payment's order id, passed under the extra "key".
 */
package com.valnenix.ishare_shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.activity.OrderDetialActivity;
import com.valnenix.ishare_shop.bean.CanPayment;

import java.util.List;

public class CanPaymentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller owns this list; the adapter reads it on each call and does not change it.
     */
    private List<CanPayment.PaymentBean> mList;

    public CanPaymentAdapter(Context context, List<CanPayment.PaymentBean> list) {
        this.mList = list;
        this.mContext = context;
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
        // Only a fresh row inflates checking_item and looks up its views; recycled rows reuse the
        // ViewHolder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.checking_item, null);
            holder = new ViewHolder();
            holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.year_money = (TextView) convertView.findViewById(R.id.year_money);
            holder.goods_reason = (TextView) convertView.findViewById(R.id.goods_reason);
            holder.year_time = (TextView) convertView.findViewById(R.id.year_time);
            holder.type_img = (ImageView) convertView.findViewById(R.id.type_img);
            holder.year = (LinearLayout) convertView.findViewById(R.id.year);
            holder.goods = (LinearLayout) convertView.findViewById(R.id.goods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CanPayment.PaymentBean paymentBean = mList.get(position);
        // The goods and year sections of checking_item are hidden on every bind because payment
        // rows use neither.
        holder.goods.setVisibility(View.GONE);
        holder.year.setVisibility(View.GONE);
        holder.type_img.setImageResource(R.mipmap.payment);
        // Concatenating with "" hands setText a String, whatever numeric type getPayment returns.
        holder.money.setText("" + paymentBean.getPayment());
        // Shows only the text before the first space, the date part of a "date time" value; a
        // value with no space is shown whole.
        String[] date = paymentBean.getCreateDate().split(" ");
        holder.time.setText(date[0]);
        // The listener is reset on each bind, so a recycled row opens the order of the payment it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, OrderDetialActivity.class);
                intent.putExtra("key",paymentBean.getOrderId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView type_name;
        TextView money;
        TextView time;
        TextView year_money;
        TextView goods_reason;
        TextView year_time;
        ImageView type_img;
        LinearLayout year;
        LinearLayout goods;
    }
}
