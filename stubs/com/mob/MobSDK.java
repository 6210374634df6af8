// Stand-in for MobSDK, written for this project: keeps the application context for the share stand-in.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context sContext;

    /** Keeps the application context; key and secret are not used. */
    public static void init(Context context, String appKey, String appSecret) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to init, or null before init. */
    public static Context getContext() {
        return sContext;
    }
}
