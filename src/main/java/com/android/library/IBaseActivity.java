package com.android.library;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.library.http.SenderTask;

/**
 * The screen contract that BusinessHandler reports to and that BaseApiHelper hands running tasks
 * to. addSenderTask is called from a ThreadPool worker, not the main thread, so implementations
 * must accept calls from any thread. The showToast calls made by BusinessHandler run on that
 * handler's looper. Among the showExcutePopbox overloads the seven-argument one takes cancelStr
 * before confirmStr, while the six-, eight- and nine-argument ones take confirmStr first. Both are
 * Strings, so swapped arguments still compile. cleanCacheBean pairs a cache type with the same
 * token used in ViewCacheBean.save and clean.
 */
public interface IBaseActivity {

    /**
     * 显示进度
     *
     * @param message
     */
    void showProgress(String message);

    /**
     * 显示进度对话框
     *
     * @param message
     * @param isCancelable
     * @param cancelListener
     */
    void showProgress(String message, boolean isCancelable,
                      DialogInterface.OnCancelListener cancelListener);

    /**
     * 显示进度对话框
     *
     * @param title
     * @param message
     * @param isCancelable
     * @param cancelListener
     */
    void showProgress(String title, String message,
                      boolean isCancelable, DialogInterface.OnCancelListener cancelListener);

    /**
     * 消除进度框
     */
    void dismissProgress();

    /**
     * 消失进度条
     */
    void dismissProgress(String message);

    /**
     * toast 短提示
     *
     * @param message
     */
    void showToast(String message);

    /**
     * toast 短提示
     *
     * @param resId
     */
    void showToast(int resId);

    /**
     * toast 提示
     *
     * @param message
     * @param gravity
     */
    void showToast(String message, int gravity);

    /**
     * 在界面上层弹出弹出框
     *
     * @param contentStr
     * @param confirmlistener
     * @param cancelListener
     */
    void showExcutePopbox(String contentStr,
                          android.content.DialogInterface.OnClickListener confirmlistener,
                          android.content.DialogInterface.OnClickListener cancelListener);

    /**
     * @param titleStr
     * @param contentStr
     * @param cancelStr
     * @param confirmStr
     * @param confirmlistener
     * @param cancelListener
     * @param cancelable
     */
    void showExcutePopbox(String titleStr, String contentStr,
                          String cancelStr, String confirmStr,
                          android.content.DialogInterface.OnClickListener confirmlistener,
                          android.content.DialogInterface.OnClickListener cancelListener,
                          boolean cancelable);

    /**
     * @param titleStr
     * @param contentStr
     * @param confirmStr
     * @param cancelStr
     * @param confirmlistener
     * @param cancelListener
     */
    void showExcutePopbox(String titleStr, String contentStr,
                          String confirmStr, String cancelStr,
                          android.content.DialogInterface.OnClickListener confirmlistener,
                          android.content.DialogInterface.OnClickListener cancelListener);

    /**
     * @param titleStr
     * @param contentStr
     * @param icon
     * @param cancelStr
     * @param confirmStr
     * @param confirmlistener
     * @param cancelListener
     * @param cancelable
     */
    void showExcutePopbox(String titleStr, String contentStr, int icon,
                          String confirmStr, String cancelStr,
                          android.content.DialogInterface.OnClickListener confirmlistener,
                          android.content.DialogInterface.OnClickListener cancelListener,
                          boolean cancelable);

    /**
     * @param titleStr
     * @param contentStr
     * @param icon
     * @param cancelStr
     * @param confirmStr
     * @param confirmlistener
     * @param cancelListener
     * @param cancelable
     * @param canceledOnTouchOutside
     */
    void showExcutePopbox(String titleStr, String contentStr, int icon,
                          String confirmStr, String cancelStr,
                          android.content.DialogInterface.OnClickListener confirmlistener,
                          android.content.DialogInterface.OnClickListener cancelListener,
                          boolean cancelable, boolean canceledOnTouchOutside);

    /**
     * 隐藏软键盘
     *
     * @param views
     */
    void hideInputMethodWindows(Object... views);

    /**
     * 跳转某个页面
     *
     * @param clas
     */
    void jumpActivity(Class<?> clas);

    /**
     * 跳转某个页面
     *
     * @param intent
     */
    void jumpActivity(Intent intent);

    /**
     * 跳转某个页面
     *
     * @param clas
     * @param requestCode
     */
    void jumpActivityForResult(Class<?> clas, int requestCode);

    /**
     * 跳转某个页面
     *
     * @param intent
     * @param requestCode
     */
    void jumpActivityForResult(Intent intent, int requestCode);

    /**
     * 结束本页面
     */
    void finishActivity();

    /**
     * 移除最上层的Fragment
     */
    void removeTopFragment();

    /**
     * 移除所有碎片页
     */
    void removeAllTopFragment();

    /**
     * 移除全部子View
     */
    void removeAllChildView();

    /**
     * 取得当前子View的个数
     *
     * @return
     */
    int getChildViewCount();

    /**
     * 添加后台http任务
     *
     * @param senderTask
     */
    public void addSenderTask(SenderTask senderTask);

    /**
     * 清除指定域的缓存
     *
     * @param realType
     * @param token
     */
    public void cleanCacheBean(String realType, String token);

}
