/*
 * Shows integral-exchange orders, one row per order with the customer's avatar, name, mobile,
 * date, point value and remark. Below that comes a nested entry for every item in the order. On
 * each bind the nested entries are inflated fresh into the row's viewboday container, which is
 * emptied first. Images load with Glide from Define.BASEADDRIMG plus the stored path.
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

import com.bumptech.glide.Glide;
import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.IntegrationOrder;

import config.Define;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class IntOrderAdapter extends BaseAdapter{
	private Context mContext;
	private List<IntegrationOrder.ListBean> mList;
	/**
	 * Assigned when a row view is inflated, then reused for the nested entries of every later
	 * bind, including rows built from recycled views.
	 */
	private LayoutInflater mInflater;
	
	public IntOrderAdapter(Context mContext, List<IntegrationOrder.ListBean> mList) {
		super();
		this.mContext = mContext;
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
			mInflater = LayoutInflater.from(parent.getContext());
			view = mInflater.inflate(R.layout.intorder_item, null);
			holder = new ViewHolder();
			holder.img = (CircleImageView) view.findViewById(R.id.img);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.remark = (TextView) view.findViewById(R.id.remark);
			holder.phone = (TextView) view.findViewById(R.id.phone);
			holder.value = (TextView) view.findViewById(R.id.value);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.viewboday = (LinearLayout) view.findViewById(R.id.viewboday);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		IntegrationOrder.ListBean listBean = mList.get(position);
		Glide.with(mContext).load(Define.BASEADDRIMG+listBean.getIcon()).into(holder.img);
		holder.name.setText(listBean.getUserName());
		holder.phone.setText("("+listBean.getMobile()+")");
		holder.time.setText(listBean.getCreateDate());
		holder.value.setText("积分："+listBean.getValue());
		// A null or empty remark shows a fixed placeholder text instead.
		if(listBean.getRemark()!=null&&!"".equals(listBean.getRemark())){
			holder.remark.setText(listBean.getRemark());
		}else{
			holder.remark.setText("顾客暂无留言...");
		}
		// Clearing first keeps a recycled row from showing the previous order's items next to this
		// order's.
		holder.viewboday.removeAllViews();
		// An order whose list2 is empty leaves the container empty.
		for(int i = 0;i<listBean.getList2().size();i++){
			IntegrationOrder.ListBean.List2Bean list2Bean = listBean.getList2().get(i);
			View itemView = mInflater.inflate(R.layout.intorder_item2, null);
			ImageView img = (ImageView) itemView.findViewById(R.id.img);
			TextView name = (TextView) itemView.findViewById(R.id.name);
			TextView value = (TextView) itemView.findViewById(R.id.value);
			TextView num = (TextView) itemView.findViewById(R.id.num);
			// Only the first of the comma-separated image paths is shown.
			Glide.with(mContext).load(Define.BASEADDRIMG+list2Bean.getImg().split(",")[0]).into(img);
			name.setText(list2Bean.getIntegrationName());
			value.setText("积分："+list2Bean.getIntegral());
			num.setText("x "+list2Bean.getNum());
			holder.viewboday.addView(itemView);
		}
		return view;
	}
	
	class ViewHolder {
		CircleImageView img;
		TextView name;
		TextView value;
		TextView phone;
		TextView remark;
		TextView time;
		LinearLayout viewboday;
	}
	
}
