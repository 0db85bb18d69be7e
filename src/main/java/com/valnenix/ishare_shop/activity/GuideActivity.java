/*
 * Shows a three-page guide pager whose page images come from the server. initViews inflates
 * layouts one, two and three, hands them to ViewPagerAdapter and takes one ImageView from each
 * page. getGuideImage then fetches the image list on a worker thread and posts the image loads
 * back through mHandler. Tapping the third image opens LogInActivity, records the guide flag in
 * shared preferences and finishes this screen, while the page-change callbacks do nothing.
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.Define;

import data.BaseDataService;

import exception.NetConnectionException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.SharedPreferencesUtils;
import utils.update.util.BaseActivity;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private List<View> mList;
    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private Handler mHandler = new Handler();

    //底部小点图片
    private ImageView[] dots;
    private ImageView one, two, three;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        initViews();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mList = new ArrayList<>();
        mList.add(inflater.inflate(R.layout.one, null));
        mList.add(inflater.inflate(R.layout.two, null));
        mList.add(inflater.inflate(R.layout.three, null));
        vp = (ViewPager) findViewById(R.id.viewpager);
        vpAdapter = new ViewPagerAdapter(mList, this);
        vp.setAdapter(vpAdapter);
        // These ImageViews live inside the inflated page views, not in the activity layout, so
        // they are looked up through the views held in mList.
        one = (ImageView) mList.get(0).findViewById(R.id.one);
        two = (ImageView) mList.get(1).findViewById(R.id.two);
        three = (ImageView) mList.get(2).findViewById(R.id.three);
        // The images arrive asynchronously, while the click listener below works as soon as it is
        // attached, before any image has loaded.
        getGuideImage();
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideActivity.this, LogInActivity.class);
                startActivity(intent);
                // "0000" is stored under "guide" only on this tap; leaving the screen in any other
                // way here stores nothing.
                SharedPreferencesUtils.put(GuideActivity.this, "guide", "0000");
                AppManager.getInstance().finishActivity();
            }
        });
        vp.setOnPageChangeListener(this);
    }


    private void getGuideImage() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = BaseDataService.getFirstPage();
                    final int code = json.getInt("code");
                    // Only code 100 updates the pages, and other codes leave the ImageViews
                    // untouched. The list must hold at least three entries, because get at a
                    // missing index throws JSONException, which is caught below.
                    if (code == 100) {
                        final JSONArray array = json.getJSONArray("list");
                        final String img1 = ((JSONObject) array.get(0)).getString("img");
                        final String img2 = ((JSONObject) array.get(1)).getString("img");
                        final String img3 = ((JSONObject) array.get(2)).getString("img");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each img value is appended to Define.BASEADDRIMG to form the
                                // address, and ImageLoader loads it into that page's ImageView
                                // with the shared display options.
                                ImageLoader.getInstance().displayImage(Define.BASEADDRIMG + img1, one, Define.getDisplayImageOptions());
                                ImageLoader.getInstance().displayImage(Define.BASEADDRIMG + img2, two, Define.getDisplayImageOptions());
                                ImageLoader.getInstance().displayImage(Define.BASEADDRIMG + img3, three, Define.getDisplayImageOptions());

                            }
                        });
                    }


                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
