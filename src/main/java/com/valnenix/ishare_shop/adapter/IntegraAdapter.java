/*
 * Lists the shop's integral-exchange goods, showing name, points, a struck-through money value and
 * the first image. Each row has a button that removes the entry. Removal asks for confirmation,
 * then DelIntegration calls BaseDataService.delIntegration on a new thread while the LoadingDialog
 * is showing. A reply code of 100 makes the owner's OnRefreshListener run through mHandler;
 * network or parse errors show a retry message instead. The adapter never edits mList, so a row
 * only disappears when the owner reloads.
 */
package com.valnenix.ishare_shop.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.Integra;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;

import exception.NetConnectionException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ui.DialogUtils;

public class IntegraAdapter extends BaseAdapter{
	private Context mContext;
	private List<Integra.ListBean> mList;
	private LoadingDialog mDialog;
	/**
	 * Owner callback run after a removal returns code 100.
	 */
	private OnRefreshListener mOnRefreshListener;
	/**
	 * Bound to the constructing thread's looper, used both for the refresh callback and for error
	 * messages raised on the worker thread.
	 */
	private Handler mHandler = new Handler();
	
	public IntegraAdapter(Context mContext, List<Integra.ListBean> mList,OnRefreshListener mOnRefreshListener) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mDialog = new LoadingDialog(mContext);
		this.mOnRefreshListener = mOnRefreshListener;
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
		if(view == null){
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commondity, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.integration = (TextView) view.findViewById(R.id.integration);
			holder.money = (TextView) view.findViewById(R.id.money);
			holder.img = (ImageView) view.findViewById(R.id.img);
			holder.add = (Button) view.findViewById(R.id.add);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Final so the remove listener captures this row's bean.
		final Integra.ListBean listBean = mList.get(position);
		holder.name.setText(listBean.getIntegrationName());
		holder.integration.setText("积分:"+listBean.getIntegral());
		holder.money.setText("￥:"+listBean.getValue());
		// OR-ing the strike-through flag into the current paint flags keeps the other flags, and
		// repeating it on a recycled row changes nothing.
		holder.money.getPaint().setFlags(holder.money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
		// Only the first of the comma-separated image paths is displayed.
		String[] imgs = listBean.getImgs().split(",");
		ImageLoader.getInstance().displayImage(Define.BASEADDRIMG + imgs[0], holder.img , Define.getDisplayImageOptions());
		holder.add.setText("移除");
		// Re-set on every bind so a recycled row removes its current item, not the one it showed
		// before.
		holder.add.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("是否要移除"+listBean.getIntegrationName()+"?")
					.setCancelable(false)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removal is keyed by the shop's integration id, not by any other id
							// on the bean.
							DelIntegration(listBean.getShopIntegrationId());
						}
					}).setNegativeButton("取消",null).show();
			}
		});
		return view;
	}
	class ViewHolder{
		ImageView img;
		TextView name;
		TextView integration;
		TextView money;
		Button add;
	}
	
	/**
	 * 移除积分兑换
	 * @param shopIntegrationId 店铺积分商品id
	 */
	private void DelIntegration(final String shopIntegrationId){
		new Thread(new Runnable() {
			public void run() {
				try {
					mDialog.simpleModeShowHandleThread();
					JSONObject jObj = BaseDataService.delIntegration(shopIntegrationId);
					// Any other code neither refreshes nor shows a message.
					if(jObj.getInt("code")==100){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mOnRefreshListener.onRefresh();
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
					// DialogUtils is given mHandler so the message can be raised from this worker
					// thread.
					DialogUtils.showPopMsgInHandleThread(mContext, mHandler, "移除失败，请重试！");
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showPopMsgInHandleThread(mContext, mHandler, "移除失败，请重试！");
				} finally{
					// Closes the dialog on every path, including after an exception.
					mDialog.closeHandleThread();
				}
			}
		}).start();
	}
	
	/**
	 * Implemented by the adapter's owner to reload the list after a removal.
	 */
	public interface OnRefreshListener{
		public void onRefresh();
	}
}
