package com.torsazo.util;

/**
 * App-wide switches and state shared by the screens.
 */
public class AppController {
    /** 测试模式：打开库的日志 */
    public static boolean isTest = false;
    /** 服务器时间（毫秒），由登录/刷新用户信息的应答设置；0 表示还没拿到 */
    public static long nCurrentServerTime = 0;

    /**
     * The stored user name, "" when nobody has logged in.
     */
    public static String getUname() {
        return SpUtil.getString(SpUtil.uname, "");
    }
}
