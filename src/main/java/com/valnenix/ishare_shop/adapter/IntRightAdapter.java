/*
 * Grid adapter for second-level categories. Each type_item cell shows the category name, and a
 * click opens ClassifyIIActivity with the whole ClassifyII object put into a Bundle as the
 * serializable extra "II". Cells are recycled through a ViewHolder in the view tag.
 */
package com.valnenix.ishare_shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.activity.ClassifyIIActivity;
import com.valnenix.ishare_shop.bean.ClassifyII;

import java.util.List;

/**
 * 右侧二级分类格子，点击打开该分类的积分商品（ClassifyIIActivity，extra "II"）
 */
public class IntRightAdapter extends BaseAdapter {

    /**
     * Kept to start the activity on click; inflation uses the parent's context instead.
     */
    private Context mContext;
    private List<ClassifyII> mList;

    public IntRightAdapter(Context context, List<ClassifyII> list) {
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.type_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below captures this cell's item.
        final ClassifyII classifyII = mList.get(position);
        holder.name.setText(classifyII.getCategoryName());
        // The listener is set on every bind, not only on inflate, so a recycled cell's old
        // listener is replaced and a click always opens the category the cell now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClassifyIIActivity.class);
                Bundle bundle = new Bundle();
                // ClassifyII must be Serializable for putSerializable to accept it.
                bundle.putSerializable("II", classifyII);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
