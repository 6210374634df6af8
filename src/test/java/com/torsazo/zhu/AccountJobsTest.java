/*
 * Walks the account screens from the launcher against the ApiServer that AppTestBase starts fresh
 * for each test: register, login with the saved-form option, password reset, and the profile
 * refresh after login. Each test types into fields by view id and clicks. It then checks toasts
 * and started activities, and either what the app stored (the cache under tag "11", SpUtil,
 * AppController.nCurrentServerTime) or what the server holds (user(), outbox(), lastCode()).
 * refused() covers the checks a screen makes before any request, and a code with an extra leading
 * 9 covers the server's own code check.
 */
package com.torsazo.zhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.library.cachebean.ViewCacheBean;
import com.torsazo.AppTestBase;
import com.torsazo.R;
import com.torsazo.model.UserInfoCacheBean;
import com.torsazo.model.ViewCacheManager;
import com.torsazo.util.AppController;
import com.torsazo.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Register, log in, reset the password and refresh the profile, from the launcher against the server. */
public class AccountJobsTest extends AppTestBase {
    /**
     * Order matters: fill() and refused() pair ids and values by position. refused() uses only the
     * first row.length - 1 ids, so a 6-value row fills the first five fields and leaves the invite
     * code as it was.
     */
    private static final int[] REGISTER_FIELDS = {R.id.register_mobile, R.id.register_mobileCode,
            R.id.register_password, R.id.register_password1, R.id.register_transPassword, R.id.register_inviteCode};

    @Test
    public void registerBySmsCodeStoresANewUserWhoIsNoMember() throws Exception {
        Register1Activity reg = open(R.id.login1_zhu, Register1Activity.class);
        String mobile = "13900000001";
        String code = sendCode(reg, mobile);
        TextView button = reg.findViewById(R.id.register_isValid);
        // After a code is sent, the button counts down: disabled at 60s, 59s after one second of
        // main-looper time, and enabled again once 60 more seconds have passed.
        assertFalse(button.isEnabled());
        assertEquals("重新发送60s", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新发送59s", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(button.isEnabled());

        // Values follow REGISTER_FIELDS: mobile, code, the password twice, transaction password,
        // invite code.
        fill(reg, REGISTER_FIELDS, mobile, code, "abc123", "abc123", "654321", "A1B2C3");
        click(reg, R.id.register_bt);
        Login1Activity login = next(reg, Login1Activity.class);
        // Reading the toast here works because next() has already waited until Login1Activity was
        // started.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", server.user(mobile).getString("transPassword"));
        assertEquals("A1B2C3", server.user(mobile).getString("invitedBy"));

        fill(login, new int[]{R.id.login_mobile, R.id.login_mobileCode}, mobile, "abc123");
        click(login, R.id.login_bt);
        next(login, MainActivity.class);
        UserInfoCacheBean.User user = storedUser();
        assertEquals(mobile, user.mobile);
        // A newly registered user's stored expireTime is empty.
        assertEquals("", user.expireTime);
    }

    @Test
    public void registerRefusesBadInputLocallyAndAWrongCodeOnTheServer() throws Exception {
        Register1Activity reg = open(R.id.login1_zhu, Register1Activity.class);
        type(reg, R.id.register_mobile, "12345678901");
        click(reg, R.id.register_isValid);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The local refusal leaves the button enabled.
        assertTrue(reg.findViewById(R.id.register_isValid).isEnabled());
        String m = "13900000002";
        String code = sendCode(reg, m);
        // Checked only after a valid code has gone out, so the server has handled a request by
        // now, and none came for the bad mobile.
        assertTrue(server.outbox("12345678901").isEmpty());

        String[][] rows = {
                {"", code, "abc123", "abc123", "123456", "请输入正确的手机号"},
                {m, "", "abc123", "abc123", "123456", "请输入验证码"},
                {m, code, "", "abc123", "123456", "请输入密码"},
                {m, code, "abc123", "", "123456", "请确定密码"},
                {m, code, "abc123", "abc123", "", "请输入交易密码"},
                {m, code, "abc12", "abc12", "123456", "密码长度不能低于6位"},
                {m, code, "abc123", "abc124", "123456", "密码不一致"},
                {m, code, "abc_123", "abc_123", "123456", "请输入字母或数字的密码"},
                {m, code, "abc123", "abc123", "12_34", "请输入字母或数字的交易密码"}};
        for (String[] row : rows) {
            refused(reg, R.id.register_bt, REGISTER_FIELDS, row);
        }
        // Prepending 9 makes the code one digit longer, so it cannot match; the server refuses it
        // and stores no user.
        fill(reg, REGISTER_FIELDS, m, "9" + code, "abc123", "abc123", "123456", "");
        click(reg, R.id.register_bt);
        waitForToast("验证码错误");
        assertNull(server.user(m));
    }

    @Test
    public void loginKeepsTheFormOnlyWhenSavePasswordIsChecked() throws Exception {
        // Reset to 0 so the check below proves that login set it, to within a minute of the local
        // clock.
        AppController.nCurrentServerTime = 0;
        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        fill(login, new int[]{R.id.login_mobile, R.id.login_mobileCode}, "13800000001", "abc123");
        // Checks save_psw; the second launcher must show it still checked.
        click(login, R.id.save_psw);
        click(login, R.id.login_bt);
        next(login, MainActivity.class);
        assertEquals("13800000001", storedUser().mobile);
        assertEquals("1", SpUtil.getString(SpUtil.user_id, ""));
        assertTrue(Math.abs(AppController.nCurrentServerTime - System.currentTimeMillis()) < 60000);

        Login1Activity again = Robolectric.buildActivity(Login1Activity.class).setup().get();
        assertEquals("13800000001", text(again, R.id.login_mobile));
        assertEquals("abc123", text(again, R.id.login_mobileCode));
        CheckBox save = again.findViewById(R.id.save_psw);
        assertTrue(save.isChecked());
        // Unchecking before login clears the saved form, so the third launcher shows both fields
        // empty.
        click(again, R.id.save_psw);
        click(again, R.id.login_bt);
        next(again, MainActivity.class);
        Login1Activity third = Robolectric.buildActivity(Login1Activity.class).setup().get();
        // The concatenation is empty only if both fields are.
        assertEquals("", text(third, R.id.login_mobile) + text(third, R.id.login_mobileCode));
    }

    @Test
    public void resetPasswordBySmsCodeLetsOnlyTheNewPasswordLogIn() throws Exception {
        LoginKActivity reset = open(R.id.login1_kuai, LoginKActivity.class);
        String m = "13800000003";
        // sendCode runs while the arguments are evaluated, so the code is sent before fill types
        // anything and re-enters the mobile.
        fill(reset, new int[]{R.id.login_mobile, R.id.f_mobileCode, R.id.login_new_pwd}, m, sendCode(reset, m), "new456");
        click(reset, R.id.logink_bt);
        waitForToast("密码已重置");
        assertTrue(reset.isFinishing());

        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        fill(login, new int[]{R.id.login_mobile, R.id.login_mobileCode}, m, "abc123");
        click(login, R.id.login_bt);
        // The server refuses the old password, and no screen is started.
        waitForToast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.login_mobileCode, "new456");
        click(login, R.id.login_bt);
        next(login, MainActivity.class);
    }

