// Stand-in for the NetEase Yidun quick-login (one-tap sign-in) SDK's
// com.netease.nis.quicklogin.QuickLogin, which no registry serves. There is no carrier here: it
// reports a number only when a run or test has given it one with setMobileNumber.
package com.netease.nis.quicklogin;

import android.content.Context;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

import java.util.UUID;

public class QuickLogin {
    private static QuickLogin instance;

    private final String businessId;
    private volatile String mobileNumber;

    private QuickLogin(String businessId) {
        this.businessId = businessId;
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) instance = new QuickLogin(businessId);
        return instance;
    }

    /** The number the carrier would report for this device; null or empty means none. */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /** Calls the listener at once, on the caller's thread. */
    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String number = mobileNumber;
        String token = businessId + "-" + UUID.randomUUID();
        if (number == null || number.isEmpty()) {
            listener.onGetMobileNumberError(token, "未检测到运营商网络");
        } else {
            listener.onGetMobileNumberSuccess(token, number);
        }
    }
}
