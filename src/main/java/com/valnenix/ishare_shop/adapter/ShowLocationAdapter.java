/*
 * Shows AMap PoiItem search results as list rows, each with the item's title and snippet. getCount
 * and getItem read the list passed in at construction. getView inflates text_item only when no
 * recycled row is given, and keeps the row's two TextViews in a ViewHolder stored as the row's
 * tag.
 */
package com.valnenix.ishare_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.valnenix.ishare_shop.R;

import java.util.List;

/**
 * 地点搜索结果：名称和地址，点击由 AddressActivity 处理
 */
public class ShowLocationAdapter extends BaseAdapter {

    /**
     * This is the list object the caller passed, not a copy, so a null list fails at the first
     * getCount call.
     */
    private List<PoiItem> mList;

    public ShowLocationAdapter(Context context, List<PoiItem> list) {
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
        // The id is just the position, so the third row gets id 2 whatever PoiItem sits there.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.snippet = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            // A recycled row was built by the branch above, which set a ViewHolder as its tag, so
            // the cast holds and the findViewById lookups are skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        PoiItem poiItem = mList.get(position);
        holder.title.setText(poiItem.getTitle());
        holder.snippet.setText(poiItem.getSnippet());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView snippet;
    }
}
