/*
 * Shows one of two profit record kinds in a single row layout, chosen once by the type passed to
 * the constructor. Type 0 reads every list entry as a GoodsMent.ProfitBean and type 1 as a
 * Year.YearMonyBean. Each kind shows its own block in checking_item, hides the other block, and
 * sets its own icon and fixed type label. The list is untyped, so its entries must match the type
 * or the cast in getView throws ClassCastException.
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
import com.valnenix.ishare_shop.bean.GoodsMent;
import com.valnenix.ishare_shop.bean.Year;

import java.util.List;

public class ProfitAdapter extends BaseAdapter {
    /**
     * Fixed for the adapter's lifetime, so every row takes the same branch and a recycled row
     * never switches kind.
     */
    private int mType;
    private List mList;

    public ProfitAdapter(List list, int type) {
        mList = list;
        mType = type;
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
        // A type other than 0 or 1 matches no case and leaves a freshly inflated row unfilled.
        switch (mType) {
            case 0:
                viewHolder.type_img.setImageResource(R.mipmap.goods);
                GoodsMent.ProfitBean profitBean = (GoodsMent.ProfitBean) mList.get(position);
                viewHolder.year.setVisibility(View.GONE);
                viewHolder.goods.setVisibility(View.VISIBLE);
                // Concatenating with an empty string produces a String, so setText treats the
                // value as text whatever type getProfit returns.
                viewHolder.money.setText(""+profitBean.getProfit());
                // Only the date part before the first space is shown, so "Y-M-D h:m:s" becomes
                // "Y-M-D". A value without a space is shown whole.
                String[] goods_time = profitBean.getCreateDate().split(" ");
                viewHolder.time.setText(goods_time[0]);
                viewHolder.type_name.setText("商品分润");
                viewHolder.goods_reason.setText(profitBean.getDescription());


                break;
            case 1:
                viewHolder.type_img.setImageResource(R.mipmap.year);

                Year.YearMonyBean yearMonyBean = (Year.YearMonyBean) mList.get(position);
                viewHolder.year.setVisibility(View.VISIBLE);
                viewHolder.goods.setVisibility(View.GONE);
                // This branch hides the shared time view and puts the date in year_time instead.
                // money shows getYearMoney and year_money shows getFavourYearMoney.
                viewHolder.time.setVisibility(View.GONE);
                viewHolder.year_money.setText(""+yearMonyBean.getFavourYearMoney());
                viewHolder.money.setText(""+yearMonyBean.getYearMoney());
                String[] year_time = yearMonyBean.getCreateDate().split(" ");
                viewHolder.type_name.setText("年费分润");
                viewHolder.year_time.setText(year_time[0]);
                break;
        }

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
