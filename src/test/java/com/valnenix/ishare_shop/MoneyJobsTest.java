/*
 * Walks the shop's money screens: orders, order detail, turnover by date range, daily bills,
 * reconciliation and profit-share tabs, withdrawable records, the wallet summary and points
 * gifting. For seeded accounts it checks the numbers and texts shown, paging by pull-up, and what
 * a failed refresh does to each list. Tests open the main frame with main(tab), which stores its
 * controller in a field so that backToMain can bring the same screen forward again; taps are
 * followed with open, and rows are built straight from the list adapter. The helpers wait for
 * state rather than sleep: list waits for a row count, tab for a fragment with a given tabIndex
 * argument, settle for the refresh frame to rest, and spinning for this screen's LoadingDialog.
 * The date helpers count days back from today the way the quick ranges and date wheels do.
 */
package com.valnenix.ishare_shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenix.ishare_shop.Frame.HomeFrame;
import com.valnenix.ishare_shop.Frame.MainFrameActivity;
import com.valnenix.ishare_shop.activity.AlterPwActivity;
import com.valnenix.ishare_shop.activity.CanPaymentActivity;
import com.valnenix.ishare_shop.activity.ChecksActivity;
import com.valnenix.ishare_shop.activity.IntegralActivity;
import com.valnenix.ishare_shop.activity.IntegralPayActivity;
import com.valnenix.ishare_shop.activity.MyCheckActivity;
import com.valnenix.ishare_shop.activity.MyOrderActivity;
import com.valnenix.ishare_shop.activity.OrderDetialActivity;
import com.valnenix.ishare_shop.activity.WithDrawActivity;

import custom.LoadingDialog;

