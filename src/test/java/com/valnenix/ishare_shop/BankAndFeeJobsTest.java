/*
 * Drives the withdrawal, bank-card and annual-fee screens through Robolectric against AppTest's
 * server, asserting toasts, dialogs, list rows and amounts that carry over from one screen to the
 * next. Money changes are checked as differences: available() reads the offered amount from a
 * fresh WithDrawActivity hint before and after a job. Because most loads run on worker threads,
 * each step waits for a condition instead of asserting at once. The helpers cover lists, rows,
 * hints, the latest dialog and a frame that has settled. PayClient's static paid flag is the only
 * billing state a test changes; it is set through reflection and cleared after every test. Several
 * tests end offline and then wait for workers and spinners to finish, so an error thrown on a
 * worker thread makes AppTest's clearSession fail.
 */
package com.valnenix.ishare_shop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenix.ishare_shop.Frame.MainFrameActivity;
import com.valnenix.ishare_shop.activity.AddBankCardActivity;
import com.valnenix.ishare_shop.activity.AlterPwActivity;
import com.valnenix.ishare_shop.activity.AnnualActivity;
import com.valnenix.ishare_shop.activity.AnnualDetialActivity;
import com.valnenix.ishare_shop.activity.MyBankCardActivity;
import com.valnenix.ishare_shop.activity.TryOutActivity;
import com.valnenix.ishare_shop.activity.WithDrawActivity;
import com.valnenix.ishare_shop.activity.WithDrawHisActivity;
import com.valnenix.ishare_shop.activity.ZFBpayActivty;
import com.valnenix.ishare_shop.wheeldialog.BankDialog;
import com.valnenix.ishare_shop.wxapi.WXPayActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import pay.PayClient;
import utils.widget.views.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawals, bank cards and the annual fee (jobs J42-J49). */
public class BankAndFeeJobsTest extends AppTest {

    /** Every job ends with its loading spinner closed, and the billing stand-in unpaid again. */
    @After
    public void noSpinnerLeft() throws Exception {
        // The flag is reset before the wait, so it is cleared even when the wait times out.
        setPaid(false);
        waitFor(() -> !spinnerShowing());
    }

    /** Only a test switches the billing stand-in to paid. */
    private static void setPaid(boolean paid) throws Exception {
        java.lang.reflect.Field field = PayClient.class.getDeclaredField("paid");
        field.setAccessible(true);
        // A null target works only because paid is static; reflection is used because the field
        // cannot be reached from here otherwise.
        field.setBoolean(null, paid);
    }

    private static ListView list(Activity activity, int id) throws Exception {
        ListView list = (ListView) activity.findViewById(id);
        // Cards and records are loaded on worker threads, so this waits for a non-empty adapter
        // before returning the list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so rows that are not on
        // screen, such as position 2, can still be read.
        return list.getAdapter().getView(position, null, list);
    }

    private static String hint(Activity activity, int id) {
        // String.valueOf turns a hint that is not yet set into "null" instead of throwing, so
        // waits on the hint can poll safely.
        return String.valueOf(((TextView) activity.findViewById(id)).getHint());
    }

