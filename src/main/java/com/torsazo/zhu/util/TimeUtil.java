package com.torsazo.zhu.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.torsazo.R;

import java.lang.ref.WeakReference;

public class TimeUtil {

    /**
     * total and countDownInterval are in seconds; the reference must still hold a view when this
     * is called.
     */
    public static void startTimer(final WeakReference<TextView> tvVerifyCode, String value, final int total, final int countDownInterval) {

        //将按钮变成不可点击
        tvVerifyCode.get().setEnabled(false);
        //第一个参数表示总时间，第二个参数表示间隔时间（毫秒）
        new CountDownTimer(total * 1000, countDownInterval * 1000 - 10) {
            @Override
            public void onTick(long l) {
                // Stops the countdown once the view has been collected.
                if (tvVerifyCode.get() == null) {
                    cancel();
                    return;
                } else {
                    // Adding 15 ms lifts values just under a whole second, e.g. 59990 ms shows 60s
                    // rather than 59s.
                    tvVerifyCode.get().setText("重新发送" + (l + 15) / 1000 + "s");
                    tvVerifyCode.get().setBackgroundColor(Color.parseColor("#ff969696"));
                }
            }

            @Override
            public void onFinish() {
                if (tvVerifyCode.get() == null) {
                    cancel();
                    return;
                }
                tvVerifyCode.get().setEnabled(true);
                tvVerifyCode.get().setText("重新获取");
                tvVerifyCode.get().setBackgroundResource(R.drawable.bt_fillet1);
            }
        }.start();
    }
}
