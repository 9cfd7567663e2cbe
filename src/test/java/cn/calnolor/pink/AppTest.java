/*
 * Robolectric tests of starting the app: the manifest launcher, the first-run consent dialog, the
 * bottom tabs with their login and network checks, exiting by back press, and the offline screen.
 * Steps pass state to one another through SPUtils keys such as "first" and "main_flzx", through
 * the latest dialog Robolectric reports, and through the started-activity queue. The steps inside
 * each test therefore depend on the order they are written in.
 */
package cn.calnolor.pink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.ui.common.fragment.MoneyFragment;
import cn.calnolor.pink.app.MyApp;
import cn.calnolor.pink.tool.SPUtils;
import cn.calnolor.pink.view.EmptyActivity;
import cn.calnolor.pink.view.LoginAllActivity;
import cn.calnolor.pink.view.MainActivity;
import cn.calnolor.pink.view.MainFragment;
import cn.calnolor.pink.view.MeFragment;
import cn.calnolor.pink.view.Web2Activity;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AppTest extends TestBase {
    @Test
    public void startsThroughManifest() {
        // The launch intent comes from the manifest, so this checks that MainActivity is the entry
        // point rather than just starting it.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertTrue(app() instanceof MyApp);
        assertTrue(MyApp.Companion.getInstance().getHomeReady());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstRunDialog() {
        // Resetting isInit lets the test see that declining the dialog leaves analytics off and
        // accepting it turns them on.
        UMConfigure.isInit = false;
        start(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);
        // The content text carries exactly two links. The first opens the privacy agreement and
        // the second the user agreement, each with the url stored under its SPUtils key.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        assertEquals(SPUtils.INSTANCE.getData("privacy_agreement", "", "key"), nextStarted().getStringExtra(Web2Activity.ExtraKeys.urlKey));
        links[1].onClick(content);
        assertEquals(SPUtils.INSTANCE.getData("user_agreement", "", "key"), nextStarted().getStringExtra(Web2Activity.ExtraKeys.urlKey));

        // Cancel closes the dialog without marking the first run done. "first" stays 0, so the
        // next start shows a new dialog.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, (int) SPUtils.INSTANCE.getData("first", 0, "key"));
        assertFalse(UMConfigure.isInit);

        start(MainActivity.class);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        // OK stores first = 1 and initializes analytics. The third start shows no new dialog,
        // which is seen by the latest dialog still being the same object.
        again.findViewById(R.id.tv_ok).performClick();
        assertEquals(1, (int) SPUtils.INSTANCE.getData("first", 0, "key"));
        assertTrue(UMConfigure.isInit);

        start(MainActivity.class);
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tabsGuardsAndExit() throws Exception {
        // The money tab's setting is saved and cleared here, then restored further down before the
        // tab checks.
        String flzx = SPUtils.INSTANCE.getData("main_flzx", "", "key");
        SPUtils.INSTANCE.putData("main_flzx", "", "key");
        // First run with no money tab: no tab is chosen yet, and a key press must not crash.
        start(MainActivity.class).onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // With first = 1 and main_flzx empty, the money tab is hidden. Once main_flzx is restored
        // it shows.
        SPUtils.INSTANCE.putData("first", 1, "key");
        assertEquals(View.GONE, start(MainActivity.class).findViewById(R.id.tv_money).getVisibility());
        SPUtils.INSTANCE.putData("main_flzx", flzx, "key");
        MainActivity main = start(MainActivity.class);
        assertTrue(main.findViewById(R.id.tv_main).isSelected());
        assertTrue(fragment(main) instanceof MainFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_money).getVisibility());

        // Without a login, the me tab opens the login screen and the home tab stays selected.
        main.findViewById(R.id.tv_me).performClick();
        assertEquals(LoginAllActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.findViewById(R.id.tv_main).isSelected());

        login("13800000001", "token");
        main.findViewById(R.id.tv_me).performClick();
        // Idling runs the posted fragment change before the selection and fragment checks.
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.tv_me).isSelected());
        assertTrue(fragment(main) instanceof MeFragment);
        main.findViewById(R.id.tv_money).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.tv_money).isSelected());
        assertTrue(fragment(main) instanceof MoneyFragment);
        main.findViewById(R.id.tv_money).performClick(); // the shown tab, tapped again, stays
        ShadowLooper.idleMainLooper();
        assertTrue(fragment(main) instanceof MoneyFragment);

        network(false);
        // The 700 ms wait is longer than clickWithTrigger's default 600 ms window, so the next tap
        // is not dropped.
        Thread.sleep(700);
        main.findViewById(R.id.tv_main).performClick();
        // Offline, the home tab opens the empty screen and finishes MainActivity.
        assertEquals(EmptyActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());

        network(true);
        main = start(MainActivity.class);
        // The first back press only shows the toast and keeps the activity; the second one
        // finishes it.
        main.onBackPressed();
        assertEquals("再次点击关闭应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineScreen() throws Exception {
        network(false);
        EmptyActivity empty = start(EmptyActivity.class);
        empty.findViewById(R.id.tv_to_m).performClick();
        // Offline, the button only toasts. Idling a full second then shows that nothing is started
        // later either.
        assertEquals("网络不在线", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, nextStarted());

        network(true);
        // Waits past the click window so this tap counts.
        Thread.sleep(700);
        empty.findViewById(R.id.tv_to_m).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(empty.isFinishing());

        Activity back = start(EmptyActivity.class);
        // Online, a freshly started empty screen moves on to MainActivity by itself within 800 ms
        // and finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }

    private static Object fragment(MainActivity main) {
        // The fragment in fl_content is the one for the selected tab.
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }
}