    /** Waits for the screen that the given one starts once a reply arrives, and starts it. */
    private <T extends Activity> T nextAfterReply(Activity from) throws Exception {
        // The next screen is started only after the server has replied, so calling next right away
        // would find no intent and fail its assertion.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits until the pull-to-refresh frame is back at rest after a load, as it is by the time a user acts again. */
    private static void atRest(Activity activity) throws Exception {
        PtrFrameLayout frame = (PtrFrameLayout) activity.findViewById(R.id.ptrFrame);
        // A content top of 0 means the pull-to-refresh header has sprung back after the last load.
        waitFor(() -> !frame.isRefreshing() && frame.getContentView().getTop() == 0);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button's handler posts, such as the request that the
        // dialog confirms.
        idle();
    }

    /** The amount the withdrawal screen offers, from its hint "可提现N". */
    private double available() throws Exception {
        WithDrawActivity draw = start(WithDrawActivity.class);
        waitFor(() -> hint(draw, R.id.drawMoney).startsWith("可提现"));
        // Drops the three-character prefix: a hint of "可提现300.5" gives 300.5.
        return Double.parseDouble(hint(draw, R.id.drawMoney).substring(3));
    }

    private static void withdraw(WithDrawActivity draw, int card, String money, String password) throws Exception {
        // Selects a card by position, with the same value passed as the row id.
        list(draw, R.id.bankView).performItemClick(null, card, card);
        type(draw, R.id.drawMoney, money);
        type(draw, R.id.drawPw, password);
        click(draw, R.id.ok);
    }

    private static AnnualActivity loaded(AnnualActivity annual) throws Exception {
        // The period line contains "--" only once the start and end dates have loaded.
        waitFor(() -> text(annual, R.id.time).contains("--"));
        return annual;
    }

    /** Goods-balance payment: method, years, pay password, then the confirmation. */
    private static void payFromBalance(Activity screen, String years, String password) throws Exception {
        click(screen, R.id.good_c);
        // Passing null leaves the year box as it is; the trial screen calls use this.
        if (years != null) {
            type(screen, R.id.payNum, years);
        }
        type(screen, R.id.pw, password);
        click(screen, R.id.ok);
        // The pay request is sent only after the confirmation dialog's positive button is pressed.
        confirm();
    }

    @Test
    public void withdrawFromTheHomeTileToAChosenCardLowersTheAvailableAmount() throws Exception {
        login();
        // Read before anything else on the account changes, so the final check is a difference of
        // exactly 50.
        double before = available();
        MainFrameActivity main = start(MainFrameActivity.class);
        // The home screen's spinner covers its tiles until its loads have ended.
        workersEnded();
        waitFor(() -> !spinnerShowing());
        click(main, R.id.withdraw);
        WithDrawActivity draw = nextAfterReply(main);
        ListView cards = list(draw, R.id.bankView);
        assertEquals(2, cards.getAdapter().getCount());
        // Only two of the three cards are listed at first, and the link that would add a card
        // reads "show all" instead.
        assertEquals("显示全部", text(draw, R.id.addBankCar));
        click(draw, R.id.addBankCar);
        // Clicking the same link expands the list to the third card, which the withdrawal below
        // uses.
        assertEquals(3, cards.getAdapter().getCount());
        assertEquals("尾号9012", text(row(cards, 2), R.id.num));
        // 666888 is the seeded shop's pay password, used throughout the fee tests as well.
        withdraw(draw, 2, "50", "666888");
        waitForToast("提现申请已提交");
        assertTrue(draw.isFinishing());
        // Tolerance of 0.001 allows for double arithmetic on the parsed hints.
        assertEquals(before - 50, available(), 0.001);
    }

    @Test
    public void withdrawChecksTheFormAndShowsTheServersRefusal() throws Exception {
        login();
        WithDrawActivity draw = start(WithDrawActivity.class);
        ListView cards = list(draw, R.id.bankView);
        // The checks run in form order: card, amount, amount against available, then password.
        click(draw, R.id.ok);
        waitForToast("请选择银行卡！");
        cards.performItemClick(null, 0, 0);
        click(draw, R.id.ok);
        waitForToast("请输入提现金额！");
        // One more than the offered amount is refused locally, before any request is sent.
        type(draw, R.id.drawMoney, String.valueOf(Double.parseDouble(hint(draw, R.id.drawMoney).substring(3)) + 1));
        click(draw, R.id.ok);
        waitForToast("可提现金额不足！");
        // A lone "." is treated as no amount at all.
        type(draw, R.id.drawMoney, ".");
        click(draw, R.id.ok);
        waitForToast("请输入提现金额！");
        // the whole available amount may be withdrawn
        type(draw, R.id.drawMoney, hint(draw, R.id.drawMoney).substring(3));
        click(draw, R.id.ok);
        waitForToast("请输入提现密码！");
        type(draw, R.id.drawPw, "000000");
        click(draw, R.id.ok);
        // A wrong pay password is rejected by the server, and the screen stays open.
        waitForToast("提现密码错误");
        assertFalse(draw.isFinishing());

        login("13900000000", PASSWORD);
        WithDrawActivity none = start(WithDrawActivity.class);
        // The second seeded shop has no cards, so the card list is hidden and the add link opens
        // the card screen instead.
        waitFor(() -> none.findViewById(R.id.bankView).getVisibility() == View.GONE);
        click(none, R.id.addBankCar);
        assertTrue(next(none) instanceof MyBankCardActivity);

        // Only an offline load is exercised here; the test passes if the load's workers and
        // spinner finish without crashing.
        offline();
        start(WithDrawActivity.class);
        workersEnded();
        waitFor(() -> !spinnerShowing());
    }

    @Test
    public void withdrawalHistoryShowsTheWithdrawalJustMade() throws Exception {
        login();
        withdraw(start(WithDrawActivity.class), 1, "50", "666888");
        waitForToast("提现申请已提交");
        WithDrawActivity draw = start(WithDrawActivity.class);
        click(draw, R.id.his);
        WithDrawHisActivity his = next(draw);
        ListView rows = list(his, R.id.listView);
        // The new withdrawal is listed above the older -100 record already on the account.
        waitFor(() -> rows.getCount() == 2);
        assertEquals("中国建设银行", text(row(rows, 0), R.id.type_name));
        assertEquals("-50.0", text(row(rows, 0), R.id.money));
        assertEquals("-100.0", text(row(rows, 1), R.id.money));
        // the pull-up's load ends over half a second after the list's first load began
        Thread.sleep(600);
        pullUp(rows);
        // The pull-up returns no further rows, so the count stays at 2.
        waitFor(() -> rows.getCount() == 2);
        // Lets the pull-up's load finish and its posted work run before going offline.
        Thread.sleep(100);
        idle();

        offline();
        pullUp(rows);
        // An offline load-more empties the list instead of keeping the earlier rows.
        waitFor(() -> rows.getCount() == 0);
        atRest(his);
    }

    @Test
    public void bankCardsShowBankAddressAndLastFourDigits() throws Exception {
        login();
        MyBankCardActivity mine = start(MyBankCardActivity.class);
        ListView cards = list(mine, R.id.listView);
        waitFor(() -> cards.getCount() == 3);
        View second = row(cards, 1);
        assertEquals("中国建设银行", text(second, R.id.bankName));
        assertEquals("深圳科技园支行", text(second, R.id.bankAddress));
        // The row shows only the last four digits of the card number.
        assertEquals("5678", text(second, R.id.num));

        offline();
        pullDown(cards);
        // An offline refresh shows a failure toast and leaves the list empty.
        waitForToast("银行卡获取失败..退出重试");
        atRest(mine);
        assertEquals(0, cards.getCount());
    }

    @Test
    public void addCardWithTheBankWheelReloadsTheCardList() throws Exception {
        login();
        // The controller is kept so the card screen can be taken through a return to the
        // foreground later.
        ActivityController<MyBankCardActivity> controller = Robolectric.buildActivity(MyBankCardActivity.class).setup();
        MyBankCardActivity mine = controller.get();
        ListView cards = list(mine, R.id.listView);
        click(mine, R.id.add);
        AddBankCardActivity add = next(mine);
        click(add, R.id.chooseBank);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BankDialog);
        BankDialog banks = (BankDialog) ShadowDialog.getLatestDialog();
        ((WheelView) banks.findViewById(R.id.bankName)).setCurrentItem(2);
        banks.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals("招商银行", text(add, R.id.bank));
        fillCard(add, "6225880000007774");
        click(add, R.id.ok);
        waitForToast("添加成功...");
        assertTrue(add.isFinishing());
        atRest(mine);
        // The finished add screen does not refresh the card list directly; the list reloads when
        // its own screen is restarted and resumed.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> cards.getCount() == 4);
        // The new card is listed first, ahead of the three seeded ones.
        assertEquals("7774", text(row(cards, 0), R.id.num));
        assertEquals("招商银行", text(row(cards, 0), R.id.bankName));
    }

