/*
 * Robolectric tests for goods management: the on-sale and off-sale tabs with paging, adding,
 * editing, delisting and deleting commodities, their categories, points goods, the points
 * catalogue and points orders. Private helpers read rows by building views straight from adapters,
 * find the top dialog through ShadowDialog to type in it and press its buttons, and answer the
 * gallery and crop intents that the goods forms start. The open and back helpers keep an
 * ActivityController so a list screen can be sent behind a form and resumed afterwards, and the
 * test then waits for the list to show the change. The loaded helper waits for the pull-to-refresh
 * frame to settle before checking any condition.
 */
package com.valnenix.ishare_shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenix.ishare_shop.activity.AddCommodityActivity;
import com.valnenix.ishare_shop.activity.ClassIfActivity;
import com.valnenix.ishare_shop.activity.ClassifyIIActivity;
import com.valnenix.ishare_shop.activity.IntOrderActivity;
import com.valnenix.ishare_shop.activity.MyIntGoodActivity;
import com.valnenix.ishare_shop.activity.MyOrderActivity;
import com.valnenix.ishare_shop.activity.SetCommodityActivity;
import com.valnenix.ishare_shop.activity.ShopManger1Activity;
import com.valnenix.ishare_shop.activity.ShopMangerActivity;
import com.valnenix.ishare_shop.activity.TypeMangerActivity;
import com.valnenix.ishare_shop.bean.ClassifyII;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class GoodsJobsTest extends AppTest {

    /** The names that a list's rows show. */
    private static List<String> names(AdapterView<ListAdapter> list) {
        // A list with no adapter yet yields an empty result instead of throwing, because the loop
        // tests the adapter first.
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(text(row(list, i), R.id.name));
        }
        return out;
    }

    /**
     * Builds a new row with no recycled view, so any position works, even one not laid out on
     * screen; only what the adapter sets in getView is on it.
     */
    private static View row(AdapterView<ListAdapter> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickRow(AdapterView<ListAdapter> list, int position, int button) {
        // The click goes to a button inside a freshly built row, then idle is called before
        // returning so the caller checks what the click led to.
        row(list, position).findViewById(button).performClick();
        idle();
    }

    /**
     * Depth-first search that tests the root itself first and returns the first match in child
     * order, or null when none exists; typeInDialog relies on it to reach the first EditText under
     * a dialog's decor view.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The dialog on top, once it shows. */
    private static AlertDialog dialog() throws Exception {
        // Only the latest dialog is looked at, so an older dialog still on screen does not satisfy
        // the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) throws Exception {
        dialog().getButton(button).performClick();
        idle();
    }

    private static void typeInDialog(String value) throws Exception {
        // The first EditText under the top dialog gets the value, then the positive button
        // confirms it.
        find(dialog().getWindow().getDecorView(), EditText.class).setText(value);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private static boolean anyDialogShows() {
        // Every dialog shown during the test is checked, so a test ending with this helper fails
        // if any dialog was left open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) return true;
        }
        return false;
    }

    /** Opens the screen that the given one asked for, keeping hold of it to bring it back later. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // The caller's click must have started an activity, because the intent is taken off from's
        // queue and setup then creates, starts and resumes the new screen.
        ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
        idle();
        return screen;
    }

    /** The screen went behind another one, which has closed: it comes back to the front. */
    private static void back(ActivityController<?> screen) {
        // Pause, stop, restart and resume follow the lifecycle a screen goes through when the one
        // on top of it closes, so its restart and resume code runs.
        screen.pause().stop().restart().resume();
        idle();
    }

    private static ListView tab(ShopMangerActivity screen, int index) {
        // The tab index follows the fragment manager's order: index 0 is shown by R.id.on and
        // index 1 by R.id.off in the tests below.
        Fragment tab = screen.getSupportFragmentManager().getFragments().get(index);
        return (ListView) tab.getView().findViewById(R.id.listView);
    }

    private ActivityController<ShopMangerActivity> goods() throws Exception {
        login();
        ShopManger1Activity menu = start(ShopManger1Activity.class);
        click(menu, R.id.shopManger);
        ActivityController<ShopMangerActivity> screen = open(menu, ShopMangerActivity.class);
        ListView on = tab(screen.get(), 0);
        // The screen is returned only after the first page of eight on-sale goods has loaded.
        loaded(on, () -> on.getCount() == 8);
        return screen;
    }

    /** Picks a picture in the gallery and crops it, answering both apps as the device's would. */
    private static void pickPicture(Activity form) throws Exception {
        // The fixture image is copied under external storage so the gallery answer can point at a
        // file that exists.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/goods.png");
        picture.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/img/goods1.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(form, R.id.img);
        // Item 1 of the picture source dialog is the one that starts the ACTION_PICK intent
        // checked below.
        dialog().getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        // The picture is written to the path in the crop intent's "output" extra, as a crop app
        // would, and the crop then answers OK with no data.
        Files.copy(picture.toPath(), new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()).toPath());
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** Picks a picture whose crop answers OK but writes no file, as some devices' crop apps do. */
    private static void cropWritesNothing(Activity form) throws Exception {
        click(form, R.id.img);
        dialog().getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        // The gallery answers with a file that does not exist and the crop output is deleted
        // before the OK, so the form gets success results but no picture.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/gone.png")));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()).delete();
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();
    }

    /**
     * Waits until the list's refresh or load has ended and its header has closed, as a user who
     * reads the list would, and the condition holds.
     */
    private static void loaded(ListView list, Callable<Boolean> condition) throws Exception {
        // The list sits directly in a PtrFrameLayout, and a list top of 0 means the refresh header
        // has closed; the condition is called last, only once both hold.
        PtrFrameLayout frame = (PtrFrameLayout) list.getParent();
        waitFor(() -> !frame.isRefreshing() && list.getTop() == 0 && condition.call());
    }

    @Test
    public void browseGoodsOnAndOffSaleWithPaging() throws Exception {
        ShopMangerActivity screen = goods().get();
        ListView on = tab(screen, 0);
        assertEquals("薯片", names(on).get(0));
        assertEquals("￥5.5", text(row(on, 0), R.id.money));
        pullUp(on);
        // Pulling up adds the next page, taking the on-sale list from 8 to 9 rows.
        loaded(on, () -> on.getCount() == 9);
        click(screen, R.id.off);
        ListView off = tab(screen, 1);
        loaded(off, () -> off.getCount() == 2);
        assertEquals("[牙刷, 绿茶]", names(off).toString());
        assertEquals("上架", text(row(off, 0), R.id.set));
        // Going offline and switching back to the on-sale tab refreshes it, and a refresh that
        // fails leaves the list empty.
        offline();
        click(screen, R.id.on);
        loaded(on, () -> on.getCount() == 0);
    }

    @Test
    public void addACommodityWithAPicture() throws Exception {
        ActivityController<ShopMangerActivity> screen = goods();
        click(screen.get(), R.id.add);
        AddCommodityActivity form = next(screen.get());
        type(form, R.id.name, "花生");
        type(form, R.id.money, "12.345");
        // The price field keeps at most two decimals and cuts 12.345 to 12.34 instead of rounding
        // it up to 12.35.
        assertEquals("12.34", text(form, R.id.money));
        type(form, R.id.body, "五香花生 250克");
        click(form, R.id.type);
        ListView types = find(dialog().getWindow().getDecorView(), ListView.class);
        assertEquals("[零食, 饮料, 日用品]", names(types).toString());
        types.performItemClick(null, 0, 0);
        assertEquals("零食", text(form, R.id.tv_type));
        pickPicture(form);
        ImageView img = (ImageView) form.findViewById(R.id.img);
        // The picture shown after the crop must still be usable, not a recycled bitmap.
        assertFalse(((BitmapDrawable) img.getDrawable()).getBitmap().isRecycled());
        click(form, R.id.ok);
        waitFor(form::isFinishing);
        // The goods list is brought back to the front as it would be when the form closes, then
        // expected to show the new item first.
        back(screen);
        ListView on = tab(screen.get(), 0);
        loaded(on, () -> names(on).indexOf("花生") == 0);
        assertEquals("￥12.34", text(row(on, 0), R.id.money));
        assertFalse(anyDialogShows());
    }

    @Test
    public void editACommodity() throws Exception {
        ActivityController<ShopMangerActivity> screen = goods();
        ListView on = tab(screen.get(), 0);
        // The set button on an on-sale row opens the edit form filled with that commodity.
        clickRow(on, 1, R.id.set);
        SetCommodityActivity form = next(screen.get());
        assertEquals("巧克力", text(form, R.id.name));
        assertEquals("12.8", text(form, R.id.money));
        assertEquals("零食", text(form, R.id.tv_type));
        type(form, R.id.name, "黑巧克力");
        type(form, R.id.money, "15");
        click(form, R.id.ok);
        waitFor(form::isFinishing);
        back(screen);
        loaded(on, () -> names(on).indexOf("黑巧克力") == 1);
        // The list shows the price typed as 15 as 15.0.
        assertEquals("￥15.0", text(row(on, 1), R.id.money));
    }

    @Test
    public void takeACommodityOffSaleAndPutItBack() throws Exception {
        ShopMangerActivity screen = goods().get();
        ListView on = tab(screen, 0), off = tab(screen, 1);
        // On an on-sale row the state button asks to delist the commodity.
        clickRow(on, 0, R.id.state);
        assertEquals("是否要下架此商品？", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // The count stays 8 because the refreshed first page fills up from the remaining goods, so
        // only the missing name proves the removal.
        loaded(on, () -> on.getCount() == 8 && !names(on).contains("薯片"));
        click(screen, R.id.off);
        loaded(off, () -> off.getCount() == 3);
        assertEquals("薯片", names(off).get(0));
        // On an off-sale row the set button puts the commodity back on sale after the dialog is
        // confirmed.
        clickRow(off, 0, R.id.set);
        press(DialogInterface.BUTTON_POSITIVE);
        loaded(off, () -> off.getCount() == 2);
        click(screen, R.id.on);
        loaded(on, () -> names(on).contains("薯片"));
        assertFalse(anyDialogShows());
    }

    @Test
    public void deleteACommodity() throws Exception {
        ShopMangerActivity screen = goods().get();
        click(screen, R.id.off);
        ListView off = tab(screen, 1);
        loaded(off, () -> off.getCount() == 2);
        // On an off-sale row the state button asks to delete the commodity.
        clickRow(off, 0, R.id.state);
        press(DialogInterface.BUTTON_POSITIVE);
        loaded(off, () -> names(off).toString().equals("[绿茶]"));
        assertFalse(anyDialogShows());
    }

    private TypeMangerActivity categories() throws Exception {
        // Categories are managed from the add form, so the caller must already be logged in.
        AddCommodityActivity form = start(AddCommodityActivity.class);
        click(form, R.id.typeManger);
        TypeMangerActivity screen = next(form);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        loaded(list, () -> list.getCount() > 0);
        return screen;
    }

    private static void longPress(TypeMangerActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // The long-click listener is called directly with a freshly built row, passing the
        // position as both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        idle();
    }

    @Test
    public void addACategory() throws Exception {
        login();
        TypeMangerActivity screen = categories();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        click(screen, R.id.add);
        typeInDialog("冷冻食品");
        loaded(list, () -> names(list).toString().equals("[零食, 饮料, 日用品, 冷冻食品]"));
        assertFalse(anyDialogShows());
    }

    @Test
    public void renameACategory() throws Exception {
        login();
        TypeMangerActivity screen = categories();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        longPress(screen, 1);
        // In the long-press dialog the negative button leads to renaming, which then opens a text
        // dialog.
        press(DialogInterface.BUTTON_NEGATIVE);
        typeInDialog("酒水饮料");
        waitForToast("修改成功");
        loaded(list, () -> names(list).toString().equals("[零食, 酒水饮料, 日用品]"));
        assertFalse(anyDialogShows());
    }

    @Test
    public void deleteACategory() throws Exception {
        login();
        TypeMangerActivity screen = categories();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        longPress(screen, 0);
        // The positive button picks deletion and the second positive confirms it.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        loaded(list, () -> names(list).toString().equals("[饮料, 日用品]"));
        assertFalse(anyDialogShows());
    }

    @Test
    public void deletingTheLastCategoryEmptiesTheListAndTheFormAsksForOne() throws Exception {
        // This account starts with a single category, so one deletion empties the list.
        login("13900000000", PASSWORD);
        TypeMangerActivity screen = categories();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        longPress(screen, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        loaded(list, () -> list.getCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
        AddCommodityActivity form = start(AddCommodityActivity.class);
        click(form, R.id.type);
        waitForToast("你尚未添加分类，请点击右上角去添加分类...");
    }

    @Test
    public void goodsFormsNameWhatIsMissing() throws Exception {
        login();
        AddCommodityActivity add = start(AddCommodityActivity.class);
        // The form reports missing fields in order: name, then price, then category, then picture.
        click(add, R.id.ok);
        assertEquals("请输入商品名称!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.name, "花生");
        click(add, R.id.ok);
        assertEquals("请输入商品单价!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.money, "3");
        click(add, R.id.ok);
        assertEquals("请选择商品分类!", ShadowToast.getTextOfLatestToast());
        click(add, R.id.type);
        // Picking item 1 of the type dialog sets a category, so the picture is the only thing left
        // missing.
        find(dialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        click(add, R.id.ok);
        assertEquals("请上传商品图片!", ShadowToast.getTextOfLatestToast());
        // A crop that answers OK but writes no file still leaves the picture missing.
        cropWritesNothing(add);
        click(add, R.id.ok);
        assertEquals("请上传商品图片!", ShadowToast.getTextOfLatestToast());

        ShopMangerActivity screen = goods().get();
        clickRow(tab(screen, 0), 0, R.id.set);
        SetCommodityActivity edit = next(screen);
        // A price of only a space counts as missing; the name is checked before the price, so once
        // the name is emptied as well the name message wins.
        type(edit, R.id.money, " ");
        click(edit, R.id.ok);
        assertEquals("请输入商品单价!", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.name, "");
        click(edit, R.id.ok);
        assertEquals("请输入商品名称!", ShadowToast.getTextOfLatestToast());
        cropWritesNothing(edit);
        // The edit form stays open after a crop that writes no file.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void myPointsGoodsPageAndRemoveOne() throws Exception {
        login();
        ShopManger1Activity menu = start(ShopManger1Activity.class);
        click(menu, R.id.intManger);
        MyIntGoodActivity screen = next(menu);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // The first page holds 15 points goods and pulling up adds one more.
        loaded(list, () -> list.getCount() == 15);
        assertEquals("保温杯", names(list).get(0));
        assertEquals("积分:300", text(row(list, 0), R.id.integration));
        pullUp(list);
        loaded(list, () -> list.getCount() == 16);
        clickRow(list, 0, R.id.add);
        press(DialogInterface.BUTTON_POSITIVE);
        // After removing the first item the refreshed list is back to 15 rows without it.
        loaded(list, () -> list.getCount() == 15 && !names(list).contains("保温杯"));
        assertFalse(anyDialogShows());
    }

    @Test
    public void browseThePointsCatalogueAndAddAnItem() throws Exception {
        login();
        ShopManger1Activity menu = start(ShopManger1Activity.class);
        click(menu, R.id.intManger);
        ActivityController<MyIntGoodActivity> mine = open(menu, MyIntGoodActivity.class);
        ListView list = (ListView) mine.get().findViewById(R.id.listView);
        loaded(list, () -> list.getCount() == 15);
        click(mine.get(), R.id.add);
        ClassIfActivity catalogue = next(mine.get());
        ListView left = (ListView) catalogue.findViewById(R.id.listView);
        GridView grid = (GridView) catalogue.findViewById(R.id.gradView);
        // The left list shows two catalogue groups and the grid shows the subcategories of the
        // selected one, which changes when another group is clicked.
        waitFor(() -> left.getCount() == 2 && names(grid).toString().equals("[厨房用品, 床上用品]"));
        left.performItemClick(null, 1, 1);
        waitFor(() -> names(grid).toString().equals("[耳机音箱]"));
        left.performItemClick(null, 0, 0);
        waitFor(() -> names(grid).size() == 2);
        row(grid, 0).performClick();
        ClassifyIIActivity items = next(catalogue);
        assertEquals("厨房用品", text(items, R.id.title));
        ListView goods = (ListView) items.findViewById(R.id.gradView);
        loaded(goods, () -> goods.getCount() == 8);
        pullUp(goods);
        loaded(goods, () -> goods.getCount() == 9);
        assertEquals("不粘锅", names(goods).get(0));
        clickRow(goods, 0, R.id.add);
        // Adding a catalogue item not yet in the shop's points goods succeeds; adding one already
        // there gives a different message.
        waitForToast("添加成功！");
        clickRow(goods, 1, R.id.add);
        waitForToast("商品已添加！");
        // Both catalogue screens are finished by hand so the points goods list can be brought back
        // and checked for the new item at the top.
        items.finish();
        catalogue.finish();
        back(mine);
        loaded(list, () -> names(list).indexOf("不粘锅") == 0);
        assertFalse(anyDialogShows());
    }

    @Test
    public void pointsListsEndARefreshThatFindsNoServerEmpty() throws Exception {
        login();
        ListView mine = (ListView) start(MyIntGoodActivity.class).findViewById(R.id.listView);
        loaded(mine, () -> mine.getCount() == 15);
        ListView orders = (ListView) start(IntOrderActivity.class).findViewById(R.id.listView);
        loaded(orders, () -> orders.getCount() == 8);
        ClassifyII kitchen = new ClassifyII();
        kitchen.setCategoryId("611");
        kitchen.setCategoryName("厨房用品");
        // The items screen is started directly with a ClassifyII in the "II" extra, which supplies
        // the category id and name it loads.
        ListView goods = (ListView) start(new Intent(app(), ClassifyIIActivity.class).putExtra("II", kitchen)).findViewById(R.id.gradView);
        loaded(goods, () -> goods.getCount() == 8);
        offline();
        // Each list is refreshed while offline and must end its refresh with no rows left.
        for (ListView list : new ListView[]{mine, orders, goods}) {
            pullDown(list);
            loaded(list, () -> list.getCount() == 0);
        }
    }

    @Test
    public void pointsOrdersPage() throws Exception {
        login();
        MyOrderActivity orders = start(MyOrderActivity.class);
        click(orders, R.id.intOrder);
        IntOrderActivity screen = next(orders);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        loaded(list, () -> list.getCount() == 8);
        View first = row(list, 0);
        assertEquals("张三", text(first, R.id.name));
        assertEquals("周末来取", text(first, R.id.remark));
        // A points order without a remark shows a placeholder text in its place.
        assertEquals("顾客暂无留言...", text(row(list, 1), R.id.remark));
        pullUp(list);
        loaded(list, () -> list.getCount() == 9);
    }
}
