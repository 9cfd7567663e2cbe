/*
 * Drives the login screens under Robolectric against the Backend server: the chooser, phone-code
 * login, the one-tap code-entry screen, the bind-phone dialog and WeChat authorization. Each test
 * clicks and types into real views. It then reads the next started intent, the latest toast and
 * the stored "phone", "token" and "unionid" values to see where a flow ended. WeChat is made to
 * look installed by registering its package with the SDK's own signature. Its answer is delivered
 * through the SDK's message channel, carrying the state taken from the request the app itself
 * started. The helpers share the application's queue of started activities, so the order in which
 * they consume it matters.
 */
package cn.calnolor.pink;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import cn.calnolor.pink.app.MyApp;
import cn.calnolor.pink.model.UserModel;
import cn.calnolor.pink.net.NetTool;
import cn.calnolor.pink.tool.SPUtils;
import cn.calnolor.pink.view.LoginAllActivity;
import cn.calnolor.pink.view.LoginPhone2Activity;
import cn.calnolor.pink.view.LoginPhoneActivity;
import cn.calnolor.pink.view.MainActivity;
import cn.calnolor.pink.view.SelTimeActivity;
import cn.calnolor.pink.wxapi.WXEntryActivity;
import com.netease.nis.quicklogin.QuickLogin;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class LoginTest extends TestBase {
    /**
     * The toast each login path shows while the agreement box is unchecked; every click in the
     * first loop must leave exactly this text.
     */
    static final String AGREE = "请先阅读并同意相关协议";

    @Test
    public void chooserNeedsAgreementThenOpensEachPath() throws Exception {
        LoginAllActivity all = chooser().get();
        // All three paths are tried before agreeing: each must only toast, giving three toasts and
        // no started screen.
        for (int id : new int[]{R.id.tv_wx, R.id.tv_wangyi, R.id.tv_phone}) {
            click(all, id);
            assertEquals(AGREE, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(nextStarted());

        Thread.sleep(700);
        // Once the box is checked, the same three buttons start screens instead of toasting.
        click(all, R.id.iv_check_all);
        click(all, R.id.tv_wx);
        assertEquals(WXEntryActivity.class.getName(), cls(nextStarted()));
        click(all, R.id.tv_phone);
        assertEquals(LoginPhoneActivity.class.getName(), cls(nextStarted()));
        click(all, R.id.tv_wangyi); // no carrier number
        // One-tap without a carrier number ends on the same screen as the phone button.
        assertEquals(LoginPhoneActivity.class.getName(), cls(nextStarted()));

        Thread.sleep(700);
        // With a number, one-tap opens the code-entry screen instead, passing the phone as the
        // "phone" extra; the backend already holds a code for it, so entering the screen has
        // requested one.
        Intent entry = oneTap(all, "13900000001");
        assertEquals(LoginPhone2Activity.class.getName(), cls(entry));
        assertEquals("13900000001", entry.getStringExtra("phone"));
        assertNotNull(Backend.code("13900000001"));
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        LoginPhoneActivity bad = start(LoginPhoneActivity.class);
        // Rejected by the app's number check, so only a toast follows and no code is requested.
        type(bad, R.id.ed_phone, "2380000000");
        click(bad, R.id.tv_send);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String phone = "13800000002";
        // codeSent waits until the send button is disabled, i.e. the request went through and the
        // countdown started.
        LoginPhoneActivity a = codeSent(phone);
        TextView send = a.findViewById(R.id.tv_send);
        assertEquals("重新发送(60s)", send.getText().toString());
        // Idling the main looper for the full 60 seconds runs the countdown out, which re-enables
        // the button and drops the seconds from its label.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals("重新发送", send.getText().toString());

        String code = Backend.code(phone);
        // A wrong code that is still four digits: the real code plus one, wrapped, so "0123"
        // becomes "0124" and "9999" becomes "0000".
        type(a, R.id.ed_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click(a, R.id.tv_login);
        waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the screen open so the user can try again.
        assertFalse(a.isFinishing());
        Thread.sleep(700);
        logIn(a, code);
        assertEquals(phone, sp("phone"));
        // A user with no stored cycle record is sent on to SelTimeActivity after login.
        assertEquals(SelTimeActivity.class.getName(), cls(nextStarted()));

        // A user whose cycle is known is not sent to the set-up again.
        String known = "13800000012";
        // A stored user record for this phone makes the login end with no further screen.
        MyApp.Companion.getInstance().getDaoSession().getUserModelDao()
                .insert(new UserModel(null, known, "0", 5, 28, 0, 0));
        logIn(codeSent(known), Backend.code(known));
        assertEquals(known, sp("phone"));
        assertNull(nextStarted());
    }

    @Test
    public void codeEntryLogsInAndChooserCloses() throws Exception {
        ActivityController<LoginAllActivity> all = chooser();
        // The agreement must be checked before one-tap opens the code-entry screen.
        click(all.get(), R.id.iv_check_all);
        String phone = "13900000003";
        Intent entry = oneTap(all.get(), phone);
        // The chooser is paused while the code-entry screen runs, then resumed below to see
        // whether it closes itself.
        all.pause();
        LoginPhone2Activity a = Robolectric.buildActivity(LoginPhone2Activity.class, entry).setup().get();
        TextView send = a.findViewById(R.id.tv_send);
        // Lets the first countdown expire so the send button can be pressed again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        send.performClick(); // a new key replaces the first
        waitFor(() -> !send.isEnabled());

        // Read after the resend, so this is the code that belongs to the second request.
        String code = Backend.code(phone);
        // The code view's first child is its edit box; the code is typed in two steps and no login
        // button is clicked, so the finished entry alone must lead to login.
        EditText digits = (EditText) ((ViewGroup) a.findViewById(R.id.pcv_code)).getChildAt(0);
        digits.setText(code.substring(0, 3));
        digits.append(code.substring(3));
        waitFor(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, sp("phone"));
        assertFalse(sp("token").isEmpty());

        // On resume the chooser notices the completed login and finishes.
        all.resume();
        assertTrue(all.get().isFinishing());
    }

    @Test
    public void bindPhoneDialog() throws Exception {
        NetTool.INSTANCE.setDialog(null);
        SPUtils.INSTANCE.putData("first", 1, "key");
        // After a WeChat login no phone is stored, so MainActivity shows the bind-phone dialog.
        weChatLogin("c4");
        start(MainActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        String phone = "13700000004";
        ((TextView) d.findViewById(R.id.ed_phone)).setText(phone);
        TextView send = d.findViewById(R.id.tv_code);
        send.performClick();
        // Disabled means the code request succeeded; the label then shows the 60-second countdown.
        waitFor(() -> !send.isEnabled());
        assertEquals("60s", send.getText().toString());
        ((TextView) d.findViewById(R.id.ed_code)).setText(Backend.code(phone));
        d.findViewById(R.id.tv_go).performClick();
        // The dialog closes once the phone is bound, and the phone is stored locally.
        waitFor(() -> !d.isShowing());
        assertEquals(phone, sp("phone"));

        // The WeChat account now has that phone on the server.
        weChatLogin("c4");
        // A second WeChat login gets the phone back from the server, not from local storage.
        assertEquals(phone, sp("phone"));
    }

    @Test
    public void weChatLogin() throws Exception {
        // Without WeChat installed the screen only toasts and starts no authorization request.
        start(WXEntryActivity.class);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        WXEntryActivity other = weChat().get();
        other.onResp(resp("c5", "0")); // an answer to no request of ours
        // The stray answer still makes the screen finish.
        assertTrue(other.isFinishing());
        // WeChat's answer goes to the open screen, not to a new one that asks WeChat again.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app().getPackageManager()
                .getActivityInfo(new ComponentName(app(), WXEntryActivity.class), 0).launchMode);
        // A proper answer to the app's own request logs in with a token and unionid but no phone,
        // and opens nothing further.
        weChatLogin("c5");
        assertNull(nextStarted());
        assertEquals("", sp("phone"));
        assertFalse(sp("unionid").isEmpty());
        assertFalse(sp("token").isEmpty());
    }

    /** WeChat installed and answering the app's request (the state it sent) with code, to the open screen. */
    static void weChatLogin(String code) throws Exception {
        // weChat() clears the started-activity queue before building the screen, so the next
        // intent is the authorization request that the screen's setup sent; its state is echoed
        // back, and newIntent delivers the answer to this same open screen.
        ActivityController<WXEntryActivity> wx = weChat();
        wx.newIntent(answer(code, nextStarted().getStringExtra("_wxapi_sendauth_req_state")));
        waitFor(wx.get()::isFinishing);
    }

    static ActivityController<WXEntryActivity> weChat() throws Exception {
        // A package named as WeChat, signed with the signature the SDK itself compares against,
        // read from its private constant, so the SDK's install check passes.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(app().getPackageManager()).installPackage(wx);
        // Cleared so that a caller's nextStarted() sees only what the new screen starts.
        shadowOf(app()).clearNextStartedActivities();
        return Robolectric.buildActivity(WXEntryActivity.class).setup();
    }

    /** WeChat's answer, sent through the SDK's own message channel to the app's entry screen. */
    static Intent answer(String code, String state) {
        Bundle bundle = new Bundle();
        resp(code, state).toBundle(bundle);
        // The token entry marks the bundle as a message for the SDK's channel.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
        // MMessageActV2.send only starts an activity; the intent is taken from the queue so the
        // caller can deliver it.
        return nextStarted();
    }

    static SendAuth.Resp resp(String code, String state) {
        SendAuth.Resp r = new SendAuth.Resp();
        r.code = code;
        r.state = state;
        return r;
    }

    /** The chooser; a login in an earlier test must not close it. */
    static ActivityController<LoginAllActivity> chooser() {
        // With the flag at 0, the screen does not close because of a login left from an earlier
        // test.
        MyApp.Companion.getAppSession().setFlag(0);
        return Robolectric.buildActivity(LoginAllActivity.class).setup();
    }

    /** One-tap with this carrier number: the code-entry screen it opens. */
    static Intent oneTap(LoginAllActivity all, String phone) throws InterruptedException {
        // The carrier number is set only for this click and reset to null afterwards, so later
        // one-tap clicks behave as with no number.
        QuickLogin.getInstance(app(), "").setMobileNumber(phone);
        click(all, R.id.tv_wangyi);
        QuickLogin.getInstance(app(), "").setMobileNumber(null);
        // One-element array so the lambda can keep the intent it took from the queue.
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = nextStarted()) != null);
        return got[0];
    }

    static LoginPhoneActivity codeSent(String phone) throws InterruptedException {
        LoginPhoneActivity a = start(LoginPhoneActivity.class);
        click(a, R.id.iv_check);
        type(a, R.id.ed_phone, phone);
        click(a, R.id.tv_send);
        // Returns only once the send button is disabled, i.e. the code has been issued.
        waitFor(() -> !a.findViewById(R.id.tv_send).isEnabled());
        return a;
    }

    static void logIn(LoginPhoneActivity a, String code) throws InterruptedException {
        type(a, R.id.ed_code, code);
        click(a, R.id.tv_login);
        // Finishing the screen marks a successful login; a wrong code would make this time out
        // after ten seconds.
        waitFor(a::isFinishing);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static String cls(Intent i) {
        // Fails with an exception if the intent is null or has no explicit component.
        return i.getComponent().getClassName();
    }

    static String sp(String key) {
        // Reads from the "data" store with "" as default, so a missing key compares equal to an
        // empty one.
        return SPUtils.INSTANCE.getData(key, "", "data");
    }
}
