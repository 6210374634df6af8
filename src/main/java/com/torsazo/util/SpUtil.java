package com.torsazo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsazo.MainApp;

/**
 * String-keyed SharedPreferences helper. Values live in the "sp_util" file of MainApp, so they
 * are kept across starts. Before MainApp.onCreate has run nothing can be read or written:
 * getString answers the default and putString does nothing.
 */
public class SpUtil {
    private static final String SP_NAME = "sp_util";

    /** 金蛋余额，商城页缓存 */
    public static final String EGG_VALUE = "EGG_VALUE";
    /** 登录用户id */
    public static final String user_id = "user_id";
    /** 登录用户名（手机号） */
    public static final String uname = "uname";
    /** 分享链接，同时是在线参数名 */
    public static final String shareApp_link = "shareApp_link";
    /** 会员等级 "0".."4" */
    public static final String VIP_VALUE = "VIP_VALUE";
    /** 同一个会员等级的另一个名字：与 VIP_VALUE 读写的是同一个值 */
    public static final String vipLevelVlue = VIP_VALUE;
    /** 记住密码时保存的手机号 */
    public static final String save_mobile = "save_mobile";
    /** 记住密码时保存的密码 */
    public static final String save_password = "save_password";

    private static SharedPreferences getSp() {
        MainApp app = MainApp.getInstance();
        if (app == null) {
            return null;
        }
        return app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return def;
        }
        return sp.getString(key, def);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * Drops the key, so the next getString answers its default.
     */
    public static void remove(String key) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
