/*
 * Lists first-level categories and, for each position flagged true in mBooleen, highlights the row
 * and fills an external GridView and banner ImageView with that category's data. Binding a flagged
 * row gives the grid a fresh IntRightAdapter over an empty list, loads the banner through
 * ImageLoader, and then starts getIntcategoryII on a background thread. The reply is parsed with
 * DataParser and copied into mIIList on the handler's thread, after which the grid adapter is
 * notified. mBooleen is indexed by position, so it must be at least as long as mList.
 */
package com.valnenix.ishare_shop.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.Classify;
import com.valnenix.ishare_shop.bean.ClassifyII;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;
import data.DataParser;

import exception.NetConnectionException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntLeftAdapter extends BaseAdapter{
	private Context mContext;
	private List<Classify> mList;
	/**
	 * Replaced each time a selected row is bound; the runnable posted in getIntcategoryII reads
	 * this field and mAdapter when it runs, so it fills whichever list and adapter are current at
	 * that moment.
	 */
	private List<ClassifyII> mIIList;
	private ImageView mImageView;
	/**
	 * Selection flags held by reference from the caller; changing them and calling
	 * notifyDataSetChanged reruns getView and moves the highlight.
	 */
	private boolean[] mBooleen;
	private Handler mHandler = new Handler();
	private LoadingDialog mDialog;
	private GridView mGridView;
	private IntRightAdapter mAdapter;
	
	public IntLeftAdapter(Context context,List<Classify> mList,boolean[] booleen,ImageView mImageView,GridView mGridView) {
		super();
		this.mContext = context;
		this.mList = mList;
		this.mBooleen = booleen;
		this.mImageView = mImageView;
		this.mGridView = mGridView;
		mDialog = new LoadingDialog(mContext);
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
		ViewHolder holder = null;
		if(view==null){
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.classufy_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.mView = view.findViewById(R.id.mView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Classify classify = mList.get(position);
		holder.name.setText(classify.getCategoryName());
		if (mBooleen[position]) {
			// Each bind of a selected row starts over: a new empty list and adapter go into the
			// grid, then a new request is made.
			mIIList = new ArrayList<ClassifyII>();
			mAdapter = new IntRightAdapter(mContext,mIIList);
			mGridView.setAdapter(mAdapter);
			holder.mView.setVisibility(View.VISIBLE);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.AppClassify));
			view.setBackgroundColor(mContext.getResources()
					.getColor(R.color.Light));
			ImageLoader.getInstance().displayImage(
					config.Define.BASEADDRIMG + classify.getBanner(),
					mImageView,
					config.Define.getDisplayImageOptions());
			
			final String categoryId = classify.getCategoryId();
			getIntcategoryII(categoryId);
		} else {
			// Unselected rows get the hidden indicator and default colours; setting them here
			// matters because a recycled view may have shown a selected row.
			holder.mView.setVisibility(View.INVISIBLE);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.AppBlack));
			view.setBackgroundColor(mContext.getResources()
					.getColor(R.color.AppBack));
		}
		return view;
	}
	
	/**
	 * 加载所选一级分类下的二级分类
     * @param categoryId 一级分类id
	 */
	private void getIntcategoryII(final String categoryId){
		// The dialog is shown on the calling thread, before the worker starts.
		mDialog.simpleModeShowHandleThread();
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject jObj = BaseDataService
							.getIntcategoryII(categoryId);
					// Only code 100 fills the grid; for any other code or an exception the grid
					// keeps its empty list.
					if (jObj.getInt("code") == 100) {
						mDialog.closeHandleThread();
						// Clearing and refilling on the main thread, one load at a time, keeps two
						// overlapping loads from mixing their entries in mIIList.
						final List<ClassifyII> list = DataParser
								.getIntcategoryII(jObj);
						mHandler.post(new Runnable() {
							public void run() {
								mIIList.clear();
								mIIList.addAll(list);
								mAdapter.notifyDataSetChanged();
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					mDialog.closeHandleThread();
				}
			}
		}).start();
	}
	
	class ViewHolder{
		TextView name;
		/**
		 * Indicator view, visible only on the selected row.
		 */
		View mView;
	}

}
