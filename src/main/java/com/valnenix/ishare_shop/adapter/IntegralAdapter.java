/*
 * Shows a history of integral changes, one row per record with a direction, a signed value, a date
 * and a description. Type 1 is shown as an increase with a plus sign and the add icon; any other
 * type as a decrease with a minus sign.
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
import com.valnenix.ishare_shop.bean.Integral;

import java.util.List;

public class IntegralAdapter extends BaseAdapter{
	/**
	 * Held by reference from the caller; getCount and getView read it directly on every call.
	 */
	private List<Integral.IntegralBean> mList;
	
	public IntegralAdapter(List<Integral.IntegralBean> mList) {
		super();
		this.mList = mList;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			// Inflates the shared checking_item layout; the year section in it is hidden below for
			// every row.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checking_item, null);
			holder = new ViewHolder();
			holder.type_name = (TextView) view.findViewById(R.id.type_name);
			holder.money = (TextView) view.findViewById(R.id.money);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.year_money = (TextView) view.findViewById(R.id.year_money);
			holder.goods_reason = (TextView) view.findViewById(R.id.goods_reason);
			holder.year_time = (TextView) view.findViewById(R.id.year_time);
			holder.type_img = (ImageView) view.findViewById(R.id.type_img);
			holder.year = (LinearLayout) view.findViewById(R.id.year);
			holder.goods = (LinearLayout) view.findViewById(R.id.goods);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Integral.IntegralBean integralBean = mList.get(position);
		// Hidden on every bind, so recycled rows never show it.
		holder.year.setVisibility(View.GONE);
		
		// Any type other than 1 counts as a decrease: value 20 with type 1 shows "+20", with any
		// other type "-20".
		if(integralBean.getType()==1){
			holder.type_name.setText("积分增加");
			holder.money.setText("+"+integralBean.getValue());
			// Set on each bind, along with the text, so a recycled row never keeps the other
			// direction's icon.
			holder.type_img.setImageResource(R.mipmap.add);
		}else{
			holder.type_name.setText("积分减少");
			holder.money.setText("-"+integralBean.getValue());
			holder.type_img.setImageResource(R.mipmap.sub);
		}
		// Keeps the text before the first space, e.g. a createDate of "d t" shows "d"; a value
		// with no space is shown whole.
		String[] date = integralBean.getCreateDate().split(" ");
		holder.time.setText(date[0]);
		holder.goods_reason.setText(integralBean.getDescription());
		return view;
	}
	
	class ViewHolder {
		LinearLayout year;
		LinearLayout goods;
		
		ImageView type_img;
		TextView type_name;
		TextView money;
		TextView time;
		
		TextView year_money;
		TextView year_time;
		
		TextView goods_reason;
	}

}
