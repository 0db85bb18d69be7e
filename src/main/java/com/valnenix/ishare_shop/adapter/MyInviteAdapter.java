/*
 * Lists invitation records on text_item rows. The title view shows the invitee's user name and
 * mobile joined by two spaces, and the text view shows the date part of the invite date. Rows are
 * recycled through a ViewHolder in the view tag.
 */
package com.valnenix.ishare_shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.MyInvite;

import java.util.List;

/**
 * 邀请记录：被邀请人的名字、手机号和邀请日期
 */
public class MyInviteAdapter extends BaseAdapter {

    private List<MyInvite.ListBean> mList;

    public MyInviteAdapter(List<MyInvite.ListBean> list) {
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
            // The holder's name and time fields map to the layout's title and text views.
            holder.name = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyInvite.ListBean listBean = mList.get(position);
        holder.name.setText(listBean.getUserName() + "  " + listBean.getMobile());
        // Keeps only the text before the first space, so "yyyy-MM-dd HH:mm:ss" becomes
        // "yyyy-MM-dd"; a value without a space is shown whole.
        holder.time.setText(listBean.getInviteDate().split(" ")[0]);
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView time;
    }
}
