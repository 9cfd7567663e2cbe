/*
 * Starts the Backend server, waits for the app's config, launches the manifest's launcher activity
 * and prints the text of every visible TextView on it, plus any dialog that is showing. The same
 * screen is then drawn into a bitmap and saved as target/screen.png, which needs the native
 * graphics mode set on the class.
 */
package cn.calnolor.pink;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calnolor.pink.tool.SPUtils;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start (README): runs the app in Robolectric with the backend stand-in on this machine,
 * launches the launcher activity through the manifest, and prints what the screen shows.
 * Run with: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** As on a phone, the server is up before the app starts and asks it for the config. */
    @BeforeClass
    public static void server() throws Exception {
        backend.Backend.start(8089);
    }

    @Test
    public void start() throws Exception {
        // The config arrives asynchronously; "main_flzx" being set shows it has been stored.
        TestBase.waitFor(() -> !SPUtils.INSTANCE.getData("main_flzx", "", "key").isEmpty());
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, and its class is loaded by name so the test
        // fixes no screen in advance.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Gives network answers time to arrive, then runs the posted main-thread work.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        System.out.println("== " + cls.getSimpleName());
        View decor = activity.getWindow().getDecorView();
        print(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        // The bitmap takes the decor view's laid-out size, so it needs a nonzero width and height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: target/screen.png");
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children; the rest is printed depth
        // first, in child order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
