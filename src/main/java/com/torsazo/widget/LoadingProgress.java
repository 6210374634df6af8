package com.torsazo.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.library.widget.BaseLoadingProgress;

/**
 * Wait dialog for a request: showProgress pops a ProgressDialog with the message, and
 * dismissProgress closes it. Nothing is shown when the context is not a live Activity. Both may
 * be called from any thread; the work runs on the main thread.
 */
public class LoadingProgress implements BaseLoadingProgress {
    private final Context context;
    private final String message;
    private ProgressDialog progressDialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoadingProgress(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void showProgress() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!isAlive() || (progressDialog != null && progressDialog.isShowing())) {
                    return;
                }
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(message);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        });
    }

    @Override
    public void dismissProgress() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ProgressDialog dialog = progressDialog;
                progressDialog = null;
                // 界面已销毁时窗口已随之移除，不能再 dismiss
                if (dialog != null && dialog.isShowing() && !((Activity) context).isDestroyed()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private boolean isAlive() {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
