/*
 * Shows a two-page ViewPager of ProfitFragment instances, one for each child of the radio group,
 * and keeps the pager, the radio buttons and the two indicator images in step. Swiping a page
 * checks the matching radio button. Checking a button moves the pager, sets the indicator and
 * refreshes the selected fragment. selIdx holds the chosen page so onRestart can refresh that
 * fragment. initFragment must run after the views are found, because its first run builds the
 * fragment list and registers both listeners.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.ProfitFragmentPagerAdapter;
import com.valnenix.ishare_shop.fragment.ProfitFragment;

import java.util.ArrayList;
import java.util.List;

import utils.AppManager;
import utils.update.util.BaseActivity;

public class ProfitActivity extends BaseActivity {

	private LinearLayout back;
	private RadioGroup mradioGroup;

	private View mView;
	private ImageView img1;
	private ImageView img2;
	private ViewPager viewpager_order;
 /**
  * Selected page, 0 or 1; written only by the radio listener and read by initFragment and
  * onRestart.
  */
 private int selIdx = 0;
 /**
  * Fragments in radio-child order, so list index, pager position and radio child index all match.
  */
 private List<ProfitFragment> mFrameLayouts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit);

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});
		mradioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		viewpager_order = (ViewPager) findViewById(R.id.viewpager_order);
		mFrameLayouts = new ArrayList<ProfitFragment>();
		initFragment();
	}

	private void initFragment() {
			// The first call finds the list empty and builds everything; later calls, from the
			// radio listener, only refresh the fragment at selIdx.
			if(mFrameLayouts.size() > 0){
				ProfitFragment fragment  = mFrameLayouts.get(selIdx);
				fragment.reFlush();
			}else {
				// The fragment count follows the radio group, e.g. two buttons give fragments 0
				// and 1.
				for(int i=0;i<mradioGroup.getChildCount();i++){
					ProfitFragment fragment = ProfitFragment.getinstance(i);
					mFrameLayouts.add(fragment);
				}
				ProfitFragmentPagerAdapter adapter = new ProfitFragmentPagerAdapter(getSupportFragmentManager(),mFrameLayouts);
				viewpager_order.setAdapter(adapter);
				viewpager_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Checking the button fires the radio listener below, which sets the same
						// page again and refreshes its fragment.
						RadioButton rb = (RadioButton) mradioGroup.getChildAt(position);
						rb.setChecked(true);
						if (position == 0) {
							img1.setVisibility(View.VISIBLE);
							img2.setVisibility(View.INVISIBLE);
						} else if (position == 1) {
							img2.setVisibility(View.VISIBLE);
							img1.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

				mradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// unPay maps to page 0 and unFinish to page 1; any other id changes
						// nothing.
						switch (checkedId) {
							case R.id.unPay:
								viewpager_order.setCurrentItem(0);
								img1.setVisibility(View.VISIBLE);
								img2.setVisibility(View.INVISIBLE);
								selIdx = 0;
								initFragment();
								break;
							case R.id.unFinish:
								viewpager_order.setCurrentItem(1);
								img2.setVisibility(View.VISIBLE);
								img1.setVisibility(View.INVISIBLE);
								selIdx = 1;
								initFragment();
								break;
						}
					}
				});
			}
	}
	@Override
	public void onRestart()
	{
		// Refreshes the page the user left when returning to this screen.
		ProfitFragment fragment  = mFrameLayouts.get(selIdx);
		fragment.reFlush();
		super.onRestart();
	}
}
