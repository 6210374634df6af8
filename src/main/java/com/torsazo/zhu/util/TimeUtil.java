/*
 * Runs a verification-code countdown on a TextView. The view is disabled first, and each tick
 * shows the remaining seconds on a grey background. At the end the view is re-enabled with a
 * resend label and a drawable. The view is held weakly, and the timer cancels itself once the view
 * is gone.
 */
package com.torsazo.zhu.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.torsazo.R;

import java.lang.ref.WeakReference;

public class TimeUtil {

    /**
     * total and countDownInterval are in seconds; the reference must still hold a view when this
     * is called. Returns the started timer.
     */
    public static CountDownTimer startTimer(final WeakReference<TextView> tvVerifyCode, String value, final int total, final int countDownInterval) {

        //将按钮变成不可点击
        tvVerifyCode.get().setEnabled(false);
        //第一个参数表示总时间，第二个参数表示间隔时间（毫秒）
        return new CountDownTimer(total * 1000, countDownInterval * 1000 - 10) {
            @Override
            public void onTick(long l) {
                TextView tv = tvVerifyCode.get();
                if (tv == null) {
                    cancel();
                    return;
                } else {
                    // With l = 59990 ms, (59990 + 15) / 1000 gives 60 and the label reads 60s. The
                    // extra 15 ms lifts a value just under a whole second up to that second.
                    tv.setText("重新发送" + (l + 15) / 1000 + "s");
                    tv.setBackgroundColor(Color.parseColor("#ff969696"));
                }
            }

            @Override
            public void onFinish() {
                TextView tv = tvVerifyCode.get();
                if (tv == null) {
                    cancel();
                    return;
                }
                tv.setEnabled(true);
                tv.setText("重新获取");
                tv.setBackgroundResource(R.drawable.bt_fillet1);
            }
        }.start();
    }
}
