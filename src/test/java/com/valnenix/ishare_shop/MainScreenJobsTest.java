/*
 * Exercises the main frame's home, messages and wallet tabs for logged-in accounts: what each tile
 * opens, what the badges show, and how a tab reloads when the screen comes back to the front.
 * Small helpers find the banner pager, a tile's own count badge, the alert dialog that is showing,
 * and the class of the next started activity. Several tests keep an ActivityController so they can
 * run pause, stop, restart and resume to imitate returning from another screen. Changes made
 * behind the screen through BaseDataService, or a network taken offline, are what each return must
 * reflect.
 */
package com.valnenix.ishare_shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenix.ishare_shop.Frame.MainFrameActivity;
import com.valnenix.ishare_shop.activity.AlterPwActivity;
import com.valnenix.ishare_shop.activity.IntegralPayActivity;
import com.valnenix.ishare_shop.activity.NewsDetailActivity;
import com.valnenix.ishare_shop.activity.PhotoViewActivity;
import com.valnenix.ishare_shop.activity.ShopCheckActivity;
import com.valnenix.ishare_shop.activity.StoreMangerActivity;
import com.valnenix.ishare_shop.activity.WithDrawActivity;
import com.valnenix.ishare_shop.bean.User;

import data.BaseDataService;
import data.Data;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.update.po.Const;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenJobsTest extends AppTest {

    /** The main screen as LogOnFragment opens it, once the home tab's banner and badges have arrived. */
    private MainFrameActivity home() throws Exception {
        MainFrameActivity main = start(MainFrameActivity.class);
        // Both conditions are needed: the adapter appears once the banner data has arrived, and
        // the loading spinner must be gone so that later clicks reach the tiles.
        waitFor(() -> banner(main).getAdapter() != null && !spinnerShowing());
        return main;
    }

    /**
     * The banner view is a container whose first child is the pager; the cast throws
     * ClassCastException if that layout changes.
     */
    private static ViewPager banner(Activity main) {
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
    }

    /**
     * Every tile carries a view with the same newsNum id, so the search starts from the tile;
     * searching from the activity would return only the first match.
     */
    private static TextView badge(Activity main, int place) {
        return (TextView) main.findViewById(place).findViewById(R.id.newsNum);
    }

    /**
     * Robolectric keeps dismissed dialogs in its shown list, so isShowing filters them out. The
     * null result lets callers poll this inside waitFor.
     */
    private static AlertDialog alert() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a later call sees the following
     * start or null. Tests use the null case to prove that a tap opened nothing.
     */
    private static String opened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsBannerShopAndUncheckedOrders() throws Exception {
        login();
        MainFrameActivity main = home();
        assertEquals(2, banner(main).getAdapter().getCount());
        assertEquals("小林便利店(粤海街道)", text(main, R.id.shop_name));
        TextView orders = badge(main, R.id.my_order);
        waitFor(() -> orders.getVisibility() == View.VISIBLE);
        assertEquals("3", orders.getText().toString());
        TextView unread = badge(main, R.id.layoutMain_news);
        waitFor(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("5", unread.getText().toString());
        click(main, R.id.manger_shop);
        assertEquals(StoreMangerActivity.class.getName(), opened(main));
    }

    @Test
    public void aNewShopIsSentToTheAuditUntilItIsApproved() throws Exception {
        // A freshly registered account has no approved shop, so the main frame must send it to the
        // audit screen on open, and again when turnover is tapped.
        BaseDataService.setRegister("13700001111", PASSWORD, "");
        User shop = login("13700001111", PASSWORD);
        ActivityController<MainFrameActivity> controller = Robolectric.buildActivity(MainFrameActivity.class).setup();
        MainFrameActivity main = controller.get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ShopCheckActivity.class.getName(), opened(main));
        click(main, R.id.turnover);
        assertEquals(ShopCheckActivity.class.getName(), opened(main));

        // applied for, as ShopCheckActivity does; the home tab reads the shop again on return
        BaseDataService.setAddAudit(shop.getUserId(), "新开小店", "13700001111", "广东省", "深圳市", "南山区",
                "粤海街道", "科技园1号", 22.54, 113.95, "1", "陈先生", "文具", "新店", new ArrayList<>());
        // Set before the lifecycle pass so that the resumed home tab treats the shop as changed
        // and shows the newly applied name.
        Data.getInstance().isChange = true;
        controller.pause().stop().restart().resume();
        waitFor(() -> text(main, R.id.shop_name).equals("新开小店(粤海街道)"));
        click(main, R.id.turnover);
        // While the application is pending, turnover only raises a waiting toast and starts no
        // activity.
        assertEquals("请耐心等待，店铺信息正在审核中...", ShadowToast.getTextOfLatestToast());
        assertNull(opened(main));

        // A new shop has no messages: the empty view shows and the unread badge stays hidden.
        click(main, R.id.layoutMain_news);
        waitFor(() -> main.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, badge(main, R.id.layoutMain_news).getVisibility());
    }

    @Test
    public void returningToTheMainScreenRefreshesTheWalletTab() throws Exception {
        User shop = login();
        ActivityController<MainFrameActivity> controller = Robolectric.buildActivity(MainFrameActivity.class).setup();
        MainFrameActivity main = controller.get();
        click(main, R.id.layoutMain_wallet);
        waitFor(() -> !text(main, R.id.tv_integral).isEmpty() && !spinnerShowing());
        // The balance is read before the gift, so the expectation is simply 10 lower, whatever the
        // seeded value is.
        int before = Integer.parseInt(text(main, R.id.tv_integral));
        // points given away on another screen, as IntegralPayActivity does
        BaseDataService.setSendBalance("13900000000", "10", "666888", shop.getUserId(), "YOUR_APP_KEY", "1.0", "android", "");
        controller.pause().stop().restart().resume();
        waitFor(() -> text(main, R.id.tv_integral).equals(String.valueOf(before - 10)));
    }

    @Test
    public void initialPayPasswordIsToBeChangedBeforeWithdrawAndGifts() throws Exception {
        login("13900000000", PASSWORD);
        MainFrameActivity main = home();
        // Both tiles must raise the same initial-password prompt. Its positive button, after the
        // click has been idled through, opens the change-password screen.
        for (int tile : new int[]{R.id.withdraw, R.id.integral}) {
            click(main, tile);
            waitFor(() -> alert() != null && !spinnerShowing());
            AlertDialog prompt = alert();
            assertEquals("你的提现密码为初始密码123456?\n请及时修改", message(prompt));
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(AlterPwActivity.class.getName(), opened(main));
        }

        // The default login is an account whose pay password was changed, so the same tiles open
        // the withdraw and gift screens without a prompt.
        login();
        MainFrameActivity changed = home();
        click(changed, R.id.withdraw);
        waitFor(() -> shadowOf(changed).peekNextStartedActivity() != null);
        assertEquals(WithDrawActivity.class.getName(), opened(changed));
        click(changed, R.id.integral);
        waitFor(() -> shadowOf(changed).peekNextStartedActivity() != null);
        assertEquals(IntegralPayActivity.class.getName(), opened(changed));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // The offered version follows this property, as the dialog text checked below shows. It is
        // cleared in finally so that other tests see no update offer.
        System.setProperty("shop.version", "1.0.1");
        try {
            login();
            MainFrameActivity main = home();
            waitFor(() -> alert() != null);
            AlertDialog offer = alert();
            assertTrue(message(offer), message(offer).startsWith("版本：1.0.1\n大小：5.6M\n时间："));
            assertTrue(message(offer).endsWith("1. 修复已知问题\n2. 优化提现流程"));
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // kept in the app's own files, where no other app can change it before the install
            File apk = app().getFileStreamPath(Const.apkSavepath);
            // The install intent must point at the file in the app's private files directory, and
            // the whole 4096-byte download must be on disk by then.
            assertEquals(Uri.fromFile(apk), install.getData());
            assertEquals(4096, apk.length());

            // versions count part by part: 1.10 is newer than an installed 1.9
            shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9";
            // Compared as strings, "1.10" sorts before "1.9" because '1' < '9' at the third
            // character. Compared part by part, 10 > 9, so the offer must still appear.
            System.setProperty("shop.version", "1.10");
            home();
            waitFor(() -> alert() != null);
            assertTrue(message(alert()).startsWith("版本：1.10\n"));
        } finally {
            System.clearProperty("shop.version");
        }
    }

    @Test
    public void messagesPageAndShowTheUnreadCount() throws Exception {
        login();
        MainFrameActivity main = home();
        click(main, R.id.layoutMain_news);
        ListView list = (ListView) main.findViewById(R.id.listView);
        // The first page holds 15 messages; pulling up appends the next page, 2 more, for 17 in
        // all.
        waitFor(() -> list.getCount() == 15);
        assertEquals("5", badge(main, R.id.layoutMain_news).getText().toString());
        pullUp(list);
        waitFor(() -> list.getCount() == 17);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("新订单提醒", text(first, R.id.title));
    }

    @Test
    public void aFailedMessageRefreshEndsAndSaysSo() throws Exception {
        login();
        ActivityController<MainFrameActivity> controller = Robolectric.buildActivity(MainFrameActivity.class).setup();
        MainFrameActivity main = controller.get();
        waitFor(() -> banner(main).getAdapter() != null && !spinnerShowing());
        click(main, R.id.layoutMain_news);
        ListView list = (ListView) main.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 15);
        // The list sits directly inside its pull-to-refresh frame, so its parent is the
        // PtrFrameLayout.
        PtrFrameLayout frame = (PtrFrameLayout) list.getParent();
        // The first refresh must come to rest before going offline, so the refresh checked below
        // is the one started by the return.
        waitFor(() -> !frame.isRefreshing() && list.getTop() == 0);

        // back on the main screen with the network down: the refresh ends and says so
        offline();
        controller.pause().stop().restart().resume();
        waitForToast("数据获取失败！");
        waitFor(() -> !frame.isRefreshing());
        assertEquals(0, list.getCount()); // the list was told of its cleared rows
    }

    @Test
    public void readingAMessageShowsItAndCountsItRead() throws Exception {
        login();
        MainFrameActivity main = home();
        click(main, R.id.layoutMain_news);
        ListView list = (ListView) main.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 15);
        list.getAdapter().getView(0, null, list).performClick();
        NewsDetailActivity detail = next(main);
        waitFor(() -> text(detail, R.id.title).equals("新订单提醒"));
        assertEquals("您有一笔新订单（SN20301），请及时接单。", text(detail, R.id.body));
        assertTrue(text(detail, R.id.time).endsWith(" 10:15:00"));
        waitFor(() -> !spinnerShowing());
        click(detail, R.id.back);
        assertTrue(detail.isFinishing());

        click(main, R.id.layoutMain_news);
        // Reopening the tab fetches the unread count again; reading one message lowers it from 5
        // to 4.
        waitFor(() -> "4".equals(badge(main, R.id.layoutMain_news).getText().toString()));
    }

    @Test
    public void shopPhotosShowFullScreenAndATapClosesThem() throws Exception {
        login();
        MainFrameActivity main = home();
        click(main, R.id.shop);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The shop tile passes a single picture name. The test then widens the comma-separated
        // extra to two names to get two pages.
        assertEquals("shop.png", intent.getStringExtra("img"));

        intent.putExtra("img", "shop.png,goods1.png");
        // the system recreates the screen, as when the device turns: each page keeps its picture
        PhotoViewActivity photos = (PhotoViewActivity) Robolectric.buildActivity(PhotoViewActivity.class, intent)
                .setup().recreate().get();
        idle();
        ViewPager pager = (ViewPager) photos.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        ImageView[] pages = new ImageView[2];
        for (int i = 0; i < 2; i++) {
            // The fragment list follows page order here, so index i is page i.
            pages[i] = (ImageView) photos.getSupportFragmentManager().getFragments().get(i).getView()
                    .findViewById(R.id.view_photo);
        }
        waitFor(() -> pages[0].getDrawable() != null && pages[1].getDrawable() != null);
        assertFalse(photos.isFinishing());
        long t = SystemClock.uptimeMillis();
        float x = pages[0].getWidth() / 2f, y = pages[0].getHeight() / 2f;
        // A down and an up 50 ms apart at the centre of the first picture form a tap, which should
        // close the viewer.
        pages[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pages[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(photos::isFinishing);
    }
}
