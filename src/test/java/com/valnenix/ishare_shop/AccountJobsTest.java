/*
 * Drives the shop app's account screens through Robolectric against the server that AppTest
 * starts: the guide, login, registration, password recovery, login and pay password changes,
 * logout and the back-key exit. Each test reaches its screen with start, next or loginScreen,
 * fills fields with type and presses with tap. Each assertion then reads exactly one message: tap
 * clears ShadowToast, clicks, and returns the first toast that appears afterwards. SMS codes live
 * on the server and are read back with server.lastCode, so getCode must succeed for a phone before
 * its code can be typed. Several tests end by waiting for the latest dialog to close, because a
 * loading spinner can still be open after its toast.
 */
package com.valnenix.ishare_shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.ishare_shop.Frame.MainFrameActivity;
import com.valnenix.ishare_shop.activity.AggreMentActivity;
import com.valnenix.ishare_shop.activity.Alter2PwActivity;
import com.valnenix.ishare_shop.activity.AlterLwActivity;
import com.valnenix.ishare_shop.activity.AlterPwActivity;
import com.valnenix.ishare_shop.activity.GetPwActivity;
import com.valnenix.ishare_shop.activity.GuideActivity;
import com.valnenix.ishare_shop.activity.LogInActivity;
import com.valnenix.ishare_shop.activity.SetActivity;

