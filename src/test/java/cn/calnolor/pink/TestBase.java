package cn.calnolor.pink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import backend.Backend;
import cn.calnolor.pink.net.ApiService;
import cn.calnolor.pink.net.RetrofitUtil;
import cn.calnolor.pink.tool.SPUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once, at the app's base_url, and waits for the config at start. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    static Object server;

    @Before
    public void backendAndConfig() throws Exception {
        if (server == null) {
            server = backend.Backend.start(Uri.parse(app().getString(R.string.base_url)).getPort());
            // The app was created before the server ran: ask for the config again, as a start does.
            app().onCreate();
        }
        waitFor(() -> !SPUtils.INSTANCE.getData("main_flzx", "", "key").isEmpty());
        // The drink-water page depends on the hour of the day: tests of it set main_hsdk again.
        SPUtils.INSTANCE.putData("main_hsdk", "", "key");
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until cond holds: answers arrive on Rx's io threads. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Logs in through the backend's API as the code dialog does, and stores phone and token. */
    static String apiLogin(String phone) {
        ApiService api = RetrofitUtil.getRetrofitService();
        String key = api.getPhoneCode(phone, "").blockingFirst().getData().getVerification_key();
        String token = api.phoneLogin(key, Backend.code(phone), phone, "", "cn.calnolor.pink", "").blockingFirst().getToken();
        login(phone, token);
        return token;
    }

    static void login(String phone, String token) {
        SPUtils.INSTANCE.putData("phone", phone, "data");
        SPUtils.INSTANCE.putData("token", token, "data");
    }

    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
