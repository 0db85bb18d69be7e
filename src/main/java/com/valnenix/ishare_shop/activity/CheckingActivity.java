/*
 * A three-tab screen that keeps a ViewPager of CheckFragment pages in step with a RadioGroup and
 * three indicator images. initFragment builds one fragment per radio button on its first call;
 * later calls only refresh the selected fragment through reFlush. Swiping checks the matching
 * radio button. Checking a button moves the pager, switches the indicator, stores selIdx and
 * refreshes that page. onRestart refreshes the selected page again.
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
import com.valnenix.ishare_shop.adapter.CheckFragmentPagerAdapter;
import com.valnenix.ishare_shop.fragment.CheckFragment;

import java.util.ArrayList;
import java.util.List;

import utils.AppManager;
import utils.update.util.BaseActivity;

public class CheckingActivity extends BaseActivity {

    private View mView;

    private ViewPager viewpager_order;
    private List<CheckFragment> mFrameLayouts;
    /**
     * Index of the selected tab; set only in the radio listener and read by initFragment and
     * onRestart to choose which fragment to refresh.
     */
    private int selIdx = 0;

    private RadioGroup mradioGroup;

    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checking);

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
        img3 = (ImageView) findViewById(R.id.img3);
        viewpager_order = (ViewPager) findViewById(R.id.viewpager_order);
        mFrameLayouts = new ArrayList<>();
        // mFrameLayouts must exist and be empty here so that initFragment builds the pager instead
        // of refreshing.
        initFragment();
    }


    private void initFragment() {
        // A non-empty list means the pager and listeners already exist, so only the selected
        // fragment is reloaded.
        if (mFrameLayouts.size() > 0) {
            CheckFragment frameLayout = mFrameLayouts.get(selIdx);
            frameLayout.reFlush();
        } else {
            // One fragment per radio child, created with its index; three buttons give pages 0, 1
            // and 2, matching the three case ids below.
            for (int i = 0; i < mradioGroup.getChildCount(); i++) {

                CheckFragment frameLayout = CheckFragment.getinstance(i);
                mFrameLayouts.add(frameLayout);
            }
            CheckFragmentPagerAdapter orderFragmentAdapter = new CheckFragmentPagerAdapter(
                    getSupportFragmentManager(), mFrameLayouts);
            viewpager_order.setAdapter(orderFragmentAdapter);
            viewpager_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    RadioButton rb = (RadioButton) mradioGroup.getChildAt(position);
                    // When this changes the checked button, onCheckedChanged runs as well; a swipe
                    // to page 1 checks that button, sets selIdx to 1 and calls initFragment, which
                    // reloads fragment 1.
                    rb.setChecked(true);

                    if (position == 0) {
                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.INVISIBLE);
                        img3.setVisibility(View.INVISIBLE);
                    } else if (position == 1) {
                        img2.setVisibility(View.VISIBLE);
                        img1.setVisibility(View.INVISIBLE);
                        img3.setVisibility(View.INVISIBLE);
                    } else {
                        img3.setVisibility(View.VISIBLE);
                        img1.setVisibility(View.INVISIBLE);
                        img2.setVisibility(View.INVISIBLE);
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
                    // Each case moves the pager, shows its own indicator, records selIdx and then
                    // refreshes that page.
                    switch (checkedId) {
                        case R.id.unPay:

                            viewpager_order.setCurrentItem(0);

                            img1.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.INVISIBLE);
                            img3.setVisibility(View.INVISIBLE);
                            selIdx = 0;
                            // The list is already filled by now, so this call takes the refresh
                            // branch and calls reFlush on the chosen fragment.
                            initFragment();
                            break;
                        case R.id.unFinish:

                            viewpager_order.setCurrentItem(1);

                            img2.setVisibility(View.VISIBLE);
                            img1.setVisibility(View.INVISIBLE);
                            img3.setVisibility(View.INVISIBLE);
                            selIdx = 1;
                            initFragment();
                            break;
                        case R.id.finish:

                            viewpager_order.setCurrentItem(2);

                            img3.setVisibility(View.VISIBLE);
                            img1.setVisibility(View.INVISIBLE);
                            img2.setVisibility(View.INVISIBLE);
                            selIdx = 2;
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
    public void onRestart() {
        // Reloads the visible page whenever the activity comes back from being stopped, before the
        // superclass runs its own onRestart.
        CheckFragment frameLayout = mFrameLayouts.get(selIdx);
        frameLayout.reFlush();
        super.onRestart();
    }
}
