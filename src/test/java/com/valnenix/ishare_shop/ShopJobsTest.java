/*
 * Robolectric tests for the shop flows: applying for the audit with a new account, picking an
 * address on the map, viewing and editing the shop profile, and uploading the icon and storefront
 * photos. Each test logs in, drives activities by clicking views, and feeds each started intent's
 * result back with receiveResult. It then checks toasts, view texts, bitmaps and the user info
 * held by Data. Before each test a fixed device location is set as a system property and
 * MediaScanner is registered under the media authority, and the property is cleared afterwards.
 * The private helpers fill forms, tap rows in dialogs, answer camera and gallery intents with
 * generated JPEGs, and read list titles and image bitmaps.
 */
package com.valnenix.ishare_shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.valnenix.ishare_shop.Frame.MainFrameActivity;
import com.valnenix.ishare_shop.activity.AddressActivity;
import com.valnenix.ishare_shop.activity.AlterShoreInfoActivity;
import com.valnenix.ishare_shop.activity.App;
import com.valnenix.ishare_shop.activity.ShopCheckActivity;
import com.valnenix.ishare_shop.activity.StoreMangerActivity;
import com.valnenix.ishare_shop.bean.ShopType;

import data.BaseDataService;
import data.Data;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopJobsTest extends AppTest {
    /**
     * Phone of the account registered in the audit test; also typed into both forms, where the
     * audit form accepts it after rejecting "123".
     */
    private static final String NEW_PHONE = "13711112222";

    @Before
    public void deviceAt() {
        // The asserted address line "经纬度 (22.5405,113.9345)" repeats this property's value, so
        // both must change together.
        System.setProperty("amap.location", "22.5405,113.9345");
        // Gives App a non-null location object before any activity is built.
        App.mLoction = new AMapLocation("");
        // Robolectric routes content calls for the MediaStore authority to MediaScanner, which the
        // camera intent path in photo relies on.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    @After
    public void noFix() {
        // System properties are global to the JVM, so clearing here keeps the location from
        // leaking into tests that don't set it.
        System.clearProperty("amap.location");
    }

    @Test
    public void newShopAppliesForTheAuditAndIsThenUnderReview() throws Exception {
        BaseDataService.setRegister(NEW_PHONE, PASSWORD, "");
        login(NEW_PHONE, PASSWORD);
        ActivityController<MainFrameActivity> home = Robolectric.buildActivity(MainFrameActivity.class).setup();
        // peekNextStartedActivity leaves the intent queued, so the audit form the home screen
        // opens for an account without a shop can still be taken by next.
        waitFor(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        ShopCheckActivity check = next(home.get());
        fill(check, "新开面馆");
        pickLocation(check, "科技园餐厅");
        // Picking a place fills the address line with the coordinates of the device location set
        // in deviceAt.
        assertEquals("经纬度 (22.5405,113.9345)", text(check, R.id.tv_address));
        click(check, R.id.shopType);
        // The tag sheet is two levels deep: the first choice opens a second list of subcategories,
        // and only the second sets tv_type.
        choose("餐饮美食");
        choose("火锅");
        assertEquals("火锅", text(check, R.id.tv_type));
        // Mixes camera (0) and gallery (1) answers; img1's 120x90 size is checked on the next
        // assertion to show the picture reached the view.
        photo(check, R.id.img1, 0, 120, 90);
        photo(check, R.id.img2, 1, 100, 100);
        photo(check, R.id.img3, 1, 100, 100);
        photo(check, R.id.img4, 0, 100, 100);
        assertEquals(120, bitmap(check, R.id.img1).getWidth());
        click(check, R.id.ok);
        waitForToast("提交审核成功，请耐心等待...");
        assertTrue(check.isFinishing());
        assertFalse(spinnerShowing());

        // Runs home through restart, as when returning to it from another screen, so it reloads
        // the header from the updated user info.
        home.pause().stop().restart().start().resume();
        // The header shows the name followed by the street in parentheses, here "新开面馆" and "科苑路".
        waitFor(() -> "新开面馆(科苑路)".equals(text(home.get(), R.id.shop_name)));
        assertEquals("火锅", Data.getInstance().userInfo.getClassificationName());
        // The stored first coordinate is the latitude of the picked device location.
        assertEquals(22.5405, Data.getInstance().userInfo.getCoordinate1(), 1e-9);
        click(home.get(), R.id.manger_shop);
        // While the shop is under review the tile only toasts and doesn't open the profile.
        assertEquals("请耐心等待，店铺信息正在审核中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapCentreSearchAndLocateMeFillTheAddressThatReturnsToTheForm() throws Exception {
        login();
        ShopCheckActivity check = start(ShopCheckActivity.class);
        click(check, R.id.shopAddress);
        // getNextStartedActivity consumes the intent; it is kept as the request so receiveResult
        // can match the result to it at the end.
        Intent request = shadowOf(check).getNextStartedActivity();
        ActivityController<AddressActivity> map = Robolectric.buildActivity(AddressActivity.class, request).setup();
        idle();
        AddressActivity address = map.get();
        ListView places = (ListView) address.findViewById(R.id.lv_place);
        // The address line and the nearby list are filled asynchronously, so both are polled
        // rather than read once.
        waitFor(() -> "广东省深圳市南山区科苑路15号".equals(text(address, R.id.location_position))
                && titles(places).startsWith("科技园餐厅,"));
        assertEquals("科技园餐厅,高新南花店,深南大道超市,科技中一路茶馆", titles(places));

        ((MapView) address.findViewById(R.id.map)).getMap().moveCamera(
                CameraUpdateFactory.newLatLngZoom(new LatLng(30.2752, 120.1538), 16));
        waitFor(() -> "浙江省杭州市西湖区曙光路88号".equals(text(address, R.id.location_position))
                && titles(places).startsWith("曙光路便利店,"));
        // Searching "店" replaces the list with matches near the current centre.
        type(address, R.id.search, "店");
        click(address, R.id.search_btn);
        waitFor(() -> "曙光路便利店,天目山路水果店,保俶路书店,延安路服装店".equals(titles(places)));

        map.pause().resume(); // back from another app: locating still works
        // The locate button moves back to the device location from the property, restoring the
        // first address and list.
        click(address, R.id.bt_location);
        waitFor(() -> "广东省深圳市南山区科苑路15号".equals(text(address, R.id.location_position))
                && titles(places).startsWith("科技园餐厅,"));
        // Tapping the address line accepts it: the map finishes with a result whose address the
        // form shows as coordinates.
        click(address, R.id.address);
        assertTrue(address.isFinishing());
        assertFalse(spinnerShowing());
        shadowOf(check).receiveResult(request, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("经纬度 (22.5405,113.9345)", text(check, R.id.tv_address));
    }

    @Test
    public void profileShowsTheShopWithItsBlurredStorefront() throws Exception {
        login();
        StoreMangerActivity store = openStore().get();
        // The storefront is shown scaled down to a 10-pixel-wide bitmap, and the spinner must be
        // gone once the profile is loaded.
        waitFor(() -> bitmap(store, R.id.shop_bg).getWidth() == 10 && !spinnerShowing());
        assertEquals("便利店", text(store, R.id.shopType));
        assertEquals("小林便利店(粤海街道)", text(store, R.id.shop_name));
        assertEquals("广东省深圳市南山区粤海街道科苑路8号", text(store, R.id.shop_address));
        assertEquals("13800000000", text(store, R.id.shop_phone));
        assertTrue(text(store, R.id.intro).trim().startsWith("社区便利店"));
        // The icon loads separately, so the test waits until the pixel at (24, 24) has the
        // expected colour.
        waitFor(() -> bitmap(store, R.id.shop_icon).getPixel(24, 24) == 0xff00897b);
    }

    @Test
    public void editedProfileIsSubmittedAndTheHomeHeaderReloads() throws Exception {
        login();
        ActivityController<MainFrameActivity> home = Robolectric.buildActivity(MainFrameActivity.class).setup();
        idle();
        click(home.get(), R.id.manger_shop);
        StoreMangerActivity store = next(home.get());
        click(store, R.id.alterInfo);
        AlterShoreInfoActivity alter = next(store);
        // The current name appears as the field's hint, not its text, so typing a new name
        // replaces rather than edits it.
        assertEquals("小林便利店", ((TextView) alter.findViewById(R.id.shopName)).getHint().toString());
        assertEquals("便利店", text(alter, R.id.tv_type));
        fill(alter, "小林超市");
        click(alter, R.id.ok);
        waitForToast("提交审核成功，请耐心等待...");
        assertTrue(alter.isFinishing());
        assertFalse(spinnerShowing());

        home.pause().stop().restart().start().resume();
        waitFor(() -> "小林超市(科苑路)".equals(text(home.get(), R.id.shop_name)));
        assertEquals("便利店", Data.getInstance().userInfo.getClassificationName());
        // No place was picked in the edit, so the stored latitude stays the profile's 22.54
        // instead of the device's 22.5405.
        assertEquals(22.54, Data.getInstance().userInfo.getCoordinate1(), 1e-9);
    }

    @Test
    public void newIconAndStorefrontAreUploadedAndShownOnTheProfile() throws Exception {
        login();
        ActivityController<StoreMangerActivity> store = openStore();
        click(store.get(), R.id.alterInfo);
        AlterShoreInfoActivity alter = next(store.get());
        // A failed pick followed by a missing camera file must neither upload nor toast, so the
        // next toasts belong to the good pictures.
        photo(alter, R.id.icon, 1, 0, 0); // the picked item can't be opened
        photo(alter, R.id.bg, 0, 0, 0); // the camera wrote no file
        photo(alter, R.id.icon, 1, 100, 100);
        waitForToast("店铺头像上传成功！");
        photo(alter, R.id.bg, 0, 240, 120);
        waitForToast("店铺门面上传成功！");
        assertFalse(spinnerShowing());
        click(alter, R.id.back);
        assertTrue(alter.isFinishing());

        store.pause().stop().restart().start().resume();
        // The new 240x120 storefront comes back on the profile as a 30-pixel-wide bitmap after the
        // restart reloads it.
        waitFor(() -> bitmap(store.get(), R.id.shop_bg).getWidth() == 30);
        // The uploaded icon's stored address replaces the old one and starts with "u".
        assertTrue(Data.getInstance().userInfo.getIcon().startsWith("u"));
        waitFor(() -> bitmap(store.get(), R.id.shop_icon).getWidth() == 100);
    }

    @Test
    public void auditFormRefusesIncompleteInputAndATakenName() throws Exception {
        login();
        ShopCheckActivity check = start(ShopCheckActivity.class);
        // Each row is the toast expected on pressing ok, the resource name of the field to fill
        // next, and the value to type; the repeated phone row shows "123" is still refused.
        String[][] steps = {{"请输入商户名称！", "shopName", "阿芳水果店"}, {"请输入商户电话！", "shopPhone", "123"},
                {"请输入商户电话！", "shopPhone", NEW_PHONE}, {"请输入商铺所在街道！", "shopStreet", "科苑路"},
                {"请输入街道门牌号！", "shopADress", "15号"}};
        for (String[] step : steps) {
            click(check, R.id.ok);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            // getIdentifier turns the field name into its view id at run time, so the table can
            // name fields as strings.
            type(check, check.getResources().getIdentifier(step[1], "id", check.getPackageName()), step[2]);
        }
        click(check, R.id.ok);
        assertEquals("请选择商户地址！", ShadowToast.getTextOfLatestToast());
        pickLocation(check, "科技园餐厅");
        click(check, R.id.ok);
        assertEquals("请选择商户标签！", ShadowToast.getTextOfLatestToast());
        click(check, R.id.shopType);
        choose("休闲娱乐");
        // A top-level tag without subcategories toasts instead of opening a second list, and
        // leaves tv_type unset, so the sheet is opened again.
        waitForToast("该分类尚未二级分类！");
        click(check, R.id.shopType);
        choose("购物零售");
        choose("水果生鲜");
        String[][] rest = {{"请输入联系人电话！", "userName", "阿芳"}, {"请输入搜索关键词！", "shopHotWord", "水果"},
                {"请输入店铺简介！", "shopBody", "当季水果"}};
        for (String[] step : rest) {
            click(check, R.id.ok);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            type(check, check.getResources().getIdentifier(step[1], "id", check.getPackageName()), step[2]);
        }
        photo(check, R.id.img1, 1, 100, 100);
        photo(check, R.id.img2, 1, 100, 100);
        photo(check, R.id.img3, 1, 100, 100);
        click(check, R.id.ok);
        // Three pictures are not enough: all four slots must hold one before the form is sent.
        assertEquals("请完善图片！", ShadowToast.getTextOfLatestToast());
        // Replacing a filled slot doesn't count for the empty img4.
        photo(check, R.id.img3, 1, 100, 100);
        click(check, R.id.ok);
        assertEquals("请完善图片！", ShadowToast.getTextOfLatestToast());
        photo(check, R.id.img4, 0, 0, 0); // the camera wrote no file
        photo(check, R.id.img4, 1, 0, 0); // the picked item can't be opened
        click(check, R.id.ok);
        // Neither a camera answer without a file nor an unreadable gallery pick fills img4.
        assertEquals("请完善图片！", ShadowToast.getTextOfLatestToast());
        photo(check, R.id.img4, 1, 100, 100);
        click(check, R.id.ok);
        // With every check passed, the name "阿芳水果店" is refused as already taken; the expected text
        // keeps its leading space.
        waitForToast(" 店铺名已存在...");
        assertFalse(check.isFinishing());
        assertFalse(spinnerShowing());
    }

    @Test
    public void profileEditRefusesIncompleteInputAndATakenName() throws Exception {
        login();
        AlterShoreInfoActivity alter = start(AlterShoreInfoActivity.class);
        // Same scheme as the audit table; this form has no address, tag or photo checks, so the
        // last row leads straight to the name check.
        String[][] steps = {{"请输入商户名称！", "shopName", "阿芳水果店"}, {"请输入商户电话！", "shopPhone", "123"},
                {"请输入商户电话！", "shopPhone", PHONE}, {"请输入商户街道！", "shopStreet", "科苑路"},
                {"请输入门牌号码！", "shopADress", "8号"}, {"请输入联系人电话！", "userName", "林先生"},
                {"请输入搜索关键词！", "shopHotWord", "便利店"}, {"请输入店铺简介！", "shopBody", "社区便利店"}};
        for (String[] step : steps) {
            click(alter, R.id.ok);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            type(alter, alter.getResources().getIdentifier(step[1], "id", alter.getPackageName()), step[2]);
        }
        click(alter, R.id.ok);
        waitForToast(" 店铺名已存在...");
        assertFalse(alter.isFinishing());
        assertFalse(spinnerShowing());
    }

    /**
     * Types the seven text fields shared by the audit and profile forms, so both layouts must use
     * these ids.
     */
    private static void fill(Activity form, String name) {
        type(form, R.id.shopName, name);
        type(form, R.id.shopPhone, NEW_PHONE);
        type(form, R.id.shopStreet, "科苑路");
        type(form, R.id.shopADress, "15号");
        type(form, R.id.userName, "王先生");
        type(form, R.id.shopHotWord, "面馆,拉面");
        type(form, R.id.shopBody, "手工拉面");
    }

    /** Opens the profile from the home screen's tile, keeping its controller to bring it back later. */
    private ActivityController<StoreMangerActivity> openStore() {
        MainFrameActivity home = start(MainFrameActivity.class);
        click(home, R.id.manger_shop);
        // Building the profile with its controller from the intent the tile started lets a test
        // later drive its lifecycle through restart.
        ActivityController<StoreMangerActivity> store = Robolectric.buildActivity(StoreMangerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // Lets the profile's pending loads run before the controller is returned.
        idle();
        return store;
    }

    /** Opens the map from the form, taps the named place in the nearby list and hands the result back. */
    private void pickLocation(Activity form, String place) throws Exception {
        click(form, R.id.shopAddress);
        // Peeking keeps the intent queued for next and holds it as the request receiveResult must
        // match.
        Intent request = shadowOf(form).peekNextStartedActivity();
        AddressActivity address = next(form);
        ListView places = (ListView) address.findViewById(R.id.lv_place);
        // The nearby list loads asynchronously, so the test waits until the place's title followed
        // by a comma appears in the joined titles.
        waitFor(() -> titles(places).contains(place + ","));
        for (int i = 0; i < places.getCount(); i++) {
            if (place.equals(((PoiItem) places.getItemAtPosition(i)).getTitle())) {
                // Passes the position as the row id; every row whose title equals the place is
                // clicked.
                places.performItemClick(null, i, i);
            }
        }
        // A tap on a row must finish the map with its result at once.
        assertTrue(address.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
    }

    /**
     * Joins the titles of the list's POI items with commas, for example "A,B" for two rows; an
     * empty string when there is no adapter or no row.
     */
    private static String titles(ListView places) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; places.getAdapter() != null && i < places.getCount(); i++) {
            s.append(((PoiItem) places.getItemAtPosition(i)).getTitle()).append(',');
        }
        // Drops the comma appended after the last title.
        return s.length() == 0 ? "" : s.substring(0, s.length() - 1);
    }

    /**
     * Taps the image, takes the camera (0) or the gallery (1) in the sheet and answers that app's
     * intent with a width x height picture, as the device would; with width 0, with no picture file.
     */
    private static void photo(Activity form, int image, int source, int width, int height) throws Exception {
        // The form is given mounted external storage before the picture is requested.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(form, image);
        choose(source == 0 ? "相机" : "图库");
        Intent request = shadowOf(form).getNextStartedActivity();
        // The camera writes to the file named in EXTRA_OUTPUT, while a gallery pick is a cache
        // file; "gone.jpg" keeps a missing pick from deleting an earlier "picked.jpg".
        File file = source == 0 ? new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(app().getCacheDir(), width > 0 ? "picked.jpg" : "gone.jpg");
        if (width > 0) {
            Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Fills the picture with one solid colour before writing it as a JPEG at quality 90.
            picture.eraseColor(0xff3366cc);
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else {
            // Makes sure no file exists, so the form finds nothing at the returned or expected
            // path.
            file.delete();
        }
        // A camera answers with no data because the picture is at the path the form chose; a
        // gallery answers with the file's URI.
        Intent reply = source == 0 ? null : new Intent().setData(Uri.fromFile(file));
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, reply);
        Thread.sleep(2); // the form names each picture by the time; a user takes longer between two

    }

    /** Waits for a list in the dialog on top and taps its row with the given text. */
    private static void choose(String label) throws Exception {
        // Polls because the dialog and its list may appear only after an asynchronous load.
        waitFor(() -> row(label) >= 0);
        ListView list = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Passes 0 as the row id; the label's row is looked up again in case the list changed
        // while waiting.
        list.performItemClick(null, row(label), 0);
        idle();
    }

    /**
     * Finds the row whose label matches in the latest showing dialog's list; returns -1 when there
     * is no dialog, it is hidden, it holds no list or adapter, or nothing matches.
     */
    private static int row(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog == null || !dialog.isShowing() ? null : listIn(dialog.getWindow().getDecorView());
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Tag items are compared by classification name and any other item by its string, as
            // for the sheet's "相机" and "图库".
            if (label.equals(item instanceof ShopType ? ((ShopType) item).getClassificationName() : String.valueOf(item))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search returning the first ListView under the view, or null; a leaf that isn't a
     * ViewGroup ends the loop at once.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Returns null when the image has no drawable or one that isn't a BitmapDrawable.
     */
    private static Bitmap bitmap(Activity activity, int id) {
        Object drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * The device's media provider as far as a camera intent needs it: for this app's target SDK
     * the system has the camera's output file scanned and hands the camera the address the scan
     * answers, here the file's own.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Reports the provider as created; only call answers, and the other operations return
            // null or zero.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
