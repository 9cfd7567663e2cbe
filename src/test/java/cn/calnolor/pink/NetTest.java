/*
 * Checks the network-driven behaviour of NetTool and MainActivity: UV counting, the daily sign-in
 * page and the hourly drink-water reminder. The sign test swaps RetrofitUtil's service for a
 * dynamic proxy that counts calls and finished answers, so settled() can wait until every request
 * has ended before reading the started-activity queue. The drink-water test sets the last drink
 * time and lets MainActivity re-check it on resume, then compares the result with the reminder
 * window for the current hour.
 */
package cn.calnolor.pink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.Backend;
import cn.calnolor.pink.net.ApiService;
import cn.calnolor.pink.net.NetTool;
import cn.calnolor.pink.net.RetrofitUtil;
import cn.calnolor.pink.tool.SPUtils;
import cn.calnolor.pink.view.MainActivity;
import cn.calnolor.pink.view.WebActivity;
import io.reactivex.rxjava3.core.Observable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.time.LocalTime;
import java.util.concurrent.atomic.AtomicInteger;

public class NetTest extends TestBase {
    @Test
    public void uvIsCounted() throws Exception {
        apiLogin("13809100002");
        // The count is read before posting, so the test holds whatever earlier posts left on the
        // server.
        int before = Backend.uvCount("3");
        NetTool.INSTANCE.postUv(3);
        waitFor(() -> Backend.uvCount("3") == before + 1);
    }

    /**
     * Shared across tests; only calls made through the proxy below change them, so elsewhere both
     * stay 0 and settled() returns at once.
     */
    static final AtomicInteger CALLS = new AtomicInteger(), ANSWERS = new AtomicInteger();

    /** Lets every request made so far be answered; returns the activity opened meanwhile, if any. */
    static Intent settled() throws InterruptedException {
        // Equal counts mean each proxied Observable has ended, since doFinally runs on completion,
        // error or disposal.
        waitFor(() -> ANSWERS.get() == CALLS.get());
        ShadowLooper.idleMainLooper();
        return nextStarted();
    }

    @Test
    public void dailySignOpensUntilSigned() throws Exception {
        ApiService real = RetrofitUtil.retrofitService;
        // Each call is forwarded to the real service, and its Observable is wrapped so that
        // ANSWERS grows when it ends.
        RetrofitUtil.retrofitService = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                new Class<?>[]{ApiService.class}, (p, m, a) -> {
                    CALLS.incrementAndGet();
                    return ((Observable<?>) m.invoke(real, a)).doFinally(ANSWERS::incrementAndGet);
                });
        try {
            String token = apiLogin("13809100001");
            MainActivity main = start(MainActivity.class);
            // A user not yet signed in today is sent straight to the sign page on opening
            // MainActivity.
            Intent page = settled();
            String url = SPUtils.INSTANCE.getData("main_qiandao", "", "key") + "?phone=13809100001&token=" + token;
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(url, page.getStringExtra(WebActivity.ExtraKeys.urlKey));

            new URL(url).openStream().close(); // the sign page signs the user in for today
            NetTool.INSTANCE.postDailySign(main);
            // Once signed in for today, the check opens nothing.
            assertNull(settled());

            SPUtils.INSTANCE.putData("token", "", "data");
            NetTool.INSTANCE.postDailySign(main);
            // With no token the check opens nothing either.
            assertNull(settled());
        } finally {
            // Restored even if an assertion fails, so later tests use the real service.
            RetrofitUtil.retrofitService = real;
        }
    }

    /** {hour, number, minutes that must have passed} of each reminder window. */
    static final int[][] WINDOWS = {{7, 1, 60}, {9, 2, 60}, {11, 3, 60}, {12, 4, 5}, {15, 5, 180}, {18, 6, 180}, {20, 7, 120}, {22, 8, 120}};

    static int[] window() {
        // The row for the current hour, or null outside every window; callers compare rows by
        // reference.
        for (int[] w : WINDOWS) if (w[0] == LocalTime.now().getHour()) return w;
        return null;
    }

    static Intent drink(ActivityController<MainActivity> c, long lastTime) {
        // The last drink time in seconds; pause and resume make MainActivity check it again.
        SPUtils.INSTANCE.putData("is_drink_water", lastTime, "data");
        c.pause().resume();
        return nextStarted();
    }

    @Test
    public void drinkWaterByHourAndGap() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        String hsdk = app().getString(R.string.base_url) + "page/main_hsdk";
        SPUtils.INSTANCE.putData("main_hsdk", hsdk, "key");
        int[] w;
        Intent first, early, late;
        long now, stored;
        // Repeats if the hour changed during the round, since w would then belong to the wrong
        // window.
        do { // again if the hour turned meanwhile
            w = window();
            // A last time of 0 means never, so inside a window the reminder opens and the current
            // time is stored.
            first = drink(c, 0);
            stored = SPUtils.INSTANCE.getData("is_drink_water", 0L, "data");
            now = System.currentTimeMillis() / 1000;
            int gap = w == null ? 60 : w[2];
            // With a gap of 60 minutes, early is 3570 s ago, 30 s short of the gap, and late is
            // 3690 s ago, 90 s past it.
            early = drink(c, now - gap * 60 + 30);
            late = drink(c, now - gap * 60 - 90);
        } while (w != window());
        if (w == null) {
            assertNull(first);
            // Outside every window nothing opens and the stored time stays 0.
            assertEquals(0, stored);
            assertNull(early);
            assertNull(late);
            return;
        }
        assertEquals(hsdk + "?phone=&token=1&number=" + w[1], first.getStringExtra(WebActivity.ExtraKeys.urlKey));
        assertTrue(first.getBooleanExtra(WebActivity.ExtraKeys.flagKey, false));
        // The stored time is the moment of the first reminder, within five seconds of now.
        assertTrue(now - stored < 5);
        assertNull(early);
        assertNotNull(late);
    }
}
