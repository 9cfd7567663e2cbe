/*
 * Robolectric tests of the home tab and the local database. They cover the activity and product
 * lists with their taps, the tip dialog, and the record button, which either opens the wizard or
 * writes a month event and opens the editor. They also cover round trips through the user and
 * event managers. The started-activity queue returns the latest start first, so the order of taps
 * and assertStarted calls matters. Writes are polled with waitFor, and session().clear() empties
 * the DAO session's cached entities so later reads come from the database.
 */
package cn.calnolor.pink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;
import cn.calnolor.pink.app.MyApp;
import cn.calnolor.pink.green.DaoSession;
import cn.calnolor.pink.manager.EventModelManager;
import cn.calnolor.pink.manager.UserModelManager;
import cn.calnolor.pink.model.EventModel;
import cn.calnolor.pink.model.UserModel;
import cn.calnolor.pink.net.ChatView;
import cn.calnolor.pink.tool.SPUtils;
import cn.calnolor.pink.view.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class HomeTest extends TestBase {
    @Test
    public void homeLists() throws Exception {
        MainActivity main = home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_dome).getVisibility());
        // Both lists fill from network replies, so the test waits for four activity rows and six
        // product rows after a forced layout.
        waitFor(() -> laid(main, R.id.rv_d).getChildCount() == 4 && laid(main, R.id.rv_pro12).getChildCount() == 6);
        RecyclerView acts = laid(main, R.id.rv_d), pros = laid(main, R.id.rv_pro12);
        // Without a login, an activity tile opens the login screen.
        acts.getChildAt(0).findViewById(R.id.iv_dome).performClick();
        assertStarted(LoginAllActivity.class);

        // A fresh token each run ties the expected url to this login only.
        String base = app().getString(R.string.base_url), token = "t" + System.nanoTime();
        login("13800000004", token);
        // The backend count is read before the tap and then polled until it rises by exactly one.
        int uv = Backend.uvCount("2");
        acts.getChildAt(1).findViewById(R.id.iv_dome).performClick();
        Intent web = assertStarted(WebActivity.class);
        // The page url is the base url plus page/activity2 with the phone and token. The flag
        // extra asks WebActivity to show its bar.
        assertEquals(base + "page/activity2?phone=13800000004&token=" + token, web.getStringExtra(WebActivity.ExtraKeys.urlKey));
        assertTrue(web.getBooleanExtra(WebActivity.ExtraKeys.flagKey, false));
        waitFor(() -> Backend.uvCount("2") == uv + 1);

        // The image tap starts ProductsActivity and leaves five rows, the first titled "夜用卫生巾";
        // laying out again refreshes the children.
        pros.getChildAt(0).findViewById(R.id.img2).performClick();
        laid(main, R.id.rv_pro12);
        assertEquals(5, pros.getChildCount());
        assertEquals("夜用卫生巾", ((TextView) pros.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        pros.getChildAt(0).performClick();
        Intent page = assertStarted(Web3Activity.class);
        // Popped after Web3Activity because the queue gives the latest start first: the image tap
        // came before the row tap.
        assertStarted(ProductsActivity.class);
        assertEquals(base + "page/product102", page.getStringExtra(Web3Activity.urlKey));
        assertEquals("夜用卫生巾", page.getStringExtra(Web3Activity.titleKey));

        main.findViewById(R.id.iv_tip).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.typeCancel).performClick();
        assertFalse(tip.isShowing());

        // With main_zdlq emptied, redrawing the cycle view hides the activity block.
        SPUtils.INSTANCE.putData("main_zdlq", "", "key");
        ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content)).updateCycleView();
        assertEquals(View.GONE, main.findViewById(R.id.rl_dome).getVisibility());
    }

    @Test
    public void recordButton() throws Exception {
        MainActivity main = home();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The record button is the last child added to the content view.
        View record = content.getChildAt(content.getChildCount() - 1);
        assertTrue(record instanceof ChatView);
        // No cycle is stored for the default phone, so the wizard opens.
        record.performClick();
        assertStarted(SelTimeActivity.class);

        // A cycle (5 + 23 days) that starts today; the phone defaults to "123" without a login.
        LocalDate today = LocalDate.now();
        // Today's local midnight in epoch seconds, the form start times are stored in.
        long start = today.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        session().getUserModelDao().insert(new UserModel(null, "123", "" + start, 5, 23, 0, 0));
        // Waits past the click window so the second tap counts.
        Thread.sleep(700);
        record.performClick();
        // The editor starts some time after the tap, so the queue is polled until it has an entry.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertStarted(EditActivity.class);
        EventModel ev = new EventModelManager().queryAll_phone2("123").get(0);
        // blanks is the weekday of the 1st with Sunday as 0, since getValue runs from Monday 1 to
        // Sunday 7. A month starting on a Wednesday gives 3 blanks.
        int dom = today.getDayOfMonth(), blanks = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        assertEquals(today.lengthOfMonth(), ev.getNumDays());
        assertEquals(blanks, ev.getNum2Days());
        assertTrue(ev.getSelDay().contains("" + dom));
        List<String> want = new ArrayList<>(ev.getSelDay());

        EditActivity edit = start(EditActivity.class);
        View card = laid(edit, R.id.rv_data_time).getChildAt(0);
        assertEquals(String.format("%d年%02d月", today.getYear(), today.getMonthValue()),
                ((TextView) card.findViewById(R.id.tv_date_m)).getText().toString());
        RecyclerView days = card.findViewById(R.id.rv_days);
        // The grid holds the blank cells and then one cell per day. The blanks are invisible, the
        // first visible cell reads "1", and today's cell is at blanks + dom - 1.
        assertEquals(blanks + today.lengthOfMonth(), days.getChildCount());
        int hidden = 0;
        for (int i = 0; i < days.getChildCount(); i++) if (day(days, i).getVisibility() == View.INVISIBLE) hidden++;
        assertEquals(blanks, hidden);
        assertEquals("1", day(days, blanks).getText().toString());
        assertTrue(day(days, blanks + dom - 1).isSelected());

        // The other day is the 1st when today is past the 10th, and otherwise the month's last
        // day, so it never equals today.
        int other = dom > 10 ? 1 : today.lengthOfMonth();
        // Tapping today clears it and tapping the other day selects it; want mirrors both changes.
        day(days, blanks + dom - 1).performClick();
        day(days, blanks + other - 1).performClick();
        assertTrue(day(days, blanks + other - 1).isSelected());
        want.remove("" + dom);
        want.add("" + other);
        edit.findViewById(R.id.tv_add_event).performClick();
        // Clearing the session makes the next query read the saved row back from the database.
        session().clear();
        assertEquals(want, new EventModelManager().queryAll_phone2("123").get(0).getSelDay());
    }

    @Test
    public void dataCalls() throws Exception {
        UserModelManager users = new UserModelManager();
        users.insert(new UserModel(null, "13800000006", "100", 5, 28, 0, 0));
        waitFor(() -> users.query("13800000006") != null);
        UserModel u = users.query("13800000006");
        u.setJqTime(6);
        users.update(u);
        session().clear();
        // Re-read by id after clearing, this shows the update reached the database.
        assertEquals(6, users.query(u.getId()).getJqTime());
        assertEquals(1, users.queryAll().size());
        users.delete(u.getId());
        waitFor(() -> users.query("13800000006") == null);

        // selDay goes through StringConverter to the database and back.
        EventModelManager events = new EventModelManager();
        // Two events for phone "p". The two queries return them in opposite order here, "b" first
        // for one and "a" first for the other.
        events.insert(new EventModel(null, "p", 200, "b", 30, 1, new ArrayList<>(List.of("3", "14"))));
        events.insert(new EventModel(null, "p", 100, "a", 31, 2, null));
        waitFor(() -> events.queryAll_phone("p").size() == 2);
        assertEquals("b", events.queryAll_phone("p").get(0).getMonth());
        EventModel a = events.queryAll_phone2("p").get(0);
        assertEquals("a", a.getMonth());
        a.setSelDay(new ArrayList<>(List.of("5")));
        events.update(a);
        session().clear();
        assertEquals(List.of("5"), events.query(a.getId()).getSelDay());
        // Updating one event's list leaves the other's stored list as it was.
        assertEquals(List.of("3", "14"), events.queryAll_phone("p").get(0).getSelDay());
        events.delete(a.getId());
        waitFor(() -> events.queryAll_phone("p").size() == 1);

        // An event that comes with its own id is stored, and inserted again it is updated.
        EventModel c = new EventModel(900L, "p", 300, "c", 30, 0, null);
        events.insert(c);
        waitFor(() -> events.query(900L) != null);
        c.setMonth("d");
        events.insert(c);
        // The session is cleared inside the poll so each check reads the database, not the cached
        // object.
        waitFor(() -> { session().clear(); return "d".equals(events.query(900L).getMonth()); });
    }

    /** MainActivity as the app opens it after the first run; the home tab's permission request is dropped. */
    static MainActivity home() {
        SPUtils.INSTANCE.putData("first", 1, "key");
        MainActivity main = start(MainActivity.class);
        shadowOf(app()).clearNextStartedActivities();
        // The home screen is returned with the started-activity queue empty.
        return main;
    }

    static DaoSession session() {
        return MyApp.Companion.getInstance().getDaoSession();
    }

    /** Pops the latest started activity (Robolectric's queue is last in, first out). */
    static Intent assertStarted(Class<?> cls) {
        Intent i = nextStarted();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static RecyclerView laid(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // A fixed 1080 × 4000 measure and layout makes the RecyclerView create its child views
        // without a window. 4000 px is tall enough for every row checked here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static TextView day(RecyclerView days, int i) {
        // The day cell's text view at grid position i.
        return days.getChildAt(i).findViewById(R.id.tv_day);
    }
}
