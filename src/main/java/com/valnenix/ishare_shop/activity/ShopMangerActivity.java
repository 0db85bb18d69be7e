/*
 * Shows the shop's goods as swipeable ShopFragment pages in a ViewPager, with one page per child
 * of the radio group above it. The pager and the radio group drive each other through their
 * listeners. Two indicator views mark which tab is active. selIdx records the chosen page so that
 * initFragment and onRestart can refresh that fragment. The back button closes the screen through
 * AppManager, and the add button opens AddCommodityActivity.
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.FragmentPagerAdapter;
import com.valnenix.ishare_shop.fragment.ShopFragment;

import java.util.ArrayList;
import java.util.List;

import utils.AppManager;
import utils.update.util.BaseActivity;

public class ShopMangerActivity extends BaseActivity{
	private LinearLayout back;
	private TextView add;//增加
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	/**
	 * Holds one ShopFragment per RadioGroup child, in page order, and is shared by the pager
	 * adapter, initFragment and onRestart.
	 */
	private List<Fragment> mFragmentList;
	/**
	 * Set to 0 or 1 only by the radio listener; the refresh paths read it to pick which fragment
	 * to reload.
	 */
	private int selIdx = 0;//选中的主页
	private View view1,view2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manger);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});
		add = (TextView) findViewById(R.id.add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopMangerActivity.this, AddCommodityActivity.class);
				startActivity(intent);
			}
		});
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		view1 = (View) findViewById(R.id.view1);
		view2 = (View) findViewById(R.id.view2);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mFragmentList = new ArrayList<Fragment>();
		initFragment();
	}

	/**
	 * onCreate calls this once while the list is empty, to build the pages and listeners. Each
	 * later call comes from the radio listener, finds the list filled, and only refreshes the
	 * fragment at selIdx.
	 */
	private void initFragment() {
		if (mFragmentList.size()>0) {
			ShopFragment fragment=(ShopFragment) mFragmentList.get(selIdx);
			fragment.reFlush();
		}else {
			for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
				ShopFragment fragment = ShopFragment.getinstance(i);
				mFragmentList.add(fragment);
			}
			FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(),mFragmentList);
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
					// Position 0 shows view1 as the indicator, and any other position shows view2.
					if (position==0) {
						view1.setVisibility(View.VISIBLE);
						view2.setVisibility(View.INVISIBLE);
					}else {
						view2.setVisibility(View.VISIBLE);
						view1.setVisibility(View.INVISIBLE);
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Only ids on and off map to pages 0 and 1; any other id leaves the pager, the
					// indicators and selIdx unchanged.
					switch (checkedId) {
					case R.id.on:
						mViewPager.setCurrentItem(0);
						view1.setVisibility(View.VISIBLE);
						view2.setVisibility(View.INVISIBLE);
						selIdx=0;
						initFragment();
						break;
					case R.id.off:
						mViewPager.setCurrentItem(1);
						view2.setVisibility(View.VISIBLE);
						view1.setVisibility(View.INVISIBLE);
						selIdx=1;
						initFragment();
						break;
					default:
						break;
					}
				}
			});
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Depends on onCreate having filled mFragmentList, so that selIdx (0 or 1) indexes an
		// existing fragment when the user comes back to this screen.
		ShopFragment fragment=(ShopFragment) mFragmentList.get(selIdx);
		fragment.reFlush();
	}
}
