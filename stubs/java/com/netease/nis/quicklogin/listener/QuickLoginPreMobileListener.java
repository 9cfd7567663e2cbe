// Stand-in for the NetEase Yidun quick-login SDK's
// com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener, which no registry serves.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener {
    public abstract void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    public abstract void onGetMobileNumberError(String YDToken, String msg);
}
