// Stand-in for the Umeng analytics bridge: no network; it keeps the activity that analytics would report from.
package com.umeng.mobclickcpp;

import android.app.Activity;

public class MobClickCppHelper {
    public static Activity activity;

    public static void init(Activity activity) {
        MobClickCppHelper.activity = activity;
    }
}
