// Stand-in for the Umeng common SDK's com.umeng.commonsdk.UMConfigure, which no registry serves.
// No analytics are sent from here; init only records that it ran.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static volatile boolean isInit = false;

    public static void init(Context context, int deviceType, String pushSecret) {
        isInit = true;
    }
}
