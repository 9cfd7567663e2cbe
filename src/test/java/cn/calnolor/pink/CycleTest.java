/*
 * Robolectric tests of the cycle data. They cover the SelTimeActivity wizard that stores a start
 * day, cycle interval, period length and age; the home ring that reads the stored cycle; and the
 * switch that moves the start day. Helpers write UserModel rows straight through the DAO and count
 * days as local midnights in epoch seconds. Expected texts are therefore built from the same clock
 * and calendar the app uses. A 5-day period plus a 28-day interval gives the 33-day cycle that the
 * arithmetic below relies on.
 */
package cn.calnolor.pink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.calnolor.pink.app.MyApp;
import cn.calnolor.pink.manager.UserModelManager;
import cn.calnolor.pink.model.UserModel;
import cn.calnolor.pink.self_view.PinkChartView;
import cn.calnolor.pink.self_view.WheelView;
import cn.calnolor.pink.tool.SPUtils;
import cn.calnolor.pink.tool.time.TimeWheelView;
import cn.calnolor.pink.view.MainActivity;
import cn.calnolor.pink.view.SelTimeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CycleTest extends TestBase {
    static final String PHONE = "13800000009";
    /**
     * One day in seconds, the unit start times are stored in.
     */
    static final long DAY = 86400;

    @Test
    public void wizardSavesCycle() throws Exception {
        SPUtils.INSTANCE.putData("phone", PHONE, "data");
        SelTimeActivity sel = start(SelTimeActivity.class);
        WheelView wv = sel.findViewById(R.id.wv_data);
        TextView tip = sel.findViewById(R.id.tv_tip);
        View next = sel.findViewById(R.id.iv_right);
        // The start day is set two days back, before the first step.
        pick(sel.findViewById(R.id.twv_time), 2);
        next.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("16", wv.getCenterItem());
        // Dragging 12 rows moves the center from the default "16" to "28", one value per row.
        drag(wv, 12);
        assertEquals("28", wv.getCenterItem());
        // Waits past the 600 ms click window so the next tap is not dropped.
        Thread.sleep(700);
        next.performClick();
        wv.setCenterItem("5天");
        Thread.sleep(700);
        next.performClick();
        assertEquals("请输入你的年龄", ((TextView) sel.findViewById(R.id.tv_tip2)).getText().toString());
        // Going back one step keeps the chosen period length, and the tip sums up the start day
        // and interval chosen so far.
        sel.findViewById(R.id.iv_left).performClick();
        assertEquals("5天", wv.getCenterItem());
        assertEquals(fmt(midnight(2), "yyyy年MM月dd日") + "来月经，间隔28天", tip.getText().toString());
        Thread.sleep(700);
        next.performClick();
        wv.setCenterItem("25岁");
        Thread.sleep(700);
        next.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(sel.isFinishing());
        // The user row is written after the home screen starts, so the test polls for it.
        waitFor(() -> user() != null);
        UserModel u = user();
        // Moved back by 25 whole cycles: the phase is kept.
        assertEquals(String.valueOf(midnight(2) - 25 * 33 * DAY), u.getStartTime());
        assertEquals(Arrays.asList(28, 5, 25), Arrays.asList(u.getJqjgTime(), u.getJqTime(), u.getAge()));
    }

    @Test
    public void ringShowsCycleState() {
        ActivityController<MainActivity> main = home();
        PinkChartView ring = main.get().findViewById(R.id.pcv_data);
        String today = fmt(now(), "MM月dd日 EEEE");
        // With no stored cycle the ring shows today, the no-record text and an empty third line.
        assertEquals(Arrays.asList(today, "还没有记录哦", ""), ring.getTitles());

        // Starting two days ago, today is index 2, i.e. day 3 of the period. The next period
        // begins 33 days after the start, which is 31 days from today.
        UserModel u = save(null, midnight(2));
        main.pause().resume();
        assertEquals(Arrays.asList(today, "经期：第3天", "下次生理期：" + fmt(now() + 31 * DAY, "MM月dd日")), ring.getTitles());

        // Starting ten days ago puts today past the five period days. The next period comes at day
        // 33, 23 days ahead.
        save(u, midnight(10));
        main.pause().resume();
        assertEquals(Arrays.asList(today, "经期23天后开启", ""), ring.getTitles());

        // A start two days ahead of today gives the no-record text.
        save(u, midnight(-2));
        main.pause().resume();
        assertEquals("还没有记录哦", ring.getTitles().get(1));
    }

    @Test
    public void switchMovesStart() throws Exception {
        ActivityController<MainActivity> main = home();
        PinkChartView ring = main.get().findViewById(R.id.pcv_data);
        View sw = main.get().findViewById(R.id.sw_sel);
        // With no stored cycle the switch opens the wizard, not a dialog.
        sw.performClick();
        assertEquals(SelTimeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Day 3 of 5, ten whole cycles back, as the wizard stores it.
        long start = midnight(2) - 10 * 33 * DAY;
        save(null, start);
        main.pause().resume();
        Thread.sleep(700);
        sw.performClick();
        Dialog end = ShadowDialog.getLatestDialog();
        ((WheelView) end.findViewById(R.id.wv_books)).setCenterItem("昨天");
        // Ending the period "昨天" stores the start 4 days earlier. Today is then 6 days past a
        // whole-cycle start, beyond the 5-day period, and the next period opens in 33 - 6 = 27
        // days.
        end.findViewById(R.id.typeOk).performClick();
        assertFalse(end.isShowing());
        assertEquals(String.valueOf(start - 4 * DAY), user().getStartTime());
        assertEquals("经期27天后开启", ring.getTitles().get(1));

        Thread.sleep(700);
        sw.performClick();
        Dialog begin = ShadowDialog.getLatestDialog();
        pick(begin.findViewById(R.id.twv_time), 1);
        begin.findViewById(R.id.typeOk).performClick();
        // Beginning yesterday stores yesterday minus 11 whole cycles (1 + 363 = 364 days back,
        // equal to start - 32). Today is therefore index 1, i.e. day 2.
        assertEquals(String.valueOf(start - 32 * DAY), user().getStartTime());
        assertEquals("经期：第2天", ring.getTitles().get(1));
    }

    static ActivityController<MainActivity> home() {
        // Marking the first run done keeps the consent dialog away. The controller is returned so
        // tests can pause and resume the screen.
        SPUtils.INSTANCE.putData("first", 1, "key");
        SPUtils.INSTANCE.putData("phone", PHONE, "data");
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static UserModel user() {
        return new UserModelManager().query(PHONE);
    }

    /** Stores a 5 + 28 day cycle starting at start (seconds). */
    static UserModel save(UserModel u, long start) {
        // A new user has a 5-day period, a 28-day interval and age 25. Passing the returned model
        // back in lets later calls replace that row.
        if (u == null) u = new UserModel(null, PHONE, "", 5, 28, 25, 0);
        u.setStartTime(String.valueOf(start));
        MyApp.Companion.getInstance().getDaoSession().getUserModelDao().insertOrReplace(u);
        return u;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Local midnight, days before today, in seconds. */
    static long midnight(int daysAgo) {
        Calendar c = Calendar.getInstance();
        // Day of month minus daysAgo can go below 1. Calendar is lenient by default and rolls back
        // into the previous month, e.g. the 1st minus 2 gives the second-to-last day of the month
        // before. Leftover milliseconds are dropped by the division.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - daysAgo, 0, 0, 0);
        return c.getTimeInMillis() / 1000;
    }

    static String fmt(long sec, String pattern) {
        // Locale.CHINA makes EEEE give the Chinese weekday names the ring shows.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(sec * 1000));
    }

    static void pick(TimeWheelView twv, int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(midnight(daysAgo) * 1000);
        // Sets the wheels directly to the local date of that midnight, without any touch input.
        twv.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Drags the wheel up by rows. */
    static void drag(WheelView wv, int rows) {
        // Each row is taken as a fifth of the wheel height. Moving the finger up by dy scrolls
        // forward by rows values.
        float y = wv.getHeight() / 2f, dy = rows * wv.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - dy}, {MotionEvent.ACTION_UP, y - dy}}) {
            // All three events share one timestamp and a fixed x of 10; only the action and y
            // differ.
            wv.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 10, e[1], 0));
        }
    }
}
