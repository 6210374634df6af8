package com.torsazo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.library.controller.BusinessHandler;
import com.android.library.http.BaseApiHelper;
import com.android.library.model.CodeMessageModel;
import com.android.library.parsers.BaseParser;
import com.android.library.util.PreferenceUtil;
import com.torsazo.model.UserInfoCacheBean;
import com.torsazo.util.AppController;
import com.torsazo.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用接口：每个方法对应服务器的一个接口，全部以表单 POST 发送。
 * 回复为 {"code":"1"|"0","message":...,"data":...}，由下面的解析器转换。
 */
public class ApiHelper extends BaseApiHelper {

    /** 登录用户缓存的 tag */
    private static final String USER_TAG = "11";

    public ApiHelper() {
        super();
    }

    public ApiHelper(Builder builder) {
        super(builder);
    }

    /**
     * 服务器 host:port：PreferenceUtil 的 "api_domain"，没有时取资源 R.string.api_domain。
     */
    @Override
    protected String initDomainUrl() {
        return PreferenceUtil.getInstance().getString("api_domain",
                MainApp.getInstance().getString(R.string.api_domain));
    }

    /** 检查新版本 */
    public void appClient(BusinessHandler handler, String version) {
        preparePost(handler, new DataParser(), "/app/version", params("version", version));
    }

    /** 首页会员等级、公告、轮播图 */
    public void getBanner(BusinessHandler handler) {
        preparePost(handler, new DataParser(), "/home/banner", withUid());
    }

    /** 在线参数，回复 {"value":"..."} 由调用方解析 */
    public void onlineParamters(BusinessHandler handler, BaseParser<?> parser, String key) {
        preparePost(handler, parser, "/app/param", params("key", key));
    }

    /** 购买次数的价格列表（JSON 数组，调用方解析） */
    public void loadScores(String type, BusinessHandler handler, BaseParser<?> parser) {
        preparePost(handler, parser, "/pay/prices", params("type", type));
    }

    /** 刷新用户信息 */
    public void profile(BusinessHandler handler) {
        preparePost(handler, new UserParser(), "/user/profile", withUid());
    }

    public void login(BusinessHandler handler, String mobile, String password) {
        preparePost(handler, new UserParser(), "/user/login", params("mobile", mobile, "password", password));
    }

    /** 发送注册/登录验证码 */
    public void sendLoginRegSms(BusinessHandler handler, String phone) {
        preparePost(handler, new MsgParser(), "/sms/send", params("phone", phone));
    }

    public void register(BusinessHandler handler, String mobile, String code, String pwd, String invite, String transPwd) {
        preparePost(handler, new MsgParser(), "/user/register", params("mobile", mobile, "code", code,
                "password", pwd, "inviteCode", invite, "transPassword", transPwd));
    }

    /** 验证码登录：验证后设置新密码 */
    public void resetPassword(BusinessHandler handler, String mobile, String code, String newPwd) {
        preparePost(handler, new MsgParser(), "/user/resetPassword",
                params("mobile", mobile, "code", code, "password", newPwd));
    }

    /** 商城：金蛋余额、轮播、商品 */
    public void chanpin(BusinessHandler handler, String uid) {
        preparePost(handler, new DataOrMsgParser(), "/shop/index", params("uid", uid));
    }

    /** 用金蛋兑换商品 */
    public void lbbuy(BusinessHandler handler, String uid, int id, String transPassword, String remark) {
        preparePost(handler, new MsgParser(), "/shop/buy", params("uid", uid, "id", String.valueOf(id),
                "transPassword", transPassword, "remark", remark));
    }

    /** 兑换记录 */
    public void records(BusinessHandler handler) {
        preparePost(handler, new DataParser(), "/shop/records", withUid());
    }

    /** 查询手机号的定位记录 */
    public void queryLocation(BusinessHandler handler, String mobile) {
        Map<String, String> p = withUid();
        p.put("mobile", nn(mobile));
        preparePost(handler, new DataOrMsgParser(), "/location/query", p);
    }

    public void createRedpack(BusinessHandler handler) {
        preparePost(handler, new DataOrMsgParser(), "/redpack/create", withUid());
    }

    public void redpackList(BusinessHandler handler) {
        preparePost(handler, new DataParser(), "/redpack/list", withUid());
    }

    /** 超级网址 {url} */
    public void superUrl(BusinessHandler handler) {
        preparePost(handler, new DataOrMsgParser(), "/user/superUrl", withUid());
    }

    /** “我的”页面信息 MeInfo */
    public void meInfo(BusinessHandler handler) {
        preparePost(handler, new DataOrMsgParser(), "/user/meInfo", withUid());
    }

    /** 推广二维码 {ewm} */
    public void popularize(BusinessHandler handler) {
        preparePost(handler, new DataOrMsgParser(), "/user/popularize", withUid());
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    /** 键值成对的表单参数，null 值按空串发送（FormBody 不接受 null） */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], nn(kv[i + 1]));
        }
        return map;
    }

    private static Map<String, String> withUid() {
        return params("uid", SpUtil.getString(SpUtil.user_id, ""));
    }

    /** 只取 code/message */
    static class MsgParser extends BaseParser<CodeMessageModel> {
        @Override
        public CodeMessageModel parse(String s) throws Exception {
            return JSON.parseObject(s, CodeMessageModel.class);
        }
    }

    /** code 为 "1" 时返回 data 的 JSON 文本，否则抛出（PARSE_ERROR -> onFail） */
    static class DataParser extends BaseParser<String> {
        @Override
        public String parse(String s) throws Exception {
            JSONObject json = JSON.parseObject(s);
            if (!"1".equals(json.getString("code"))) {
                throw new Exception(json.getString("message"));
            }
            return json.getString("data");
        }
    }

    /** code 为 "1" 时返回 data 的 JSON 文本，否则返回 CodeMessageModel */
    static class DataOrMsgParser extends BaseParser<Object> {
        @Override
        public Object parse(String s) throws Exception {
            JSONObject json = JSON.parseObject(s);
            if ("1".equals(json.getString("code"))) {
                return json.getString("data");
            }
            return JSON.parseObject(s, CodeMessageModel.class);
        }
    }

    /**
     * 登录/刷新用户：成功时把用户存为 tag "11" 的 UserInfoCacheBean，记下服务器时间、user_id、uname。
     */
    static class UserParser extends BaseParser<CodeMessageModel> {
        @Override
        public CodeMessageModel parse(String s) throws Exception {
            JSONObject json = JSON.parseObject(s);
            if ("1".equals(json.getString("code"))) {
                JSONObject data = json.getJSONObject("data");
                UserInfoCacheBean bean = data.toJavaObject(UserInfoCacheBean.class);
                UserInfoCacheBean.User user = bean.getUser();
                if (user == null) {
                    throw new Exception("no user in reply");
                }
                bean.save(USER_TAG);
                AppController.nCurrentServerTime = data.getLongValue("serverTime");
                SpUtil.putString(SpUtil.user_id, user.id);
                SpUtil.putString(SpUtil.uname, user.uname);
            }
            return JSON.parseObject(s, CodeMessageModel.class);
        }
    }
}