import data.BaseDataService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.widget.views.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoneyJobsTest extends AppTest {
    /**
     * The account whose pay password is still the initial one; it also has the longer record
     * lists.
     */
    private static final String SHOP3 = "13900000000";
    /**
     * This is the dotted form the turnover date fields show. JUnit creates a new instance for each
     * test, so each test gets its own formatter.
     */
    private final SimpleDateFormat dotted = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Set by main(tab) and used by backToMain and by tests that return to the same frame; it is
     * null until main(tab) has run in the current test.
     */
    private ActivityController<MainFrameActivity> main;

    /** The main screen as the login starts it, on the given tab. */
    private MainFrameActivity main(int tab) throws Exception {
        // setup takes the activity through create, start and resume; idling then lets its first
        // loads run before the tab is clicked.
        main = Robolectric.buildActivity(MainFrameActivity.class).setup();
        idle();
        click(main.get(), tab);
        return main.get();
    }

    /** The main screen comes back to the front after the screen it started has closed. */
    private void backToMain() {
        // Imitates the frame coming to the front again, which is where it refreshes the data shown
        // in its tabs.
        main.pause().stop().restart().resume();
        idle();
    }

    /**
     * The intent is only peeked while waiting, so it stays queued for next to consume.
     */
    private <T extends Activity> T open(Activity from, int id) throws Exception {
        click(from, id);
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Waits until the list's pull-to-refresh frame is back at rest, as a user reading it would. */
    private static void settle(ListView list) throws Exception {
        PtrFrameLayout frame = (PtrFrameLayout) list.getParent();
        waitFor(() -> !frame.isRefreshing() && list.getTop() == 0);
    }

    /** The order's total, beside its line items (which hold price views too). */
    private static String total(View root) {
        // Only the item container's siblings are searched, because findViewById on the whole root
        // would return the first line item's price view.
        ViewGroup parent = (ViewGroup) root.findViewById(R.id.itemView).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getId() == R.id.price) {
                return ((TextView) parent.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    private static ListView list(Activity activity, int count) throws Exception {
        return list(activity.getWindow().getDecorView(), count);
    }

    /** The list of the screen (or page), once it holds count rows. */
    private static ListView list(View root, int count) throws Exception {
        ListView list = (ListView) root.findViewById(R.id.listView);
        // The adapter's count is used, so the wait does not depend on how many rows have been laid
        // out.
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** The page of a tabbed screen that shows the given tab. */
    private static View tab(FragmentActivity activity, int index) throws Exception {
        waitFor(() -> page(activity, index) != null);
        return page(activity, index);
    }

    private static View page(FragmentActivity activity, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments are skipped, and the result is null until the page's
            // fragment exists, which tab polls for.
            if (f.getArguments() != null && f.getArguments().getInt("tabIndex") == index) {
                return f.getView();
            }
        }
        return null;
    }

    private static View row(ListView list, int position) {
        // Passing no convert view builds a fresh row, so rows that are off screen or not laid out
        // can be checked too.
        return list.getAdapter().getView(position, null, list);
    }

    private static void waitForText(Activity activity, int id, String value) throws Exception {
        waitFor(() -> value.equals(text(activity, id)));
    }

    /** Whether a loading spinner of the screen is still up. */
    private static boolean spinning(Activity activity) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only spinners owned by this activity count, so a spinner still up on another screen
            // does not hold up the wait.
            if (d instanceof LoadingDialog && d.isShowing() && d.getOwnerActivity() == activity) {
                return true;
            }
        }
        return false;
    }

    /** How many of the seeded shop's paid orders lie within the last days (today is 0). */
    private static int paidWithin(int days) {
        int count = 0;
        // Day offsets of the paid orders. For example, paidWithin(5) counts 0, 1, 2, 3 and 5,
        // giving 5, and paidWithin(10) adds 8 and 10, giving 7.
        for (int day : new int[]{0, 1, 2, 3, 5, 8, 10, 15, 20, 26, 40}) {
            count += day <= days ? 1 : 0;
        }
        return count;
    }

    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries across month and year boundaries, so ten days before the 3rd lands
        // in the previous month.
        c.add(Calendar.DATE, -days);
        return c;
    }

    /** Picks the date in the TimeDialog that the date field opens, as the wheels would. */
    private static void pick(Activity activity, int field, Calendar date) {
        click(activity, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The year wheel starts nine years before the current year, so the current year sits at
        // index 9 and earlier years below it.
        int firstYear = Calendar.getInstance().get(Calendar.YEAR) - 9;
        ((WheelView) dialog.findViewById(R.id.time_year)).setCurrentItem(date.get(Calendar.YEAR) - firstYear);
        ((WheelView) dialog.findViewById(R.id.time_month)).setCurrentItem(date.get(Calendar.MONTH));
        ((WheelView) dialog.findViewById(R.id.time_day)).setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        dialog.findViewById(R.id.time_sure).performClick();
        idle();
        // Pressing the confirm button must close the dialog; a picker still showing would swallow
        // later clicks.
        assertFalse(dialog.isShowing());
    }

    /**
     * which is the position in the range list: 0 gives today only, 1 the week from Monday and 2
     * the month from the 1st, as the assertions in turnoverByQuickRangesAndPickedDates show.
     */
    private static void chooseRange(MyCheckActivity activity, int which) {
        activity.findViewById(R.id.style).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void myOrdersPageWithBuyerTotalRemarkAndItems() throws Exception {
        login();
        MainFrameActivity home = main(R.id.layoutMain_home);
        // The badge is read through the home frame's static instance, since the home tab's views
        // live inside that fragment.
        TextView badge = (TextView) HomeFrame.sHomeFrame.findViewById(R.id.newsNum);
        waitFor(() -> "3".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        MyOrderActivity orders = open(home, R.id.my_order);
        ListView list = list(orders, 8);
        View first = row(list, 0);
        assertEquals("张三", text(first, R.id.address));
        assertEquals("总计：￥14.5", total(first));
        assertEquals("多放点冰", text(first, R.id.remark));
        // The first line item of the first order shows a quantity of two.
        assertEquals("x2", text(((ViewGroup) first.findViewById(R.id.itemView)).getChildAt(0), R.id.num));
        assertEquals("顾客未留言...", text(row(list, 1), R.id.remark));
        pullUp(list);
        // Pulling up appends the next page: 4 more orders, 12 in all.
        list(orders, 12);
        // a refresh that fails empties the list and ends
        offline();
        pullDown(list);
        settle(list);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void acceptingAnOrderHidesItsButtonAndLowersTheHomeBadge() throws Exception {
        login();
        MyOrderActivity orders = open(main(R.id.layoutMain_home), R.id.my_order);
        ListView list = list(orders, 8);
        settle(list);
        // The del button accepts the order, after the confirmation that follows.
        row(list, 0).findViewById(R.id.del).performClick();
        confirm();
        // Accepting keeps the order in the list, still 8 rows; only its accept button disappears.
        waitFor(() -> list.getAdapter().getCount() == 8 && row(list, 0).findViewById(R.id.del).getVisibility() == View.GONE);
        // The spinner must be gone before the screen is finished, so no reply is still pending
        // when the frame resumes.
        waitFor(() -> !spinning(orders));
        orders.finish();
        backToMain();
        TextView badge = (TextView) HomeFrame.sHomeFrame.findViewById(R.id.newsNum);
        // On return the home badge of unhandled orders drops from 3 to 2.
        waitFor(() -> "2".equals(badge.getText().toString()));
    }

    @Test
    public void orderDetailOpensFromOrdersPaymentsAndWithdrawableRecords() throws Exception {
        login();
        MyOrderActivity orders = open(main(R.id.layoutMain_home), R.id.my_order);
        row(list(orders, 8), 0).performClick();
        OrderDetialActivity detail = next(orders);
        waitForText(detail, R.id.orderNum, "SN20301");
        assertEquals("小林便利店", text(detail, R.id.address));
        assertEquals("张三", text(detail, R.id.shop_address));
        assertEquals("总计：￥14.5", total(detail.getWindow().getDecorView()));
        assertEquals("待评价", text(detail, R.id.state));
        assertEquals("微信支付", text(detail, R.id.payType));
        assertEquals("14", text(detail, R.id.score));
        assertEquals("多放点冰", text(detail, R.id.remark));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.itemView)).getChildCount());
        waitFor(() -> !spinning(detail));

        // The same main frame is reused to reach the detail screen from two other lists.
        MainFrameActivity wallet = main.get();
        click(wallet, R.id.layoutMain_wallet);
        FragmentActivity checking = open(wallet, R.id.accountCheck);
        // The second row of the first reconciliation tab belongs to order SN20303.
        row(list(tab(checking, 0), 5), 1).performClick();
        waitForText(next(checking), R.id.orderNum, "SN20303");
        Activity canPay = open(wallet, R.id.canDraw);
        row(list(canPay, 6), 0).performClick();
        OrderDetialActivity settled = next(canPay);
        waitForText(settled, R.id.orderNum, "SN20307");
        assertEquals("已完成", text(settled, R.id.state));
        assertEquals("买家尚未留言...", text(settled, R.id.remark));
    }

    @Test
    public void anOrderDetailLeftBeforeItsAnswerShowsNothing() throws Exception {
        login();
        MyOrderActivity orders = open(main(R.id.layoutMain_home), R.id.my_order);
        row(list(orders, 8), 0).performClick();
        // Only created, then finished and destroyed before idling, so any reply arrives after the
        // screen is gone and must leave the order number empty.
        ActivityController<OrderDetialActivity> detail = Robolectric.buildActivity(
                OrderDetialActivity.class, shadowOf(orders).getNextStartedActivity()).create();
        detail.get().finish();
        detail.destroy();
        waitFor(() -> !spinning(detail.get()));
        assertEquals("", text(detail.get(), R.id.orderNum));
    }

    @Test
    public void turnoverByQuickRangesAndPickedDates() throws Exception {
        login();
        MyCheckActivity check = open(main(R.id.layoutMain_home), R.id.turnover);
        waitForText(check, R.id.num, "4单");
        assertEquals("103.2", text(check, R.id.money));
        ListView list = list(check, 4);
        assertEquals("1单", text(row(list, 0), R.id.type_name));
        assertEquals("14.5", text(row(list, 0), R.id.money));

        // 本月 then 本周: each range starts from today, whatever was chosen before.
        Calendar today = Calendar.getInstance();
        chooseRange(check, 2);
        // The month range starts on the 1st of the current month.
        assertEquals(new SimpleDateFormat("yyyy.MM.").format(today.getTime()) + "01", text(check, R.id.time1));
        // The month so far spans today plus day-of-month minus 1 earlier days. On the 5th,
        // paidWithin(4) counts offsets 0 to 3, giving 4 orders.
        waitForText(check, R.id.num, paidWithin(today.get(Calendar.DAY_OF_MONTH) - 1) + "单");
        chooseRange(check, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 gives 0 for Monday and
        // 6 for Sunday. On a Wednesday (4) it gives 2.
        int sinceMonday = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(dotted.format(daysAgo(sinceMonday).getTime()), text(check, R.id.time1));
        waitForText(check, R.id.num, paidWithin(sinceMonday) + "单");

        chooseRange(check, 0);
        assertEquals(text(check, R.id.time2), text(check, R.id.time1));
        // The single-day range covers only today, which holds one paid order of 14.5.
        waitForText(check, R.id.num, "1单");
        assertEquals("14.5", text(check, R.id.money));

        pick(check, R.id.time1, daysAgo(10));
        assertEquals(dotted.format(daysAgo(10).getTime()), text(check, R.id.time1));
        // A start ten days back takes in offsets 0, 1, 2, 3, 5, 8 and 10, which is 7 orders.
        waitForText(check, R.id.num, "7单");
        assertEquals("313.5", text(check, R.id.money));

        pick(check, R.id.time2, daysAgo(20));
        waitForToast("时间格式错误，请重新调整开始&结束时间！");
        // An end date before the start is rejected: the count shows zero, written with a space,
        // and the list is cleared.
        assertEquals("0 单", text(check, R.id.num));
        assertEquals(0, list.getAdapter().getCount());
        waitFor(() -> !spinning(check));
        // a quick range after a picked end date ends today
        chooseRange(check, 0);
        assertEquals(dotted.format(today.getTime()), text(check, R.id.time2));
        waitForText(check, R.id.num, "1单");
        waitFor(() -> !spinning(check));
    }

    @Test
    public void aDaysBillEntriesPage() throws Exception {
        login(SHOP3, PASSWORD);
        MyCheckActivity check = open(main(R.id.layoutMain_home), R.id.turnover);
        // The 16 orders of this account fall on one day, so the summary list has a single row for
        // that day.
        waitForText(check, R.id.num, "16单");
        row(list(check, 1), 0).performClick();
        ChecksActivity bills = next(check);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(2).getTime());
        assertEquals(day + "账单", text(bills, R.id.title));
        ListView list = list(bills, 8);
        assertEquals("张三", text(row(list, 0), R.id.type_name));
        assertEquals("6.5", text(row(list, 0), R.id.money));
        assertEquals(day, text(row(list, 0), R.id.time));
        pullUp(list);
        list(bills, 16);
        // a refresh that fails ends and keeps the rows
        offline();
        pullDown(list);
        settle(list);
        // Unlike the orders and withdrawable lists, a failed refresh here leaves all 16 rows in
        // place.
        assertEquals(16, list.getAdapter().getCount());
    }

    @Test
    public void reconciliationTabs() throws Exception {
        login();
        FragmentActivity checking = open(main(R.id.layoutMain_wallet), R.id.accountCheck);
        View payment = row(list(tab(checking, 0), 5), 0);
        assertEquals("货款", text(payment, R.id.type_name));
        assertEquals("14.5", text(payment, R.id.money));
        // The next page has already loaded its 2 rows before its tab is tapped, and it still shows
        // them after the tap.
        list(tab(checking, 1), 2);
        click(checking, R.id.unFinish);
        View goods = row(list(tab(checking, 1), 2), 0);
        assertEquals("商品分销", text(goods, R.id.type_name));
        assertEquals("粉丝晨光文具消费分润", text(goods, R.id.goods_reason));
        list(tab(checking, 2), 2);
        click(checking, R.id.finish);
        View year = row(list(tab(checking, 2), 2), 0);
        assertEquals("年费分销", text(year, R.id.type_name));
        assertEquals("20.0", text(year, R.id.money));
        assertEquals("200.0", text(year, R.id.year_money));
        offline();
        ListView profits = (ListView) tab(checking, 1).findViewById(R.id.listView);
        settle(profits);
        // Once offline, tapping the tab reloads its page; the failed load empties the list and the
        // frame comes to rest.
        click(checking, R.id.unFinish);
        waitFor(() -> profits.getCount() == 0);
        settle(profits);
    }

    @Test
    public void profitShareTabs() throws Exception {
        login();
        FragmentActivity profit = open(main(R.id.layoutMain_wallet), R.id.money);
        View goods = row(list(tab(profit, 0), 4), 0);
        assertEquals("商品分润", text(goods, R.id.type_name));
        assertEquals("3.2", text(goods, R.id.money));
        // The second profit page holds 3 rows, the first being the annual-fee share.
        list(tab(profit, 1), 3);
        click(profit, R.id.unFinish);
        View year = row(list(tab(profit, 1), 3), 0);
        assertEquals("年费分润", text(year, R.id.type_name));
        assertEquals("200.0", text(year, R.id.year_money));
    }

    @Test
    public void withdrawableRecordsPage() throws Exception {
        login(SHOP3, PASSWORD);
        CanPaymentActivity canPay = open(main(R.id.layoutMain_wallet), R.id.canDraw);
        ListView list = list(canPay, 15);
        assertEquals("6.5", text(row(list, 0), R.id.money));
        pullUp(list);
        list(canPay, 16);
        // a refresh that fails empties the list and ends
        offline();
        pullDown(list);
        settle(list);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void walletSummaryReloadsWhenShownAndOnReturn() throws Exception {
        login();
        MainFrameActivity wallet = main(R.id.layoutMain_wallet);
        waitForText(wallet, R.id.tv_integral, "174");
        // Each amount is spread over two views; the first shows the part up to the dot.
        assertEquals("￥ 218.", text(wallet, R.id.tv_check1));
        assertEquals("0", text(wallet, R.id.tv_check2));
        assertEquals("￥ 642.", text(wallet, R.id.tv_draw1));
        assertEquals("3", text(wallet, R.id.tv_draw2));
        assertEquals("￥ 87.", text(wallet, R.id.tv_money1));
        assertEquals("3", text(wallet, R.id.tv_money2));
        assertEquals("194", text(wallet, R.id.tv_allIntegral));
        assertEquals("20", text(wallet, R.id.tv_costIntegral));
        waitFor(() -> !spinning(wallet));

        click(wallet, R.id.withdraw);
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        assertEquals(WithDrawActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        // A 30-point gift made behind the screen should lower available points from 174 to 144 and
        // raise spent points from 20 to 50 once the wallet resumes.
        BaseDataService.setSendBalance("13700000000", "30", "666888", "2", "YOUR_APP_KEY", "1.0", "android", "");
        backToMain();
        waitForText(wallet, R.id.tv_integral, "144");
        assertEquals("50", text(wallet, R.id.tv_costIntegral));
    }

    @Test
    public void pointsRecordsOfEachWalletTile() throws Exception {
        login(SHOP3, PASSWORD);
        MainFrameActivity wallet = main(R.id.layoutMain_wallet);
        IntegralActivity all = open(wallet, R.id.integral);
        assertEquals("我的积分", text(all, R.id.title));
        ListView list = list(all, 15);
        assertEquals("积分增加", text(row(list, 0), R.id.type_name));
        assertEquals("+5", text(row(list, 0), R.id.money));
        assertEquals("订单返积分", text(row(list, 0), R.id.goods_reason));
        waitFor(() -> list.getChildCount() > 0);
        // The reason view must be visible in the laid-out row, not just hold text.
        assertTrue(list.getChildAt(0).findViewById(R.id.goods_reason).isShown());
        pullUp(list);
        list(all, 16);

        IntegralActivity earned = open(wallet, R.id.allIntegral);
        assertEquals("积分累计", text(earned, R.id.title));
        // Earned records hold 14 rows and spent records 2.
        list(earned, 14);
        IntegralActivity spent = open(wallet, R.id.costIntegral);
        assertEquals("积分消费", text(spent, R.id.title));
        ListView spentList = list(spent, 2);
        assertEquals("-10", text(row(spentList, 1), R.id.money));
        // a refresh that finds no server ends, says so and empties the list
        offline();
        pullDown(spentList);
        waitForToast("数据获取失败！");
        settle(spentList);
        assertEquals(0, spentList.getCount());
    }

    @Test
    public void giftingPointsToTheAgentLowersTheWalletPoints() throws Exception {
        login();
        IntegralPayActivity gift = open(main(R.id.layoutMain_home), R.id.integral);
        waitForText(gift, R.id.presentPhone, "13700000000");
        // The score field's hint shows the available points, 174.
        assertEquals("可用积分174", ((TextView) gift.findViewById(R.id.presentScore)).getHint().toString());
        type(gift, R.id.presentScore, "24");
        type(gift, R.id.presentPw, "666888");
        click(gift, R.id.ok);
        waitForToast("积分转赠成功！");
        assertTrue(gift.isFinishing());
        waitFor(() -> !spinning(gift));
        backToMain();
        click(main.get(), R.id.layoutMain_wallet);
        // Available points after the gift are 174 − 24 = 150.
        waitForText(main.get(), R.id.tv_integral, "150");
    }

    @Test
    public void giftingPointsChecksAndServerRefusals() throws Exception {
        login(SHOP3, PASSWORD);
        MainFrameActivity home = main(R.id.layoutMain_home);
        // The home screen's spinner covers its tiles until its loads have ended.
        workersEnded();
        waitFor(() -> !spinnerShowing());
        click(home, R.id.integral);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你的提现密码为初始密码123456?\n请及时修改",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // The positive button leads to the change-password screen.
        confirm();
        assertEquals(AlterPwActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Switches to the default account, whose pay password has been changed, before the gift
        // checks.
        login();
        IntegralPayActivity gift = start(IntegralPayActivity.class);
        waitForText(gift, R.id.presentPhone, "13700000000");
        // The checks run in order: missing points, missing password, zero points, then refusals
        // from the server for a wrong password, an unknown account and the shop's own number.
        click(gift, R.id.ok);
        assertEquals("请输入转赠积分!", ShadowToast.getTextOfLatestToast());
        type(gift, R.id.presentScore, "0");
        click(gift, R.id.ok);
        assertEquals("请输入支付密码!", ShadowToast.getTextOfLatestToast());
        type(gift, R.id.presentPw, "111111");
        click(gift, R.id.ok);
        assertEquals("请重新确认转赠积分数额!", ShadowToast.getTextOfLatestToast());
        type(gift, R.id.presentScore, "10");
        click(gift, R.id.ok);
        waitForToast("输入的支付密码不正确哦！");
        type(gift, R.id.presentPw, "666888");
        type(gift, R.id.presentPhone, "13000000000");
        click(gift, R.id.ok);
        waitForToast("对方账号不存在！");
        type(gift, R.id.presentPhone, PHONE);
        click(gift, R.id.ok);
        waitForToast("不可以对自己转账哦！");
        // After the self-gift refusal all three fields are emptied, so the next attempt stops at
        // the missing account number.
        assertEquals("", text(gift, R.id.presentScore) + text(gift, R.id.presentPhone) + text(gift, R.id.presentPw));
        type(gift, R.id.presentScore, "10");
        type(gift, R.id.presentPw, "666888");
        click(gift, R.id.ok);
        assertEquals("请输入对方账号!", ShadowToast.getTextOfLatestToast());
        assertFalse(gift.isFinishing());
    }

    @Test
    public void withoutAnAgentPointsGoToThePlatform() throws Exception {
        // A new account has no agent, so the recipient field names the platform instead of a phone
        // number.
        BaseDataService.setRegister("13500000000", PASSWORD, "");
        login("13500000000", PASSWORD);
        IntegralPayActivity gift = start(IntegralPayActivity.class);
        waitForText(gift, R.id.presentPhone, "爱分享·欢乐送平台");
        type(gift, R.id.presentScore, "30");
        type(gift, R.id.presentPw, "123456");
        click(gift, R.id.ok);
        waitForToast("积分转赠成功！");
        // key 2 selects the spent-points list, whose only row must be the 30 just given.
        IntegralActivity spent = start(new Intent(app(), IntegralActivity.class).putExtra("key", 2));
        assertEquals("-30", text(row(list(spent, 1), 0), R.id.money));
    }
}
