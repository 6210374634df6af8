/*
 * Static helpers used by the login screens. getAppVersion asks the package manager for the
 * installed version name and falls back to the build-time constant. isCellphone and
 * isValidPassword test a whole string against a precompiled pattern, and a null input answers
 * false before any match is tried.
 */
package com.torsazo.util;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.torsazo.BuildConfig;
import com.torsazo.MainApp;

import java.util.regex.Pattern;

public class ManageUtil {
    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 密码只能是字母或数字 */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]+$");

    /**
     * The installed versionName, or BuildConfig.VERSION_NAME when the package manager cannot
     * tell (no application yet, or no name).
     */
    public static String getAppVersion() {
        // Any exception from the package manager, such as a package name it cannot find, is
        // printed and then falls through to the BuildConfig value.
        try {
            MainApp app = MainApp.getInstance();
            if (app != null) {
                PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                if (info != null && !TextUtils.isEmpty(info.versionName)) {
                    return info.versionName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 是否为手机号。null 或带空格等其他字符都不算。
     */
    public static boolean isCellphone(String phone) {
        // matches() requires the whole string to fit the pattern, so "13812345678" passes while "
        // 13812345678" or a 12-digit number fails.
        return phone != null && CELLPHONE.matcher(phone).matches();
    }

    /**
     * 密码是否合法：非空，只含字母或数字。
     */
    public static boolean isValidPassword(String password) {
        // An empty string fails because + needs at least one character; length is not checked
        // here, and LoginKActivity checks for six characters before calling this.
        return password != null && PASSWORD.matcher(password).matches();
    }
}
