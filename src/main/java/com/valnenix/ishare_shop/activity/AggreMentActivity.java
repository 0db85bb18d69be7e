/*
 * Shows a static agreement screen inflated from activity_aggre_ment; the only behaviour it adds is
 * a back row that closes the screen.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valnenix.ishare_shop.R;

import utils.AppManager;
import utils.update.util.BaseActivity;

/**
 * 用户协议（文字在 strings.xml 的 aggrement 中）。
 */
public class AggreMentActivity extends BaseActivity {
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aggre_ment);
        back = (LinearLayout) findViewById(R.id.back);
        // The back row routes the close through AppManager instead of calling finish() directly.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
    }
}
