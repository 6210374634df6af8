package com.android.library.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.library.IBaseActivity;
import com.android.library.enumclass.SenderStatus;
import com.android.library.http.SenderTask;
import com.android.library.model.CodeMessageModel;
import com.android.library.util.FileUtil;
import com.android.library.util.LogUtil;
import com.android.library.widget.BaseLoadingLayout;
import com.android.library.widget.BaseLoadingProgress;

import java.lang.ref.WeakReference;

/**
 * Turns a finished SenderTask carried in msg.obj into callbacks on this handler's looper. One
 * request can produce two messages: a cloned cache result and the network result. The screen is
 * held weakly, so queued messages do not keep it alive.
 */
public abstract class BusinessHandler extends Handler {

    private final String TAG = "BusinessHandler";
    /**
     * 持有的Activity
     */
    private WeakReference<IBaseActivity> baseActivity;

    /**
     * 构造函数
     *
     * @param ba
     */
    public BusinessHandler(IBaseActivity ba) {
        super();
        this.baseActivity = new WeakReference<IBaseActivity>(ba);
    }

    /**
     * 构造函数
     *
     * @param baseActivity
     * @param looper
     */
    public BusinessHandler(IBaseActivity baseActivity, Looper looper) {
        super(looper);
        this.baseActivity = new WeakReference<IBaseActivity>(baseActivity);
    }

    /**
     * 不带Activity运行 构造函数
     */
    public BusinessHandler() {
        // With no screen, baseActivity stays null. Success and failure then always reach onSuccess
        // or onFail, with no toasts and no loading-layout updates.
        super();
    }

    /**
     * 获取baseActivity
     *
     * @return
     */
    public IBaseActivity getBaseActivity() {
        // Null both when built without a screen and when the screen has been collected.
        return null != baseActivity ? baseActivity.get() : null;
    }

    /**
     * 处理各种消息
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that carry anything else are logged and dropped; the progress dialog is not
        // closed for them.
        if (!(msg.obj instanceof SenderTask)) {
            LogUtil.e(TAG, "msg.obj is not instanceof Sender");
            return;
        }

        // 取得sender参数
        final SenderTask senderTask = (SenderTask) msg.obj;

        switch (senderTask.getSenderStatus()) {
            // 如果是服务成功或者获取缓存成功，则直接返回
            case GET_CACHE_SUCCESS:
            case SUCCESS:
                // With a screen, onSuccess runs only for a non-empty token. Builder sets a random
                // UUID by default, so it is empty only if overwritten.
                if (null != baseActivity && !TextUtils.isEmpty(senderTask.getTaskBuilder().token)) {
                    for (BaseLoadingLayout loadingLayout : senderTask.getTaskBuilder().loadingLayouts) {
                        if (null != loadingLayout) {
                            loadingLayout.loadSuccess();
                        }
                    }
                    onSenderSuccess(senderTask);
                } else if (baseActivity == null) {
                    //如果需要继续回调返回数据
                    onSenderSuccess(senderTask);
                }

                //错误提示
                if (senderTask.getRespones() instanceof CodeMessageModel) {
                    //如果不为1，就显示错误信息
                    CodeMessageModel model = (CodeMessageModel) senderTask.getRespones();
                    // Code "1" means success. Any other code toasts the message after onSuccess
                    // has already run, and only when showError is set.
                    if (!"1".equals(model.getCode()) && senderTask.getTaskBuilder().showError) {
                        if (null != baseActivity && baseActivity.get() != null) {
                            baseActivity.get().showToast(model.getMessage());
                        }
                    }
                }
                break;
            // No callback at all; only the progress dialog below is closed.
            case CACHE_NODIFF_WITH_SERVER:
                break;
            //无网络，特殊提示
            case NO_NETWORK:
                // onFail follows below with the other failures, once.
                if (null != baseActivity && baseActivity.get() != null) {
                    baseActivity.get().showToast("当前网络不给力，请稍后重试");
                }
                break;
            // 其余服务失败
            default:
                break;
        }

        // 判断、保存失败错误码
        if (SenderStatus.GET_CACHE_SUCCESS != senderTask
                .getSenderStatus()
                && SenderStatus.CACHE_NODIFF_WITH_SERVER != senderTask
                .getSenderStatus()
                && SenderStatus.SUCCESS != senderTask.getSenderStatus()
                && SenderStatus.CANCLE != senderTask.getSenderStatus()) {

            // Every status except the three success ones and CANCLE (a cancelled task gets no
            // callback and no toast) lands here, ONGOING included.
            LogUtil.e(TAG, "服务失败: " + senderTask.getSenderStatus().getMessage() + ", token:"
                    + senderTask.getTaskBuilder().token);

            // 将提示信息写入文件
            if (Config.bOpenHttpLogSwitch) {
                FileUtil.writeFile(senderTask.getTaskBuilder().token + " 服务失败:"
                        + senderTask.getSenderStatus().getMessage());
            }

            if (null != baseActivity) {
                // token 判断单页面场景
                if (!TextUtils.isEmpty(senderTask.getTaskBuilder().token)) {
                    for (BaseLoadingLayout loadingLayout : senderTask.getTaskBuilder().loadingLayouts) {
                        // A layout shows failure only if no cache was shown or the cache failed to
                        // parse. This keeps good cached content on screen when the network call
                        // fails.
                        if (null != loadingLayout && (!senderTask.isCacheExist() || senderTask.getSenderStatus() == SenderStatus.PARSE_ERROR)) {
                            loadingLayout.loadFail();
                        }
                    }
                    this.onSenderFail(senderTask);
                }

                // The toast shows the raw status text, for example "404 未找到" for NOT_FOUND.
                // NO_NETWORK has had its own toast above.
                if (senderTask.getTaskBuilder().showError && SenderStatus.NO_NETWORK != senderTask.getSenderStatus()
                        && this.baseActivity.get() != null) {
                    baseActivity.get().showToast(senderTask.getSenderStatus().getMessage());
                }
            } else {
                this.onSenderFail(senderTask);
            }
        }

        //关闭弹出的dialog
        BaseLoadingProgress loadingProgress = senderTask.getTaskBuilder().loadingProgress;
        // Runs for every status, so the dialog closes on success, failure and cancel alike.
        if (loadingProgress != null) {
            loadingProgress.dismissProgress();
        }
    }

    /**
     * Description: 服务成功<BR>
     *
     * @param senderTask
     */
    private void onSenderSuccess(final SenderTask senderTask) {
        if (senderTask.getTaskBuilder().loadMoreView != null) {
            // Posted, so onLoadMoreComplete runs after this message, and thus after onSuccess, has
            // returned.
            post(new Runnable() {
                @Override
                public void run() {
                    senderTask.getTaskBuilder().loadMoreView.onLoadMoreComplete();
                }
            });
        }
        onSuccess(senderTask.getRespones());
    }

    /**
     * Description: 接收过程的数据流解析失败<BR>
     */
    private void onSenderFail(final SenderTask senderTask) {
        if (senderTask.getTaskBuilder().loadMoreView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    senderTask.getTaskBuilder().loadMoreView.onLoadFail();
                }
            });
        }
        onFail(senderTask.getSenderStatus());
    }

    /**
     * 用户处理接收过程中一些失败的，例如接收过程(exception,http错误，等非joson格式错误)
     */
    public abstract void onFail(SenderStatus senderStatus);

    /**
     * 用户处理对服务器返回的数据(Json格式)
     */
    public abstract void onSuccess(Object obj);
}
