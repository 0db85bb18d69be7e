/*
 * Base screen that registers itself with the shared activity manager on each start, forces
 * portrait, and hands back presses to that manager instead.
 */
package utils.update.util;

import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;

import utils.AppManager;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();

        AppManager.getInstance().addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
    }


    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity();
    }

}