import data.BaseDataService;
import data.Data;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.SharedPreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTest {
    /**
     * A phone the server does not know at the start of a test: getCode for it succeeds, while
     * getCode for PHONE is refused as already registered.
     */
    private static final String NEW_PHONE = "13500000000";

    @Test
    public void guideShowsTheServersThreePagesAndRemembersItWasSeen() throws Exception {
        GuideActivity guide = start(GuideActivity.class);
        ImageView one = (ImageView) guide.findViewById(R.id.one), two = (ImageView) guide.findViewById(R.id.two);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        ImageView three = (ImageView) guide.findViewById(R.id.three);
        // The pictures arrive asynchronously, so the test waits until all three pages hold a
        // drawable before tapping the last one.
        waitFor(() -> one.getDrawable() != null && two.getDrawable() != null && three.getDrawable() != null);
        three.performClick();
        // Tapping the last page stores "0000" under "guide"; loginScreen writes the same value to
        // skip the guide.
        assertEquals("0000", SharedPreferencesUtils.get(app(), "guide", ""));
        assertEquals(LogInActivity.class.getName(), opened(guide));
    }

    @Test
    public void logInWithRememberSavesTheShopForTheNextStart() throws Exception {
        LogInActivity login = loginScreen();
        View form = tab(login, 0);
        // Ticking the remember box is the only difference from the next test's successful login,
        // and it decides whether userId ends up in preferences.
        form.findViewById(R.id.auto).performClick();
        type(form, R.id.logonPhone, PHONE);
        type(form, R.id.logonPw, PASSWORD);
        assertEquals("登录成功!", tap(form, R.id.ok));
        // The screen finishes only after the server's reply has been handled, so this wait also
        // covers the worker thread.
        waitFor(() -> login.isFinishing());
        assertEquals(MainFrameActivity.class.getName(), opened(login));
        assertEquals("小林便利店", Data.getInstance().userInfo.getUserName());
        assertEquals("2", SharedPreferencesUtils.get(app(), "userId", ""));
        // The spinner is captured after the toast, so the wait targets the dialog opened by this
        // login and no spinner is left open for the next test.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
    }

    @Test
    public void logInRefusesBadInputAndWrongPasswordAndForgetsWithoutRemember() throws Exception {
        LogInActivity login = loginScreen();
        View form = tab(login, 0);
        // A seven-digit number fails the local phone-format check, so no request is sent.
        type(form, R.id.logonPhone, "1380000");
        type(form, R.id.logonPw, PASSWORD);
        assertEquals("请输入正确的手机号！!", tap(form, R.id.ok));
        type(form, R.id.logonPhone, PHONE);
        // A single space is treated the same as an empty password.
        type(form, R.id.logonPw, " ");
        assertEquals("请输入登录密码！!", tap(form, R.id.ok));
        type(form, R.id.logonPw, "abc999");
        assertEquals("登录失败，请检查账号和密码!", tap(form, R.id.ok));
        assertFalse(login.isFinishing());
        // The refused request's spinner must close before the retry, so the second attempt starts
        // from a form at rest.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
        type(form, R.id.logonPw, PASSWORD);
        assertEquals("登录成功!", tap(form, R.id.ok));
        waitFor(() -> login.isFinishing());
        // Without the remember box, a successful login leaves userId unset, so the empty default
        // comes back.
        assertEquals("", SharedPreferencesUtils.get(app(), "userId", ""));
    }

    @Test
    public void registerWithCodeAndInviterSignsTheNewShopIn() throws Exception {
        LogInActivity login = loginScreen();
        View form = tab(login, 1);
        type(form, R.id.phoneNum, NEW_PHONE);
        // The code has to be requested first; until then the server holds no code for NEW_PHONE
        // that lastCode could return.
        assertEquals("验证码获取成功!", tap(form, R.id.getCode));
        fillRegistration(form, server.lastCode(NEW_PHONE));
        // The invite field takes an existing shop's phone, here the seeded PHONE.
        type(form, R.id.inviteCode, PHONE);
        assertEquals("注册成功", tap(form, R.id.ok));
        waitFor(() -> login.isFinishing());
        assertEquals(MainFrameActivity.class.getName(), opened(login));
        assertEquals(NEW_PHONE, Data.getInstance().userInfo.getLoginName());
        // its phone is the code that its own invite link carries
        assertEquals(NEW_PHONE, Data.getInstance().userInfo.getPhone());
        // Registration writes the new shop's userId to preferences even though this test never
        // touches the remember box.
        assertEquals(Data.getInstance().userInfo.getUserId(), SharedPreferencesUtils.get(app(), "userId", ""));
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
    }

    @Test
    public void registerChecksEachFieldTheCodeAndTheServersRefusals() throws Exception {
        View form = tab(loginScreen(), 1);
        type(form, R.id.phoneNum, "123");
        assertEquals("请输入正确的手机号!", tap(form, R.id.ok));
        // A refused phone number is also cleared from its field, so later steps must type it
        // again.
        assertEquals("", text(form, R.id.phoneNum));
        type(form, R.id.phoneNum, PHONE);
        assertEquals("该手机号码已注册!", tap(form, R.id.getCode));
        type(form, R.id.phoneNum, NEW_PHONE);
        assertEquals("请输入验证码!", tap(form, R.id.ok));
        // Any four digits get past the local code check; the real code is only checked by the
        // server further on.
        type(form, R.id.authCode, "1234");
        type(form, R.id.registerPw, "abc");
        assertEquals("请输入6到16位，数字加拼音!", tap(form, R.id.ok));
        type(form, R.id.registerPw, PASSWORD);
        assertEquals("请确认密码!", tap(form, R.id.ok));
        type(form, R.id.surePw, "abc124");
        assertEquals("前后密码不一致，请重新输入!", tap(form, R.id.ok));
        type(form, R.id.surePw, PASSWORD);
        // Every local check passes here, but no code was ever requested for NEW_PHONE, so the
        // server refuses the phone; this step depends on coming before the getCode on the next
        // line.
        assertEquals("手机号错误!", tap(form, R.id.ok));
        assertEquals("验证码获取成功!", tap(form, R.id.getCode));
        // Once a code has been sent, the typed "0000" is compared with it and refused.
        type(form, R.id.authCode, "0000");
        assertEquals("验证码错误!", tap(form, R.id.ok));
        fillRegistration(form, server.lastCode(NEW_PHONE));
        type(form, R.id.inviteCode, "13000000000");
        // An inviter phone unknown to the server is refused, and the invite field is cleared, so
        // the submits below go out without an inviter.
        assertEquals("邀请码或手机号错误!", tap(form, R.id.ok));
        assertEquals("", text(form, R.id.inviteCode));
        // Registers NEW_PHONE directly through BaseDataService, bypassing the form, so the next
        // submit meets the duplicate-user refusal.
        BaseDataService.setRegister(NEW_PHONE, PASSWORD, "");
        assertEquals("此用户已存在!", tap(form, R.id.ok));
        assertEquals("", text(form, R.id.phoneNum));
        // The duplicate refusal cleared the phone field, so the phone is retyped and the code
        // refilled before the offline attempt.
        type(form, R.id.phoneNum, NEW_PHONE);
        fillRegistration(form, server.lastCode(NEW_PHONE));
        // From here on, requests go to a port where nothing listens, so registration fails with
        // the retry message instead of a server answer.
        offline();
        assertEquals("注册失败,请稍后再试！", tap(form, R.id.ok));
        waitFor(() -> !spinnerShowing());
        // A fresh login screen shows that getCode also reports a network failure and closes its
        // spinner.
        View again = tab(loginScreen(), 1);
        type(again, R.id.phoneNum, NEW_PHONE);
        assertEquals("验证码获取失败,请稍后再试！", tap(again, R.id.getCode));
        waitFor(() -> !spinnerShowing());
    }

    @Test
    public void agreementLinkShowsTheAgreement() throws Exception {
        LogInActivity login = loginScreen();
        tab(login, 1).findViewById(R.id.aggrement).performClick();
        AggreMentActivity agreement = next(login);
        // shows searches the whole decor view tree for a TextView holding the agreement string
        // resource.
        assertTrue(shows(agreement.getWindow().getDecorView(), agreement.getString(R.string.aggrement)));
    }

    @Test
    public void recoveredPasswordComesBackIntoTheLoginFormAndSignsIn() throws Exception {
        LogInActivity login = loginScreen();
        View form = tab(login, 0);
        form.findViewById(R.id.forgetPw).performClick();
        // peek leaves the intent queued, so next can still start the recovery screen; the same
        // intent is needed later to hand back the result.
        Intent asked = shadowOf(login).peekNextStartedActivity();
        GetPwActivity recover = next(login);
        type(recover, R.id.phoneNum, PHONE);
        assertEquals("验证码获取成功!", tap(recover, R.id.getCode));
        type(recover, R.id.authCode, server.lastCode(PHONE));
        type(recover, R.id.logonPw, "new789");
        type(recover, R.id.surePw, "new789");
        assertEquals("密码找回成功!请登录", tap(recover, R.id.ok));
        waitFor(() -> recover.isFinishing());
        // A recovery screen started by hand does not return its result to the login screen, so the
        // test delivers the result code and intent itself; the login form then shows the phone and
        // new password.
        shadowOf(login).receiveResult(asked, shadowOf(recover).getResultCode(), shadowOf(recover).getResultIntent());
        assertEquals(PHONE, text(form, R.id.logonPhone));
        assertEquals("new789", text(form, R.id.logonPw));
        assertEquals("登录成功!", tap(form, R.id.ok));
    }

    @Test
    public void recoveryChecksEachFieldTheCodeAndAnUnknownPhone() throws Exception {
        GetPwActivity recover = start(GetPwActivity.class);
        type(recover, R.id.phoneNum, "123");
        assertEquals("请输入正确的手机号!", tap(recover, R.id.ok));
        assertEquals("", text(recover, R.id.phoneNum));
        type(recover, R.id.phoneNum, NEW_PHONE);
        assertEquals("请输入验证码!", tap(recover, R.id.ok));
        type(recover, R.id.authCode, "0000");
        assertEquals("请输入密码!", tap(recover, R.id.ok));
        type(recover, R.id.logonPw, "new789");
        assertEquals("请确认密码!", tap(recover, R.id.ok));
        type(recover, R.id.surePw, "new780");
        assertEquals("前后密码不一致，请重新输入!", tap(recover, R.id.ok));
        type(recover, R.id.surePw, "new789");
        // A code was typed but never requested for this phone, so the server refuses the phone
        // itself.
        assertEquals("手机号错误!", tap(recover, R.id.ok));
        assertEquals("验证码获取成功!", tap(recover, R.id.getCode));
        // "0000" is still in the code box and does not match the code that was just sent.
        assertEquals("验证码错误!", tap(recover, R.id.ok));
        type(recover, R.id.authCode, server.lastCode(NEW_PHONE));
        // NEW_PHONE has no account, so even with the right code the recovery fails, the phone
        // field is cleared and the screen stays open.
        assertEquals("密码找回失败!请重试", tap(recover, R.id.ok));
        assertEquals("", text(recover, R.id.phoneNum));
        assertFalse(recover.isFinishing());
    }

    @Test
    public void eachVoiceCodeLinkPlacesACall() throws Exception {
        View register = tab(loginScreen(), 1);
        type(register, R.id.phoneNum, NEW_PHONE);
        assertTrue(voiceCall(register, NEW_PHONE));
        GetPwActivity recover = start(GetPwActivity.class);
        type(recover, R.id.phoneNum, PHONE);
        assertTrue(voiceCall(recover.getWindow().getDecorView(), PHONE));
        // A signed-in shop is needed first: AlterPwActivity fills its phone field from the
        // session, as changePayPasswordWithTheSmsCode checks.
        login();
        assertTrue(voiceCall(start(AlterPwActivity.class).getWindow().getDecorView(), PHONE));
    }

    @Test
    public void changeLoginPasswordFromSettings() throws Exception {
        login();
        SetActivity set = start(SetActivity.class);
        click(set, R.id.alterPw);
        Alter2PwActivity menu = next(set);
        click(menu, R.id.alterLw);
        AlterLwActivity change = next(menu);
        type(change, R.id.oldLw, PASSWORD);
        type(change, R.id.newLw, "new789");
        type(change, R.id.surelw, "new789");
        assertEquals("登录密码修改成功！", tap(change, R.id.ok));
        assertTrue(change.isFinishing());
        // Signs in again with the new password straight through BaseDataService, which shows the
        // server itself now holds the change; "2" is the seeded shop's userId.
        assertEquals("2", login(PHONE, "new789").getUserId());
    }

    @Test
    public void changeLoginPasswordChecksTheFieldsAndTheOldPassword() throws Exception {
        login();
        AlterLwActivity change = start(AlterLwActivity.class);
        // With every box empty, the old password is the first field checked.
        assertEquals("请输入旧的登录密码！", tap(change, R.id.ok));
        type(change, R.id.oldLw, "abc999");
        type(change, R.id.newLw, "new");
        assertEquals("请输入6到16位，数字加拼音!", tap(change, R.id.ok));
        type(change, R.id.newLw, "new789");
        assertEquals("请输入确认密码！", tap(change, R.id.ok));
        type(change, R.id.surelw, "new780");
        assertEquals("请重新输入确认密码！", tap(change, R.id.ok));
        type(change, R.id.surelw, "new789");
        // Once the local checks pass, only the server can reject the old password; it then clears
        // that box and keeps the screen open.
        assertEquals("旧密码错误，请重试！", tap(change, R.id.ok));
        assertEquals("", text(change, R.id.oldLw));
        assertFalse(change.isFinishing());
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
    }

    @Test
    public void changePayPasswordWithTheSmsCode() throws Exception {
        // Uses the second seeded shop instead of PHONE.
        login("13900000000", PASSWORD);
        Alter2PwActivity menu = start(Alter2PwActivity.class);
        click(menu, R.id.alterPw);
        AlterPwActivity change = next(menu);
        assertEquals("13900000000", text(change, R.id.phoneNum));
        assertEquals("验证码获取成功!", tap(change, R.id.getCode));
        type(change, R.id.authCode, server.lastCode("13900000000"));
        type(change, R.id.payPw, "135790");
        type(change, R.id.surePw, "135790");
        assertEquals("密码修改成功!", tap(change, R.id.ok));
        assertTrue(change.isFinishing());
        // A successful change also raises the shared Data.isChange flag, which AppTest resets
        // after each test.
        assertTrue(Data.getInstance().isChange);
        // Queries the server directly for userId "3"'s pay-password state and expects code 103
        // after the change.
        assertEquals(103, BaseDataService.checkPayPwd("3").getInt("code"));
    }

    @Test
    public void changePayPasswordChecksTheBoxesAndTheCode() throws Exception {
        login();
        AlterPwActivity change = start(AlterPwActivity.class);
        assertEquals("请输入验证码!", tap(change, R.id.ok));
        type(change, R.id.authCode, "0000");
        assertEquals("请输入密码!", tap(change, R.id.ok));
        type(change, R.id.payPw, "135790");
        assertEquals("请确认密码!", tap(change, R.id.ok));
        type(change, R.id.surePw, "135791");
        // A mismatch between the two boxes and the value 123456 both produce this same message, so
        // both cases are exercised.
        assertEquals("前后密码不一致或密码为123456，请重新输入!", tap(change, R.id.ok));
        type(change, R.id.payPw, "123456");
        type(change, R.id.surePw, "123456");
        assertEquals("前后密码不一致或密码为123456，请重新输入!", tap(change, R.id.ok));
        type(change, R.id.payPw, "135790");
        type(change, R.id.surePw, "135790");
        // No code was requested on this screen yet, so the server refuses the phone.
        assertEquals("手机号错误!", tap(change, R.id.ok));
        assertEquals("验证码获取成功!", tap(change, R.id.getCode));
        assertEquals("验证码错误!", tap(change, R.id.ok));
        assertFalse(change.isFinishing());
        // A second screen is started before going offline, because offline changes the base URL
        // for every request until the test ends.
        AlterPwActivity again = start(AlterPwActivity.class);
        offline();
        assertEquals("验证码获取失败,请稍后再试！", tap(again, R.id.getCode));
        waitFor(() -> !spinnerShowing());
    }

    @Test
    public void logOutFromSettingsForgetsTheShop() throws Exception {
        SharedPreferencesUtils.put(app(), "guide", "0000");
        // Saves the userId as a remembered login would, so the test can check that logout removes
        // it.
        SharedPreferencesUtils.put(app(), "userId", login().getUserId());
        MainFrameActivity main = start(MainFrameActivity.class);
        click(main, R.id.set);
        SetActivity set = next(main);
        click(set, R.id.logOut);
        // Logging out closes the main screen as well as settings, then opens the login screen.
        assertTrue(main.isFinishing() && set.isFinishing());
        assertEquals("", SharedPreferencesUtils.get(app(), "userId", ""));
        LogInActivity login = next(set);
        assertFalse(login.isFinishing());
        // The in-memory session is dropped along with the saved userId.
        assertEquals(null, Data.getInstance().userInfo);
    }

    @Test
    public void backOnTheMainScreenAsksBeforeClosingEveryScreen() throws Exception {
        login();
        MainFrameActivity main = start(MainFrameActivity.class);
        SetActivity set = start(SetActivity.class);
        // Back on a screen other than the main one simply finishes it, with no dialog.
        back(set);
        assertTrue(set.isFinishing());
        back(main);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否要退出《爱分享·商家》？", text(ask.getWindow().getDecorView(), android.R.id.message));
        assertFalse(main.isFinishing());
        // The negative button dismisses the question and the main screen stays open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        // Another screen is opened first so the positive answer can be seen closing every screen,
        // not only the main one.
        Alter2PwActivity menu = start(Alter2PwActivity.class);
        back(main);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing() && menu.isFinishing());
    }

    private LogInActivity loginScreen() {
        SharedPreferencesUtils.put(app(), "guide", "0000");
        return start(LogInActivity.class);
    }

    /** The login (0) or register (1) tab's form, chosen as a finger would. */
    private static View tab(LogInActivity login, int index) {
        click(login, index == 0 ? R.id.logOn : R.id.register);
        // get(index) assumes the fragment manager lists the login form at 0 and the register form
        // at 1, matching the tab order.
        return login.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static void fillRegistration(View form, String code) {
        type(form, R.id.authCode, code);
        type(form, R.id.registerPw, PASSWORD);
        type(form, R.id.surePw, PASSWORD);
    }

    private static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** Taps the view and returns the first toast that the tap brings. */
    private static String tap(View root, int id) throws Exception {
        // Clearing first means a toast left over from an earlier step cannot satisfy the wait
        // below.
        ShadowToast.reset();
        root.findViewById(id).performClick();
        // The toast often comes from a worker thread's reply, so the main looper is run until one
        // appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static String tap(Activity activity, int id) throws Exception {
        return tap(activity.getWindow().getDecorView(), id);
    }

    private static String opened(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a later next on the same
        // screen finds nothing.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void back(Activity activity) {
        // Sends a full key press, down then up, as a device would, and then idles so any dialog or
        // finish posted by the handler takes effect.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static boolean shows(View view, String text) {
        // Depth-first search: a TextView whose text equals the target ends the search; otherwise
        // every child of a ViewGroup is visited in turn.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps the "no code?" link; true when it says a call comes and the server placed one. */
    private static boolean voiceCall(View root, String phone) throws Exception {
        // The server reports a placed call only by printing "Voice call to" followed by the phone,
        // so System.out is captured in UTF-8 during the tap.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            return "请等待系统来电!".equals(tap(root, R.id.otherCode))
                    && log.toString("UTF-8").contains("Voice call to " + phone);
        } finally {
            // The original stream is restored even when tap's wait times out, so later output is
            // not swallowed.
            System.setOut(out);
        }
    }
}