    private static void fillCard(AddBankCardActivity add, String number) {
        // Every value here is valid, so each check below can break exactly one field on top of it.
        type(add, R.id.name, "林小明");
        type(add, R.id.idCard, "44030519900101123X");
        type(add, R.id.num, number);
        type(add, R.id.phone, "13800000000");
        type(add, R.id.address, "深圳福田支行");
    }

    @Test
    public void addCardChecksEachFieldAndRefusesACardUnderReviewOrAlreadyAdded() throws Exception {
        login();
        AddBankCardActivity add = start(AddBankCardActivity.class);
        // a gallery picture that can't be read leaves the form open
        click(add, R.id.img1);
        // The picture chooser is a list dialog; item 1 is then answered with a file that does not
        // exist.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("missing.png"))));
        // The unreadable picture leaves the form open, so the first local check, the bank, still
        // applies.
        click(add, R.id.ok);
        waitForToast("请选择银行！");
        click(add, R.id.chooseBank);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BankDialog);
        // Confirming without turning the wheel picks its first bank.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals("中国工商银行", text(add, R.id.bank));
        // Each row holds a view id written as a string so it fits the array, a bad value for that
        // field, and the toast expected for it.
        String[][] steps = {{R.id.name + "", "", "请输入持卡人姓名！"}, {R.id.idCard + "", "4403051990", "请输入正确的身份证号！"},
                {R.id.num + "", "6225880000007775", "请输入正确的银行卡！"}, {R.id.phone + "", "1380000", "请填写真确格式的手机号码！"},
                {R.id.address + "", " ", "请输入详细地址！"}};
        for (String[] step : steps) {
            // The whole form is refilled before each bad value, so only one field fails per round.
            fillCard(add, "6225880000007774");
            type(add, Integer.parseInt(step[0]), step[1]);
            click(add, R.id.ok);
            waitForToast(step[2]);
        }
        // This number belongs to a card already on the account, the one ending 5678.
        fillCard(add, "6217000000305678");
        click(add, R.id.ok);
        waitForToast("此卡号已添加...");
        assertFalse(add.isFinishing());
        fillCard(add, "6225880000007774");
        click(add, R.id.ok);
        waitForToast("添加成功...");
        AddBankCardActivity again = start(AddBankCardActivity.class);
        click(again, R.id.chooseBank);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
        fillCard(again, "6225880000007774");
        click(again, R.id.ok);
        // The same number entered again after a successful add is reported as under review rather
        // than as a duplicate.
        waitForToast("此卡号正在审核中...");
    }

    @Test
    public void deleteCardAfterConfirmingReloadsTheList() throws Exception {
        login();
        MyBankCardActivity mine = start(MyBankCardActivity.class);
        ListView cards = list(mine, R.id.listView);
        waitFor(() -> cards.getCount() == 3);
        // The list must be at rest before the row's delete button is tapped.
        atRest(mine);
        row(cards, 0).findViewById(R.id.del).performClick();
        assertEquals("是否要删除?", message());
        confirm();
        waitForToast("删除成功！");
        // After the reload, the former second card is listed first.
        waitFor(() -> cards.getCount() == 2);
        assertEquals("中国建设银行", text(row(cards, 0), R.id.bankName));
    }

    @Test
    public void annualFeeFromTheGoodsBalanceExtendsTheFeeAndLowersTheBalance() throws Exception {
        login();
        double before = available();
        AnnualActivity annual = loaded(start(AnnualActivity.class));
        assertEquals("200", text(annual, R.id.price1));
        assertEquals("300", text(annual, R.id.price2));
        String[] period = text(annual, R.id.time).split("--");
        String[] end = period[1].split("\\.");
        // The expected end date comes from the loaded period "start--end": the end's year goes up
        // by 2 while its month and day stay the same.
        String extended = period[0] + "--" + (Integer.parseInt(end[0]) + 2) + "." + end[1] + "." + end[2];
        type(annual, R.id.payNum, "2");
        // Two years at the first price of 200 gives 400.
        assertEquals("总支付:￥400", text(annual, R.id.money));
        assertEquals(extended, text(annual, R.id.time));
        // The password hint appears only after the screen's pay-password check has finished, so
        // paying earlier would race it.
        waitFor(() -> "请输入支付密码".equals(hint(annual, R.id.pw)));
        // Null keeps the 2 already typed into the year box.
        payFromBalance(annual, null, "666888");
        waitForToast("支付成功！");
        // With no year count the line shows the loaded end date: the new one once the screen has
        // reloaded, which then checks the pay password again.
        type(annual, R.id.payNum, "");
        waitFor(() -> extended.equals(text(annual, R.id.time)));
        workersEnded();
        assertEquals(extended, text(loaded(start(AnnualActivity.class)), R.id.time));
        // The fee is taken from the same balance that withdrawals use.
        assertEquals(before - 400, available(), 0.001);
    }

    @Test
    public void annualFeeChecksTheFormAndTheServersRefusals() throws Exception {
        login();
        AnnualActivity annual = loaded(start(AnnualActivity.class));
        click(annual, R.id.ok);
        waitForToast("请选择支付方式！");
        click(annual, R.id.good_c);
        click(annual, R.id.ok);
        waitForToast("请输入支付年份！");
        type(annual, R.id.payNum, "1");
        click(annual, R.id.ok);
        waitForToast("请输入支付密码！");
        waitFor(() -> "请输入支付密码".equals(hint(annual, R.id.pw)));
        // The years are typed again because payFromBalance fills the box only when a value is
        // given.
        payFromBalance(annual, "1", "000000");
        waitForToast("支付密码错误！");
        payFromBalance(annual, "99", "666888");
        // Ninety-nine years costs more than the withdrawable balance, so the server refuses it.
        waitForToast("您的可提现货款不足！");

        login("13900000000", PASSWORD);
        AnnualActivity initial = loaded(start(AnnualActivity.class));
        // the pay-password check's spinner covers the form until the check has ended
        workersEnded();
        waitFor(() -> !spinnerShowing());
        payFromBalance(initial, "1", "123456");
        // The second shop still has the initial pay password 123456, so a prompt to change it
        // appears instead of a payment.
        assertEquals("你的提现密码为初始密码123456?\n请及时修改", message());
        confirm();
        // Confirming that prompt opens the pay-password screen.
        assertTrue(next(initial) instanceof AlterPwActivity);
    }

    @Test
    public void annualFeeByAlipayIsPaidOnlyOnceTheBillingServicePays() throws Exception {
        login();
        AnnualActivity annual = loaded(start(AnnualActivity.class));
        click(annual, R.id.zfb_c);
        type(annual, R.id.payNum, "1");
        click(annual, R.id.ok);
        ZFBpayActivty pay = nextAfterReply(annual);
        // One year at the first price is 200.
        assertEquals("￥200", text(pay, R.id.money));
        assertTrue(text(pay, R.id.orderNum).length() > 0);
        click(pay, R.id.ok);
        // While paid is false, confirming leaves the order unpaid and the screen open.
        waitForToast("支付未完成，年费尚未支付！");
        assertEquals("未支付", text(pay, R.id.state));
        assertFalse(pay.isFinishing());

        // Once the flag is set, the same button completes the payment.
        setPaid(true);
        click(pay, R.id.ok);
        waitForToast("支付成功！");
        assertTrue(pay.isFinishing());
        click(annual, R.id.detial);
        ListView records = list(next(annual), R.id.listView);
        assertEquals("支付宝", text(row(records, 0), R.id.type_name));
        // The history lists the Alipay payment first, as a negative amount.
        assertEquals("-200", text(row(records, 0), R.id.money));
    }

    @Test
    public void feeTrialByWeChatOpensThePayScreenAndByGoodsBalanceIsPaid() throws Exception {
        login();
        AnnualActivity annual = loaded(start(AnnualActivity.class));
        click(annual, R.id.tryOut);
        TryOutActivity trial = next(annual);
        assertEquals("10", text(trial, R.id.price));
        // Characters 5 to 15 of the annual period line hold its start date; the dots are swapped
        // for dashes to match the trial line's format.
        String from = text(annual, R.id.time).substring(5, 15).replace('.', '-');
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(from));
        // The trial period must end exactly one calendar month after the start date.
        month.add(java.util.Calendar.MONTH, 1);
        assertEquals("生效时间：" + from + "--" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(month.getTime()),
                text(trial, R.id.time));

        click(trial, R.id.wx_c);
        click(trial, R.id.ok);
        WXPayActivity pay = nextAfterReply(trial);
        assertEquals("微信支付", text(pay, R.id.title));
        assertEquals("￥10", text(pay, R.id.money));
        // The WeChat screen only shows the amount; going back leaves the trial screen open for the
        // balance payment below.
        click(pay, R.id.back);

        payFromBalance(trial, null, "666888");
        waitForToast("支付成功！");
        assertTrue(trial.isFinishing());
        click(annual, R.id.detial);
        View record = row(list(next(annual), R.id.listView), 0);
        assertEquals("货款", text(record, R.id.type_name));
        assertEquals("-10", text(record, R.id.money));
    }

    @Test
    public void feeTrialChecksTheFormAndThePayPassword() throws Exception {
        login();
        AnnualActivity annual = loaded(start(AnnualActivity.class));
        click(annual, R.id.tryOut);
        TryOutActivity trial = next(annual);
        click(trial, R.id.ok);
        waitForToast("请选择支付方式！");
        click(trial, R.id.good_c);
        click(trial, R.id.ok);
        waitForToast("请输入支付密码！");
        // A wrong pay password is refused, and the trial screen stays open.
        payFromBalance(trial, null, "000000");
        waitForToast("支付密码错误！");
        assertFalse(trial.isFinishing());

        // The offline attempt passes if its worker thread and spinner end without a crash.
        offline();
        payFromBalance(trial, null, "666888");
        workersEnded();
        waitFor(() -> !spinnerShowing());
    }

    @Test
    public void feeHistoryListsThePaymentJustMadeAndLoadsMore() throws Exception {
        login();
        AnnualActivity annual = loaded(start(AnnualActivity.class));
        waitFor(() -> "请输入支付密码".equals(hint(annual, R.id.pw)));
        payFromBalance(annual, "1", "666888");
        waitForToast("支付成功！");
        click(annual, R.id.detial);
        ListView records = list(next(annual), R.id.listView);
        // The first page holds 15 records, with the new payment at the top.
        waitFor(() -> records.getCount() == 15);
        View first = row(records, 0);
        assertEquals("货款", text(first, R.id.type_name));
        assertEquals("-200", text(first, R.id.money));
        // isShown needs a row attached to the list, so the on-screen child is used here instead of
        // a fresh row from the adapter.
        View shown = records.getChildAt(0);
        assertTrue(shown.findViewById(R.id.goods_reason).isShown());
        assertTrue(text(shown, R.id.goods_reason).startsWith("有效期："));
        // The history screen was never kept in a variable, so it is recovered from the list's
        // context.
        atRest((Activity) records.getContext());
        pullUp(records);
        // The pull-up adds a second page of two records.
        waitFor(() -> records.getCount() == 17);

        offline();
        pullUp(records);
        // An offline load-more shows a failure toast, and the frame is then left to come back to
        // rest.
        waitForToast("数据获取失败！");
        atRest((Activity) records.getContext());
    }
}