    @Test
    public void resetPasswordRefusesBadInputLocallyAndAWrongCodeOnTheServer() throws Exception {
        LoginKActivity reset = open(R.id.login1_kuai, LoginKActivity.class);
        // Each test gets a new server from @Before, so this account still has password abc123
        // whatever other tests did.
        String m = "13800000003";
        String code = sendCode(reset, m);
        int[] fields = {R.id.login_mobile, R.id.f_mobileCode, R.id.login_new_pwd};
        String[][] rows = {
                {"12345678901", code, "new456", "请输入正确的手机号"},
                {m, "", "new456", "请输入验证码"},
                {m, code, "new45", "密码长度不能低于6位"},
                {m, code, "new_456", "请输入字母或数字的密码"}};
        for (String[] row : rows) {
            refused(reset, R.id.logink_bt, fields, row);
        }
        fill(reset, fields, m, "9" + code, "new456");
        click(reset, R.id.logink_bt);
        waitForToast("验证码错误");
        assertEquals("abc123", server.user(m).getString("password"));
    }

    @Test
    public void profileRefreshStoresTheUserAndServerTimeAndExpiryStaysInForce() throws Exception {
        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        fill(login, new int[]{R.id.login_mobile, R.id.login_mobileCode}, "13800000002", "abc123");
        click(login, R.id.login_bt);
        // Waiting for user_id means login's reply has been stored, so the cache object under "11"
        // comes from login.
        waitUntil(() -> !SpUtil.getString(SpUtil.user_id, "").isEmpty());
        ViewCacheBean fromLogin = ViewCacheManager.getCacheFromTag("11");
        // Reset after login stored its time, so a nonzero value below can only come from the main
        // screen's refresh.
        AppController.nCurrentServerTime = 0;
        next(login, MainActivity.class);
        // A new cache object under "11" together with a nonzero server time shows the profile
        // refresh has completed.
        waitUntil(() -> ViewCacheManager.getCacheFromTag("11") != fromLogin && AppController.nCurrentServerTime > 0);
        UserInfoCacheBean.User user = storedUser();
        assertEquals("13800000002", user.mobile);
        // the server still names level 3, but its expiry lies before the server time: no member
        assertEquals(3, user.vipLevel);
        assertTrue(user.expireTime.compareTo(String.valueOf(AppController.nCurrentServerTime)) < 0);
    }

    /** Starts the launcher and clicks its link to another screen. */
    private static <T extends Activity> T open(int link, Class<T> type) throws Exception {
        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        click(login, link);
        return next(login, type);
    }

    /** Asks for an SMS code for the mobile with the screen's register_isValid, returns it from the outbox. */
    private String sendCode(Activity screen, String mobile) throws Exception {
        // Register1Activity names its mobile field register_mobile and the reset screen names it
        // login_mobile; both send the code with register_isValid.
        type(screen, screen instanceof Register1Activity ? R.id.register_mobile : R.id.login_mobile, mobile);
        click(screen, R.id.register_isValid);
        // The SMS request is asynchronous, so this polls the server until it has recorded a code
        // for the mobile.
        waitUntil(() -> server.lastCode(mobile) != null);
        return server.lastCode(mobile);
    }

    private static void fill(Activity screen, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            type(screen, ids[i], values[i]);
        }
    }

    /** Fills the fields, clicks and expects the last value of the row as the toast, at once (no request). */
    private static void refused(Activity screen, int button, int[] fields, String[] row) {
        // The row's last value is the expected toast. fill loops over ids only, so the extra value
        // passed in the row is never typed.
        fill(screen, Arrays.copyOf(fields, row.length - 1), row);
        // Cleared so an earlier toast cannot pass; with no new toast, the latest text is null and
        // the assertion fails.
        ShadowToast.reset();
        click(screen, button);
        // Read at once, without waitUntil, so only a toast shown before any server reply can
        // match.
        assertEquals(row[row.length - 1], ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static UserInfoCacheBean.User storedUser() {
        // The user is read from the cache object stored under tag "11", cast to UserInfoCacheBean.
        return ((UserInfoCacheBean) ViewCacheManager.getCacheFromTag("11")).getUser();
    }
}
