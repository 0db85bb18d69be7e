/*
 * Shows a swipeable pager of photos, one PhotoFragment per comma-separated path in the "img"
 * extra. initFragment builds the fragments and the PhotoPagerAdapter when the list is empty, and
 * otherwise refreshes the fragment at selIdx.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.PhotoPagerAdapter;
import com.valnenix.ishare_shop.fragment.PhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends AppCompatActivity {

	private ViewPager mViewPager;
	private int selIdx = 0;
	private List<PhotoFragment> List_fragment;
	private String [] mSplit ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_viewpager);
		// The "img" extra must be present, since split is called on it directly. For example,
		// "a.jpg,b.jpg," gives two pages, because split drops trailing empty strings.
		mSplit = getIntent().getStringExtra("img").split(",");
		List_fragment = new ArrayList<PhotoFragment>();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		initFragment();
	}

	
	private void initFragment() {

		if (List_fragment.size() > 0) {
			PhotoFragment fragment = List_fragment.get(selIdx);
			fragment.refresh();
		} else {
			for (int i = 0; i < mSplit.length; ++i) {
				// Each fragment gets its position and its own path.
				PhotoFragment fragment = PhotoFragment.getInstance(i,mSplit[i]);
				List_fragment.add(fragment);
			}
			PhotoPagerAdapter adapter = new PhotoPagerAdapter(getSupportFragmentManager(), List_fragment);
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageSelected(int position) {
				}
			});
		}
	}
}
