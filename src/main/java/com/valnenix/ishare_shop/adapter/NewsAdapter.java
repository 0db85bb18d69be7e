/*
 * Lists messages on text_item rows with the title and the date part of the creation time; a click
 * opens NewsDetailActivity with the message id as the extra "id". The stored context is used only
 * to start that activity, while inflation uses the parent's context. Rows are recycled through a
 * ViewHolder in the view tag.
 */
package com.valnenix.ishare_shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.activity.NewsDetailActivity;
import com.valnenix.ishare_shop.bean.News;

import java.util.List;

/**
 * 站内信列表（标题、日期），点击打开消息详情（NewsDetailActivity，extra "id"）
 */
public class NewsAdapter extends BaseAdapter {

    private Context mContext;
    private List<News> mList;

    public NewsAdapter(Context context, List<News> list) {
        this.mContext = context;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener keeps this row's message.
        final News news = mList.get(position);
        holder.title.setText(news.getTitle());
        // Cuts at the first space, so "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd".
        holder.time.setText(news.getCreateDate().split(" ")[0]);
        // Attached on each bind, so a recycled row opens the message it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("id", news.getMessageId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView time;
    }
}
