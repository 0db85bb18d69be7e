package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, where Robolectric is the device: starts the replacement server,
 * points the app at it, opens the manifest's launcher activity (and what it opens in turn) the way
 * a device does, then prints the texts on the screen and writes its picture to target/start.png.
 * Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start(0);
        System.setProperty("shop.server", "http://127.0.0.1:" + server.port());
        System.out.println("server: http://127.0.0.1:" + server.port());
        // a device gives every app a native library folder; Robolectric leaves it unset
        File lib = new File(System.getProperty("java.io.tmpdir"), "ishare-native");
        lib.mkdirs();
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = lib.getPath();

        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            settle();
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        System.out.println("screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: target/start.png");
        server.stop();
    }

    /** Lets the screen's requests and image loads come back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            Drawable d = ((ImageView) view).getDrawable();
            System.out.println("  [" + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + (d == null ? "no image" : "image " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight()) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
