package com.android.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 当前是否有已连接的网络
     *
     * @param context
     * @return
     */
    public static boolean isNetWorkActived(Context context) {
        if (null == context) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return null != info && info.isConnected();
    }
}
