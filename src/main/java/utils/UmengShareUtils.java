/*
 * Keeps the activity, title and text from construction; share builds an invite link from the
 * current user's phone number, joins title, text and link on separate lines, and opens the system
 * chooser.
 */
package utils;

import android.app.Activity;
import android.content.Intent;

import config.Define;

import data.Data;

/**
 * 分享邀请页。友盟分享SDK无法获取，这里用系统分享面板（Intent.ACTION_SEND）分享标题、内容和邀请链接。
 */
public class UmengShareUtils {

    private Activity mActivity;
    private String mTitle;
    private String mText;

    public UmengShareUtils(Activity activity, String title, String text) {
        mActivity = activity;
        mTitle = title;
        mText = text;
    }

    /**
     * Needs Data's userInfo to be set; without a logged-in user this throws NullPointerException.
     */
    public void share() {
        // 与分享页二维码相同的邀请链接
        String url = Define.BASEADDRIMGUM + "fenxiang/invite.html?phone=" + Data.getInstance().userInfo.getPhone();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, mTitle + "\n" + mText + "\n" + url);
        mActivity.startActivity(Intent.createChooser(intent, mTitle));
    }
}
