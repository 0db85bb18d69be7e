/*
 * Robolectric tests that drive the shop's community screens: fans, customer reviews, invite
 * sharing and history, feedback, and platform and area statistics. Each test logs in through
 * AppTest's helpers, starts a screen, waits for its asynchronous load to fill the views, then
 * checks the text, images, started intents or toasts. Most tests end with assertNoSpinner, so a
 * screen that has finished its work may not leave a progress indicator up. The statistics tests
 * read their expected figures from BaseDataService directly, so they follow whatever the stub data
 * returns rather than fixed numbers.
 */
package com.valnenix.ishare_shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valnenix.ishare_shop.activity.AreaInfoActivity;
import com.valnenix.ishare_shop.activity.FeedBackActivity;
import com.valnenix.ishare_shop.activity.InviteHistoryActivity;
import com.valnenix.ishare_shop.activity.MyEvaActivity;
import com.valnenix.ishare_shop.activity.MyFansActivity;
import com.valnenix.ishare_shop.activity.PhotoViewActivity;
import com.valnenix.ishare_shop.activity.ShareActivity;
import com.valnenix.ishare_shop.activity.SysInfoActivity;

import config.Define;

import data.BaseDataService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunityJobsTest extends AppTest {

    @Test
    public void myFansShowsTheInviterAndTheFansOfThreeLevelsInTwoGroupsThatFold() throws Exception {
        login();
        MyFansActivity fans = start(MyFansActivity.class);
        ExpandableListView list = (ExpandableListView) fans.findViewById(R.id.listView);
        // The list is read only after it has an adapter; reading the header views before the load
        // has arrived would see them still empty.
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals("阿芳水果店", text(fans, R.id.name));
        assertEquals("13900000000", text(fans, R.id.phone));
        assertEquals("我的粉丝(12)", text(fans, R.id.sum));
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Group views are built straight from the adapter with no recycled view, so they can be
        // read whether or not the groups are laid out on screen.
        assertEquals("商家 (2)", text(groups.getGroupView(0, false, null, list), R.id.num));
        assertEquals("用户 (10)", text(groups.getGroupView(1, false, null, list), R.id.num));
        // shops: 晨光文具 invited by the shop, 好邻居洗衣 three levels down
        View third = groups.getChildView(0, 1, false, null, list);
        assertEquals("好邻居洗衣", text(third, R.id.name));
        // The expected colour is taken from the AppButtonG resource rather than written as a
        // literal, so the check stays in step with the resource.
        assertEquals(app().getResources().getColor(R.color.AppButtonG),
                ((ColorDrawable) third.findViewById(R.id.view).getBackground()).getColor());
        // Both groups are expanded first so the click on R.id.show is seen to fold them; with
        // nothing expanded the assertFalse below would pass without proving anything.
        list.expandGroup(0);
        list.expandGroup(1);
        click(fans, R.id.show);
        assertFalse(list.isGroupExpanded(0) || list.isGroupExpanded(1));
        assertNoSpinner();
    }

    @Test
    public void customerReviewsShowTheScoreAndPagesOfReviewsWhosePhotosOpenTheViewer() throws Exception {
        login();
        MyEvaActivity eva = start(MyEvaActivity.class);
        ListView list = (ListView) eva.findViewById(R.id.listView);
        // This waits for both eight adapter rows and at least one laid-out child, because
        // getChildAt(0) below needs a real row view.
        waitFor(() -> list.getCount() == 8 && list.getChildCount() > 0);
        assertEquals("4.2", text(eva, R.id.score));
        // A score of 4.2 shows the fourth star with the def image and the fifth with
        // near_shop_star_b.
        assertStar(eva, R.id.img4, R.mipmap.def);
        assertStar(eva, R.id.img5, R.mipmap.near_shop_star_b);
        View first = list.getChildAt(0);
        assertEquals("张三", text(first, R.id.name));
        assertEquals("东西很全，送货很快。", text(first, R.id.comment));
        // Only the length of the time text is checked, which fixes its width at ten characters
        // without tying the test to a date.
        assertEquals(10, text(first, R.id.time).length());
        first.findViewById(R.id.img1).performClick();
        Intent photos = shadowOf(eva).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photos.getComponent().getClassName());
        // The viewer receives all of the review's pictures as one comma-joined string in the "img"
        // extra.
        assertEquals("goods1.png,photo.png", photos.getStringExtra("img"));
        // Pulling up loads the next page, which takes the count from 8 to 9.
        pullUp(list);
        waitFor(() -> list.getCount() == 9);
        offline(); // a refresh that fails leaves none of the old rows
        pullDown(list);
        waitFor(() -> list.getCount() == 0);
        assertNoSpinner();
    }

    @Test
    public void shareShowsThePointsAndTheInviteQrCodeAndSharesTheInviteText() throws Exception {
        // this shop's contact phone (13900000009) is not its login phone
        login("13900000000", PASSWORD);
        ShareActivity share = start(ShareActivity.class);
        ImageView code = (ImageView) share.findViewById(R.id.myQrCode);
        waitFor(() -> code.getVisibility() == View.VISIBLE);
        assertEquals("注册就送100积分，邀请再送50积分", text(share, R.id.text));
        // The link carries the contact phone, not the login phone used above.
        String link = Define.BASEADDRIMGUM + "fenxiang/invite.html?phone=13900000009";
        // The QR image is decoded back with ZXing from its raw pixels, so the test checks the
        // exact payload rather than only that an image was set.
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        click(share, R.id.share);
        // The chooser is started after the click's work completes, so the test polls with peek
        // before taking the intent off the queue.
        waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the assertion message so a failure prints the whole share text.
        assertTrue(text, text.startsWith("邀请商家入驻 一起赚积分\n好友扫码注册成为商家") && text.endsWith(link));
        assertNoSpinner();
        // a friend signs up with the code that the link carries
        String inviteCode = link.substring(link.indexOf("phone=") + 6);
        assertEquals(100, BaseDataService.setRegister("13500000000", PASSWORD, inviteCode).getInt("code"));
    }

    @Test
    public void inviteHistoryOpensFromTheShareScreenAndLoadsMorePages() throws Exception {
        login();
        ShareActivity share = start(ShareActivity.class);
        click(share, R.id.shareHis);
        InviteHistoryActivity history = next(share);
        ListView list = (ListView) history.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 8 && list.getChildCount() > 0);
        assertEquals("张三  13600000001", text(list.getChildAt(0), R.id.title));
        assertEquals(10, text(list.getChildAt(0), R.id.text).length());
        pullUp(list);
        waitFor(() -> list.getCount() == 9);
        offline(); // a refresh that fails leaves none of the old rows
        pullDown(list);
        waitFor(() -> list.getCount() == 0);
        assertNoSpinner();
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        login();
        FeedBackActivity feedback = start(FeedBackActivity.class);
        // The suggestion is padded with spaces on purpose; the next test shows that text made only
        // of spaces counts as empty.
        type(feedback, R.id.suggestion, "  希望增加夜间配送  ");
        click(feedback, R.id.ok);
        waitForToast("感谢您对我们提出的宝贵意见！");
        assertTrue(feedback.isFinishing());
        assertNoSpinner();
    }

    @Test
    public void feedbackNeedsTextAndSaysSorryWhenTheServerRefuses() throws Exception {
        // The logged-in user id is replaced with "999", an id for which the server refuses the
        // feedback.
        login().setUserId("999");
        FeedBackActivity feedback = start(FeedBackActivity.class);
        type(feedback, R.id.suggestion, "   ");
        click(feedback, R.id.ok);
        // The empty-text toast is read without waiting, since the check shows it at once on the
        // click.
        assertEquals("请您务必输入对我们的宝贵建议！", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.suggestion, "建议");
        click(feedback, R.id.ok);
        waitForToast("抱歉！请您稍后再试");
        // After a refusal the form stays open so the user can try again.
        assertFalse(feedback.isFinishing());
        assertNoSpinner();
    }

    @Test
    public void platformStatisticsShowTheTotalAndCount() throws Exception {
        login();
        SysInfoActivity info = start(SysInfoActivity.class);
        // The expected figures are fetched from BaseDataService itself, so the test compares
        // against the same data the screen loads.
        JSONObject all = BaseDataService.getSystemData("");
        waitFor(() -> text(info, R.id.tv_money).equals("￥" + all.getString("total")));
        assertEquals(all.getString("count"), text(info, R.id.tv_score));
        assertNoSpinner();
    }

    @Test
    public void myAreaStatisticsOpenFromThePlatformStatisticsForTheShopsArea() throws Exception {
        login();
        SysInfoActivity info = start(SysInfoActivity.class);
        click(info, R.id.area);
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        AreaInfoActivity area = next(info);
        JSONObject mine = BaseDataService.getSystemData("南山区");
        // The area total must differ from the platform total, otherwise the screen could pass by
        // showing the platform figure.
        assertNotEquals(BaseDataService.getSystemData("").getString("total"), mine.getString("total"));
        waitFor(() -> text(area, R.id.tv_money).equals("￥" + mine.getString("total")));
        assertEquals(mine.getString("count"), text(area, R.id.tv_score));
        assertNoSpinner();
    }

    @Test
    public void aShopWithoutInviterOrReviewsSaysSo() throws Exception {
        // This account has no inviter and no reviews.
        login("13900000000", PASSWORD);
        MyFansActivity fans = start(MyFansActivity.class);
        waitFor(() -> ((ExpandableListView) fans.findViewById(R.id.listView)).getExpandableListAdapter() != null);
        assertEquals("您没有邀请人", text(fans, R.id.tv1));
        assertEquals(View.GONE, fans.findViewById(R.id.phone).getVisibility());
        MyEvaActivity eva = start(MyEvaActivity.class);
        waitFor(() -> eva.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        // With no reviews the score reads 0.0 and even the first star shows near_shop_star_b.
        waitFor(() -> text(eva, R.id.score).equals("0.0"));
        assertStar(eva, R.id.img1, R.mipmap.near_shop_star_b);
    }

    /**
     * Compares the resource that the ImageView's drawable was created from, as Robolectric's
     * shadow records it, with the expected image.
     */
    private static void assertStar(MyEvaActivity eva, int star, int image) {
        assertEquals(image, shadowOf(((ImageView) eva.findViewById(star)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Polls until spinnerShowing reports false.
     */
    private static void assertNoSpinner() throws Exception {
        waitFor(() -> !spinnerShowing());
    }
}
