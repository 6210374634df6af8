package com.torsazo.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.library.cachebean.ViewCacheBean;
import com.torsazo.util.SpUtil;

/**
 * The logged-in user, kept per token: save persists it as JSON in SpUtil under "cache_" + token
 * and registers it in ViewCacheManager; clean drops both. Login and profile use token "11".
 */
public class UserInfoCacheBean implements ViewCacheBean {
    private static final String KEY_PREFIX = "cache_";

    public User user;

    public User getUser() {
        return user;
    }

    @Override
    public void save(String token) {
        SpUtil.putString(KEY_PREFIX + token, JSON.toJSONString(this));
        ViewCacheManager.addCache(token, this);
    }

    @Override
    public boolean verifyCacheImportData() {
        return user != null;
    }

    @Override
    public void clean(String token) {
        SpUtil.remove(KEY_PREFIX + token);
        ViewCacheManager.removeCache(token);
    }

    /**
     * The bean persisted for token, or null when none was saved or it cannot be read back.
     */
    static UserInfoCacheBean load(String token) {
        String json = SpUtil.getString(KEY_PREFIX + token, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, UserInfoCacheBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class User {
        public String id;
        public String mobile;
        public String uname;
        /** 过期时间：毫秒数字符串，"" 表示从未开通会员 */
        public String expireTime;
        /** 会员等级 0..4 */
        public int vipLevel;
    }
}
