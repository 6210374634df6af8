package com.torsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.library.util.PreferenceUtil;
import com.torsazo.server.ApiServer;
import com.torsazo.zhu.Login1Activity;
import com.torsazo.zhu.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Runs the app against the server replacement of stubs/: the server starts on a free localhost port and the
 * app's settings point ApiHelper at it, as README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        server.start(0);
        PreferenceUtil.getInstance().putString("api_domain", server.domain());
        PreferenceUtil.getInstance().putBoolean("force_http", true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Replies come from OkHttp's threads through the main looper: idles it until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    protected static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // butterknife's debouncing listener re-enables clicks on the next main-looper turn
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another screen, then builds that screen as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Logs in from the launcher, as a user would, and returns the main screen. */
    protected MainActivity login(String mobile, String password) throws Exception {
        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_mobileCode, password);
        click(login, R.id.login_bt);
        return next(login, MainActivity.class);
    }
}
