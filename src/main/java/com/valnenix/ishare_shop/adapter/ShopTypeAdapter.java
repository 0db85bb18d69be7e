/*
 * Binds a list of ShopType objects to type_item rows that show each classification name, caching
 * the row's TextView in a ViewHolder set as the view tag. It sets no click listeners, so selection
 * is left to whoever owns the list view.
 */
package com.valnenix.ishare_shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.ShopType;

import java.util.List;

/**
 * 店铺分类列表，每行显示一个分类名，点击由调用方处理
 */
public class ShopTypeAdapter extends BaseAdapter {

    private List<ShopType> mList;

    public ShopTypeAdapter(List<ShopType> list) {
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
        // A row is inflated and its name view looked up only when no recycled view is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.type_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is rebound on every call, because a recycled row still shows its previous
        // item's name.
        holder.name.setText(mList.get(position).getClassificationName());
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
