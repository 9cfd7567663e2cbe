/*
 * Drives MainActivity's "me" and money tabs and the wallet, products, settings and web screens
 * against the Backend server. A user is logged in through the API, then the test clicks views and
 * checks the shown text, the URLs loaded into web views, the started intents and the UserModel
 * stored for the phone. The sign-in page is fetched over HTTP to change the server's state, and
 * the tab is rebuilt to see the new balances. Helpers read config from the "key" store and UI
 * state through Robolectric shadows.
 */
package cn.calnolor.pink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calnolor.pink.manager.UserModelManager;
import cn.calnolor.pink.model.UserModel;
import cn.calnolor.pink.self_view.WheelView;
import cn.calnolor.pink.tool.SPUtils;
import cn.calnolor.pink.view.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;

public class MeTest extends TestBase {
    @Test
    public void meTab() throws Exception {
        String phone = "13800000095";
        apiLogin(phone);
        SPUtils.INSTANCE.putData("phone", "", "data"); // signed in by WeChat, no phone bound yet
        SPUtils.INSTANCE.putData("first", 1, "key");
        // An empty saved name for this phone, so the name field falls back to the phone number.
        SPUtils.INSTANCE.putData(phone + "new_name", "", "key");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        next(WebActivity.class); // the home screen's own sign-in page
        main.findViewById(R.id.tv_me).performClick();
        ShadowLooper.idleMainLooper();
        SPUtils.INSTANCE.putData("phone", phone, "data"); // the phone is bound: back on the tab, it shows
        // Pausing and resuming makes the tab reload, now with the bound phone.
        controller.pause().resume();
        // The balance text reaching "0.0" shows that the server's answer has been applied.
        waitFor(() -> "0.0".equals(text(main, R.id.tv_m3)));
        // The masked phone keeps the first three and last four digits.
        assertEquals("138****0095", text(main, R.id.tv_name));
        assertEquals("未设置", text(main, R.id.tv_me_6));

        // The cycle dialog has two wheels, interval and length; confirm writes both into the tab
        // at once.
        main.findViewById(R.id.me_6).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.ww1)).setCenterItem("28天");
        ((WheelView) d.findViewById(R.id.ww2)).setCenterItem("5天");
        d.findViewById(R.id.iv_confirm).performClick();
        assertEquals("28 天, 5 天", text(main, R.id.tv_me_6));
        // The record is saved asynchronously, so the test waits before using it for the birthday.
        waitFor(() -> new UserModelManager().query(phone) != null);
        main.findViewById(R.id.me_7).performClick();
        d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.spa2)).updateDate(2000, 4, 6);
        d.findViewById(R.id.iv_confirm).performClick();
        assertEquals("2000-05-06", text(main, R.id.tv_me_7));
        UserModel m = new UserModelManager().query(phone);
        assertEquals(28, m.getJqjgTime());
        assertEquals(5, m.getJqTime());
        // The birthday is stored in seconds: local midnight of that day in milliseconds, divided
        // by 1000.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2000-05-06").getTime() / 1000, m.getBirthday());

        main.findViewById(R.id.me_2).performClick();
        assertEquals(cfg("customer_service"), url(main, R.id.webView));
        // A link to a scheme that no app here handles is dropped.
        shadowOf(app()).checkActivities(true);
        WebView service = main.findViewById(R.id.webView);
        assertTrue(shadowOf(service).getWebViewClient().shouldOverrideUrlLoading(service, "weixin://dl/chat"));
        shadowOf(app()).checkActivities(false);
        // The product section appears only after its list arrives; eight items are shown on the
        // tab.
        waitFor(() -> main.findViewById(R.id.ll_product12).getVisibility() == View.VISIBLE);
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.rv_pro12)).getAdapter().getItemCount());
        main.findViewById(R.id.tv_more12).performClick();
        // More products opens ProductsActivity; next passes over any other intents on the way.
        next(ProductsActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_1).getVisibility());
        main.findViewById(R.id.me_1).performClick();

        main.findViewById(R.id.tv_qd).performClick();
        Intent sign = next(WebActivity.class);
        String page = sign.getStringExtra(WebActivity.ExtraKeys.urlKey);
        // The sign page URL carries the phone and the stored token as query parameters.
        assertTrue(page.startsWith(cfg("main_qiandao") + "?phone=" + phone + "&token="));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, sign).setup().get();
        assertEquals(page, url(web, R.id.wv_web));
        assertEquals(View.VISIBLE, web.findViewById(R.id.ll_bar).getVisibility());
        new URL(page).openStream().close(); // the page signs the user in

        // The tab is removed and added again: a new view, filled again.
        main.findViewById(R.id.tv_main).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_me).performClick();
        // Once the page has signed the user in, the rebuilt tab shows balance 0.01 and 100 coins.
        waitFor(() -> "0.01".equals(text(main, R.id.tv_m3)));
        assertEquals("100", text(main, R.id.tv_m1));
        assertEquals("100", text(main, R.id.tv_m2));
        // The rebuilt tab shows the stored cycle without the spaces that the dialog wrote right
        // after picking.
        assertEquals("28天, 5天", text(main, R.id.tv_me_6));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_qd).getVisibility());
    }

    @Test
    public void moneyTab() throws Exception {
        // A fixed token "tk" is stored without calling the server, so the exact money-tab URL can
        // be predicted.
        login("13800000096", "tk");
        SPUtils.INSTANCE.putData("first", 1, "key");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_money).performClick();
        // The web view exists only once the money tab's layout has been added.
        waitFor(() -> main.findViewById(R.id.wv_money) != null);
        assertEquals(cfg("main_flzx") + "?phone=13800000096&token=tk", url(main, R.id.wv_money));
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog shows the agreement from the app's bundled assets.
        assertEquals("file:///android_asset/demo/data.html", shadowOf((WebView) d.findViewById(R.id.wv_agree)).getLastLoadedUrl());

        WebView wv = main.findViewById(R.id.wv_money);
        // With history present, the back key makes the web view go back once instead of finishing
        // the activity.
        shadowOf(wv).setCanGoBack(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertFalse(main.isFinishing());
    }

    @Test
    public void screens() throws Exception {
        String token = apiLogin("13800000097");
        // Fetching the sign page with only the token signs this user in, giving the wallet the
        // amounts checked next.
        new URL(cfg("main_qiandao") + "?token=" + token).openStream().close();
        WalletActivity wallet = start(WalletActivity.class);
        waitFor(() -> "现金余额：0.01元".equals(text(wallet, R.id.tv_cash)));
        assertEquals("累计金币：100", text(wallet, R.id.tv_total));

        ProductsActivity products = start(ProductsActivity.class);
        RecyclerView rv = products.findViewById(R.id.rv_products);
        // Waits for all nine products and for at least one row to be laid out before clicking it.
        waitFor(() -> rv.getAdapter().getItemCount() == 9 && rv.getChildCount() > 0);
        rv.getChildAt(0).performClick();
        Web3Activity web3 = Robolectric.buildActivity(Web3Activity.class, nextStarted()).setup().get();
        assertEquals("日用卫生巾", text(web3, R.id.tv_title));
        // The first product opens Web3Activity with its title and a page under /page/product101.
        assertTrue(url(web3, R.id.wv_web).endsWith("/page/product101"));
        web3.findViewById(R.id.tv_back).performClick();
        assertTrue(web3.isFinishing());

        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.tv_user_agreement).performClick();
        Web2Activity web2 = Robolectric.buildActivity(Web2Activity.class, nextStarted()).setup().get();
        assertEquals(cfg("user_agreement"), url(web2, R.id.wv_web));
        setting.findViewById(R.id.tv_privacy_agreement).performClick();
        assertEquals(cfg("privacy_agreement"), nextStarted().getStringExtra(Web2Activity.ExtraKeys.urlKey));
        // Logout restarts MainActivity and clears both values: the sum is "" only if neither key
        // is missing, since a missing key would read "x".
        setting.findViewById(R.id.tv_logout).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", SPUtils.INSTANCE.getData("token", "x", "data") + SPUtils.INSTANCE.getData("phone", "x", "data"));
        // The next request no longer carries the old token.
        start(WalletActivity.class);
        // Without a token, the wallet's request is answered with a login prompt toast.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next started activity of that class; others are passed over. */
    static Intent next(Class<?> cls) throws InterruptedException {
        Intent[] i = {null};
        // Intents of other classes are taken off the queue and dropped; this times out if none of
        // cls arrives within ten seconds.
        waitFor(() -> (i[0] = nextStarted()) != null && new ComponentName(app(), cls).equals(i[0].getComponent()));
        return i[0];
    }

    static String cfg(String key) {
        // Config values that the server sent at start, kept in the "key" store; "" if missing.
        return SPUtils.INSTANCE.getData(key, "", "key");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String url(Activity a, int id) {
        // The last URL the shadow recorded for that web view, not its current page.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }
}
