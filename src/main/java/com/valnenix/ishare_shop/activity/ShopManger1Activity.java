/*
 * Shop management menu: back closes this screen through AppManager, one row opens
 * ShopMangerActivity and the other opens MyIntGoodActivity.
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.valnenix.ishare_shop.R;

import utils.AppManager;
import utils.update.util.BaseActivity;

public class ShopManger1Activity extends BaseActivity {

	private LinearLayout back;
	private LinearLayout shopManger;
	private LinearLayout intManger;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manger1);
		
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing goes through AppManager rather than calling finish() directly.
				AppManager.getInstance().finishActivity();
			}
		});
		
		shopManger = (LinearLayout) findViewById(R.id.shopManger);
		shopManger.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Started without a request code, so no result comes back and this menu stays
				// beneath the new screen.
				Intent intent = new Intent(ShopManger1Activity.this,ShopMangerActivity.class);
				startActivity(intent);
			}
		});
		
		intManger = (LinearLayout) findViewById(R.id.intManger);
		intManger.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopManger1Activity.this,MyIntGoodActivity.class);
				startActivity(intent);
			}
		});
	}
}
