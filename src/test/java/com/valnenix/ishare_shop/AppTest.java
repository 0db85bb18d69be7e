package com.valnenix.ishare_shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenix.ishare_shop.bean.User;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;
import shopserver.ShopServer;
import utils.AppManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: one replacement server per test JVM (the app is pointed at it through the
 * shop.server property before config.Define loads), reset to its seed before each test, and the
 * device pieces Robolectric lacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "abc123";
    protected static final ShopServer server = ShopServer.start(0);

    /** What ended a worker thread during the test: on a device, each ends the app. */
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();

    static {
        System.setProperty("shop.server", "http://127.0.0.1:" + server.port());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @Before
    public void device() {
        server.reset();
        Define.BASEURL = "http://127.0.0.1:" + server.port();
        crashes.clear();
        File lib = new File(System.getProperty("java.io.tmpdir"), "ishare-native");
        lib.mkdirs();
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = lib.getPath();
    }

    @After
    public void clearSession() {
        assertTrue("a worker thread ended: " + crashes, crashes.isEmpty());
        AppManager.getInstance().AppExit();
        Data data = Data.getInstance();
        data.userInfo = null;
        data.isChange = data.isAddBank = data.isShoreChange = data.isUnCheckNum = false;
        data.mBankNames = null;
    }

    /** Signs the seeded shop in the way LogOnFragment does. */
    protected User login() throws Exception {
        return login(PHONE, PASSWORD);
    }

    protected User login(String phone, String password) throws Exception {
        User user = DataParser.getUserInfo(BaseDataService.setLogin(phone, password));
        Data.getInstance().userInfo = user;
        return user;
    }

    /** From now until the test ends, the app's requests find no server, as when the network is down. */
    protected static void offline() {
        Define.BASEURL = "http://127.0.0.1:1";
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(new Intent(app(), type));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) classOf(intent), intent).setup();
        idle();
        return (T) controller.get();
    }

    /** Starts the screen that the given one asked for last, as the system would. */
    protected <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        return start(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the screens' worker threads and the main looper run until the condition holds; the
     * looper's clock moves on with the real time it waits.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until the screens' own worker threads (new Thread(...), named Thread-N) have all ended. */
    protected static void workersEnded() throws Exception {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().matches("Thread-\\d+")));
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Once the list's last refresh or load has closed, scrolls it to its end and pulls it up there,
     * as a finger would, to load the next page.
     */
    protected static void pullUp(ListView list) throws Exception {
        pull(list, true);
    }

    /** Once the list's last refresh or load has closed, pulls it down at its top to refresh it. */
    protected static void pullDown(ListView list) throws Exception {
        pull(list, false);
    }

    private static void pull(ListView list, boolean up) throws Exception {
        PtrFrameLayout frame = (PtrFrameLayout) list.getParent();
        waitFor(() -> !frame.isRefreshing() && list.getTop() == 0);
        list.setSelection(up ? list.getCount() - 1 : 0);
        idle();
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f, to = up ? y - 200 : y + 400;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, to, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, to, 0));
        assertTrue("no refresh began", up || frame.isRefreshing());
    }

    /** Whether a loading spinner (custom.LoadingDialog) is on the screen. */
    protected static boolean spinnerShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }
}
