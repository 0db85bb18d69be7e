/*
 * Binds a list of goods to list rows and lets the user act on each item through two buttons whose
 * roles depend on the item's enable flag. An item with enable equal to 1 offers editing, which
 * opens SetCommodityActivity with the item, and taking it down. Any other value offers putting it
 * back up and deleting it. Take-down, put-up and delete each ask for confirmation first, then run
 * a BaseDataService call on a new thread while the shared LoadingDialog is showing. When the
 * reply's code is 100, the OnReflushListener is called on the handler's thread, so the owner can
 * reload the list.
 */
package com.valnenix.ishare_shop.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.valnenix.ishare_shop.activity.SetCommodityActivity;
import com.valnenix.ishare_shop.bean.Goods;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;

import exception.NetConnectionException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAdapter extends BaseAdapter{
	private Context mContext;
	private List<Goods.ListBean> mList;
	/**
	 * Called after the server returns code 100; the adapter never edits mList itself, so a row
	 * only changes if this callback reloads the data.
	 */
	private OnReflushListener mOnReflushListener;
	/**
	 * One dialog shared by every row's requests, shown and closed from inside the worker threads.
	 */
	private LoadingDialog mDialog;
	/**
	 * Bound to the looper of the thread that constructs the adapter; worker threads post to it so
	 * the refresh callback runs there and not on the background thread.
	 */
	private Handler mHander = new Handler();
	
	public GoodsAdapter(Context mContext, List<Goods.ListBean> mList,
			OnReflushListener mOnReflushListener) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		mDialog = new LoadingDialog(mContext);
		this.mOnReflushListener = mOnReflushListener;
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
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goodstate,null);
			holder = new ViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.img);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.money = (TextView) view.findViewById(R.id.money);
			holder.set = (Button) view.findViewById(R.id.set);
			holder.state = (Button) view.findViewById(R.id.state);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Final so the click listeners below capture this row's bean rather than whatever the
		// recycled view showed before.
		final Goods.ListBean listBean = mList.get(position);
		holder.name.setText(listBean.getGoodName());
		holder.money.setText("￥"+listBean.getPrice());
		// Imgs holds comma-separated paths and only the first is displayed, e.g. "a.jpg,b.jpg"
		// loads BASEADDRIMG + "a.jpg".
		String[] imgs = listBean.getImgs().split(",");
		ImageLoader.getInstance().displayImage(Define.BASEADDRIMG + imgs[0],
        		holder.img, Define.getDisplayImageOptions());
		// Both branches set the text and listeners of both buttons, because a recycled row may
		// still carry the handlers of the other state.
		if(listBean.getEnable()==1){
			holder.set.setText("编辑");
			holder.state.setText("下架");
			holder.state.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mContext)
					.setMessage("是否要下架此商品？")
					.setCancelable(false)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Passes "0" to take the item down; the row itself only changes once
							// the refresh callback reloads the list.
							setEnable(listBean.getGoodId(),"0");
						}
					}).setNegativeButton("取消",null).show();
					
				}
			});
			holder.set.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The whole bean travels as a serializable extra under "key", so
					// Goods.ListBean must stay Serializable for this to work.
					Intent intent = new Intent(mContext,SetCommodityActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("key", listBean);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.set.setText("上架");
			holder.state.setText("删除");
			holder.set.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mContext)
					.setMessage("是否要上架此商品？")
					.setCancelable(false)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Passes "1" to put the item back up.
							setEnable(listBean.getGoodId(),"1");
						}
					}).setNegativeButton("取消",null).show();
				}
			});
			holder.state.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mContext)
					.setMessage("是否要删除此商品？")
					.setCancelable(false)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delGood(listBean.getGoodId());
						}
					}).setNegativeButton("取消",null).show();
				}
			});
		}
		return view;
	}
	class ViewHolder{
		ImageView img;
		TextView name;
		TextView money;
		Button set;
		Button state;
	}
	
	/**
	 * 删除商品
	 * @param goodId
	 */
	private void delGood(final String goodId){
		// Runs the delete off the calling thread; only the refresh callback is posted back through
		// mHander.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mDialog.simpleModeShowHandleThread();
					JSONObject json= BaseDataService.delGood(goodId);
					// Only code 100 triggers a refresh; any other code, a NetConnectionException
					// or a JSONException leaves the list as it was, and errors are only printed.
					if(json.getInt("code")==100){
						mHander.post(new Runnable() {
							@Override
							public void run() {
								mOnReflushListener.OnReflushListener();
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					mDialog.closeHandleThread();
				}
			}
		}).start();
	}
	
	/**
	 * 上下架商品
	 */
	private void setEnable(final String goodId,final String enable){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mDialog.simpleModeShowHandleThread();
					// Same flow as delGood, with enable passed through as the string "0" or "1".
					JSONObject json= BaseDataService.setEnable(goodId,enable);
					if(json.getInt("code")==100){
						mHander.post(new Runnable() {
							@Override
							public void run() {
								mOnReflushListener.OnReflushListener();
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					mDialog.closeHandleThread();
				}
			}
		}).start();
	}
	
	/**
	 * Implemented by the adapter's owner; its single method has the same name as the interface.
	 */
	public interface OnReflushListener{
		void OnReflushListener();
	}
}
