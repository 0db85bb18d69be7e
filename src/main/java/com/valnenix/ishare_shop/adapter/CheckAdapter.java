/*
 * Displays one of three kinds of earnings records in the checking_item layout, picked once by the
 * type passed to the constructor: 0 for payments, 1 for goods distribution profits, 2 for yearly
 * fee distribution. getView casts each list element to the bean class for that type. It then sets
 * the icon, label, amount and date, and shows or hides the goods and year sections to suit. Only
 * payment rows open OrderDetialActivity when tapped.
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
import com.valnenix.ishare_shop.bean.GoodsMent;
import com.valnenix.ishare_shop.bean.PayMent;
import com.valnenix.ishare_shop.bean.Year;

import java.util.List;

public class CheckAdapter extends BaseAdapter {
    /**
     * A raw list whose elements must all be the bean class that mType selects; a mismatch fails
     * with ClassCastException in getView.
     */
    private List mList;
    /**
     * Fixed for the adapter's life, so every row, recycled or not, takes the same branch; values
     * other than 0, 1 or 2 leave rows as they were inflated or last bound.
     */
    private int mType;
    private Context mContext;

    public CheckAdapter(List list, int type,Context context) {
        this.mList = list;
        this.mType = type;
        this.mContext=context;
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
        switch (mType) {
            case 0:
                final PayMent.PaymentBean paymentBean = (PayMent.PaymentBean) mList.get(position);
                holder.type_img.setImageResource(R.mipmap.payment);
                holder.time.setVisibility(View.VISIBLE);
                holder.year.setVisibility(View.GONE);
                holder.goods.setVisibility(View.GONE);
                holder.money.setText("" + paymentBean.getPayment());
                // Each branch shows only the text before the first space of the create date, so a
                // "date time" string shows just its date.
                String[] payDate = paymentBean.getCreateDate().split(" ");
                holder.type_name.setText("货款");
                holder.time.setText(payDate[0]);
                // Only this branch sets a click listener, which opens the order under the extra
                // "key"; goods and year rows do nothing when tapped.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext, OrderDetialActivity.class);
                        intent.putExtra("key",paymentBean.getOrderId());
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 1:
                holder.type_img.setImageResource(R.mipmap.goods);
                GoodsMent.ProfitBean profitBean = (GoodsMent.ProfitBean) mList.get(position);
                holder.year.setVisibility(View.GONE);
                // Goods rows show the goods section, filled with the profit description, and keep
                // the time line from the layout.
                holder.goods.setVisibility(View.VISIBLE);
                holder.money.setText("" + profitBean.getProfit());
                String[] profitDate = profitBean.getCreateDate().split(" ");
                holder.time.setText(profitDate[0]);
                holder.type_name.setText("商品分销");
                holder.goods_reason.setText(profitBean.getDescription());
                break;
            case 2:
                holder.type_img.setImageResource(R.mipmap.year);
                Year.YearMonyBean yearMonyBean = (Year.YearMonyBean) mList.get(position);
                // Year rows swap the time line for the year section: year_time gets the date,
                // year_money gets getFavourYearMoney and money gets getYearMoney.
                holder.year.setVisibility(View.VISIBLE);
                holder.goods.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
                holder.type_name.setText("年费分销");
                holder.year_money.setText(""+yearMonyBean.getFavourYearMoney());
                holder.money.setText(""+yearMonyBean.getYearMoney());
                String[] yearDate = yearMonyBean.getCreateDate().split(" ");
                holder.year_time.setText(yearDate[0]);
                break;
        }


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
