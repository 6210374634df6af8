/*
 * Base for the app's activities. It wraps every content view in a BaseView container and records
 * itself in the application's list of live activities. onCreate builds shared state, calls the
 * subclass's initView, then starts and binds the download service that checkAppVersion uses.
 * Progress dialogs are tracked by a flag string, and sender tasks are collected so onDestroy can
 * cancel them. Analytics page tracking is paired between onResume and onPause, and back presses
 * step through BaseView children, then fragments, then finish the activity.
 */
package com.torsazo;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.library.BaseView;
import com.android.library.IBaseActivity;
import com.android.library.controller.BusinessHandler;
import com.android.library.enumclass.SenderStatus;
import com.android.library.http.SenderTask;
import com.android.library.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torsazo.model.AppVersionModel;
import com.torsazo.util.AlertDialogUtil;
import com.torsazo.util.ManageUtil;
import com.torsazo.zhu.Service.DownloadService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements IBaseActivity {
    /**
     * Match-parent in both dimensions. It is used for the BaseView itself and for children added
     * through setContentView(int) and setContentView(View).
     */
    private ViewGroup.LayoutParams mLayoutParams;
    private BaseView mBaseView;
    private LayoutInflater mLayoutInflater;
    /**
     * Keyed by flag. The forms of showProgress and dismissProgress that take no flag use
     * "default".
     */
    private HashMap<String, ProgressDialog> mProgressMap;
    /**
     * Filled through addSenderTask. Each non-null task is cancelled in onDestroy.
     */
    private ArrayList<SenderTask> senderTasks;

    /**
     * Runs near the end of onCreate, after the container, inflater, maps and image options exist.
     * The download service is bound only after it, so mDownloadBinder is still null during
     * initView.
     */
    abstract public void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mBaseView = new BaseView(getApplicationContext());
        // super is called directly because this class overrides setContentView to add views into
        // mBaseView, which would try to put the container inside itself.
        super.setContentView(mBaseView, mLayoutParams);
        // The activity stays in this shared collection until onDestroy or finishAllActivity
        // removes it.
        MainApp.getInstance().getAliveActivities().offer(this);
        mLayoutInflater = LayoutInflater.from(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar == null)
                LogUtil.e("tag", "actionBar is null");
            else {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.colorPrimary)));
            }
        }
        senderTasks = new ArrayList<>();
        mProgressMap = new HashMap<String, ProgressDialog>();
        // RGB_565 uses two bytes per pixel with no alpha, and power-of-two sampling decodes large
        // images at reduced size. The displayer rounds image corners with a 999-pixel radius.
        displayImageOptionsBuilder = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).
                        displayer(new RoundedBitmapDisplayer(999));
        displayImageOptions = displayImageOptionsBuilder.build();
        initView(savedInstanceState);
        // startService keeps the service running after this activity unbinds. bindService delivers
        // the binder later, through mConnection.
        Intent intent = new Intent(this,DownloadService.class);
        startService(intent);
        bindService(intent,mConnection,BIND_AUTO_CREATE);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A toolbar with id toolbar in the current layout wins. Otherwise the support action bar
        // is used, and with neither present the title is not shown.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(Color.WHITE);
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }

    }

    /**
     * 设置非actionbar 的title
     */
    public void setNewTitle(CharSequence title) {
        TextView titleTV = (TextView) findViewById(R.id.title_new);
        if (titleTV != null) {
            titleTV.setText(title);
        }
    }

    /**
     * 检查app版本
     */
    public void checkAppVersion()
    {
        ApiHelper apiHelper = new ApiHelper();
        apiHelper.appClient(new BusinessHandler() {
            @Override
            public void onSuccess(Object data) {
                String objBean = (String) data;
                final AppVersionModel appVersionModel = JSON.parseObject(objBean, AppVersionModel.class);
                String version = ManageUtil.getAppVersion();
                // Versions are compared as plain strings, so any difference, including a server
                // version that is older or null, shows the prompt.
                if (!version.equals(appVersionModel.softwareVersion)) {
                    showExcutePopbox(appVersionModel.tip, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // mDownloadBinder is set only while the service is connected. If the
                            // user confirms before the binding completes, or after a disconnect,
                            // it is still null.
                            mDownloadBinder.startDownload(appVersionModel.url);
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFail(SenderStatus status) {
            }
        }, ManageUtil.getAppVersion());
    }


    public <T extends View> T find(int viewId) {
        // The cast is unchecked, so a type mismatch shows up as a ClassCastException where the
        // result is assigned.
        return (T) super.findViewById(viewId);
    }

    @Override
    public void setContentView(int layoutID) {
        // Inflating with a null parent drops the layout's own root params, so mLayoutParams is
        // used instead.
        View view = mLayoutInflater.inflate(layoutID, null);
        mBaseView.addChildView(view, mLayoutParams);
    }

    @Override
    public void setContentView(View view) {
        mBaseView.addChildView(view, mLayoutParams);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mBaseView.addChildView(view, params);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops a BaseView child if there are several, then a fragment, and only then
        // dismisses the default progress and finishes. Every path returns true, so the system's
        // default back handling never runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            getWindow().getDecorView().clearAnimation();
            // With no arguments, this resolves to the protected method that uses mBaseView's
            // window token, not to the varargs method.
            hideInputMethodWindows();
            if (!mBaseView.hasMultiChild()) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                {
                    dismissProgress();
                    finishActivity();
                    return true;
                }
                else {
                    getSupportFragmentManager().popBackStackImmediate();
                    return true;
                }
            } else {
                mBaseView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 收起输入法
     *
     * @param focusResources 任意多个焦点控件
     */
    @Override
    public void hideInputMethodWindows(Object... focusResources) {
        InputMethodManager mMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Each non-null argument must be a View, because it is cast to one to get its window
        // token. Calling with zero arguments does nothing.
        for (Object object : focusResources) {
            if (object != null) {
                mMethodManager.hideSoftInputFromWindow(
                        ((View) object).getWindowToken(), 0);
            }
        }

    }

    protected void hideInputMethodWindows() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mBaseView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示输入法
     */
    protected void ShowInputMethodWindows(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 不可见
     */
    public void hideViews(View... views) {
        // Null entries are skipped here. showViews does not check for null.
        for (View view : views) {
            if (view != null)
                view.setVisibility(View.GONE);
        }
    }

    /**
     * 可见
     */
    public void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages are named by the concrete subclass's simple name. Each onPageStart is matched by
        // an onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing the activity from the live list first keeps finishAllActivity from reaching an
        // activity that is being torn down.
        MainApp.getInstance().getAliveActivities().remove(this);
        Iterator<SenderTask> iterator = senderTasks.iterator();
        while (iterator.hasNext()) {
            SenderTask senderTask = iterator.next();
            // Only non-null tasks are cancelled and removed from the list.
            if (senderTask != null) {
                senderTask.cancel();
                iterator.remove();
            }
        }
        for (ProgressDialog dialog : mProgressMap.values()) {
            dialog.dismiss();
        }
        mProgressMap.clear();
        // This balances the bindService call in onCreate. The service was also started, so it
        // keeps running after the unbind.
        unbindService(mConnection);
        // The image loader is a shared singleton, so its memory cache is cleared for every screen,
        // not only this one.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow was enabled in onCreate, and pressing it finishes the activity directly
        // without looking at BaseView children or fragments.
        if (id == android.R.id.home) {
            finishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finishActivity() {
        // This is an empty hook here. A subclass that overrides cleanCacheBean gets it called with
        // empty strings on every finish.
        cleanCacheBean("", "");
        finish();
    }

    @Override
    public void removeTopFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void removeAllTopFragment() {
        // The count is read once, so the loop pops exactly the number of entries present at the
        // start.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void removeAllChildView() {
        if (mBaseView != null) {
            mBaseView.removeAllChild();
        }
    }

    @Override
    public int getChildViewCount() {
        if (mBaseView != null) {
            return mBaseView.getChildCount();
        }
        return 0;
    }

    @Override
    public void jumpActivity(Intent intent) {
        // A negative request code makes startActivityForResult behave like startActivity, so
        // onActivityResult is not called.
        jumpActivityForResult(intent, -1);
    }

    @Override
    public void jumpActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void jumpActivity(Class<?> cls) {
        jumpActivityForResult(cls, -1);
    }

    @Override
    public void jumpActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(getApplicationContext(), cls);
        jumpActivityForResult(intent, requestCode);
    }

    @Override
    public void showExcutePopbox(String messageStr,
                                 DialogInterface.OnClickListener onCancelListener,
                                 DialogInterface.OnClickListener onConfirmListener) {
        // Supplies fixed Chinese title, cancel and confirm labels, and the dialog can be
        // cancelled.
        showExcutePopbox("提示", messageStr, "取消", "确定", onCancelListener,
                onConfirmListener, true);
    }


    @Override
    public void showExcutePopbox(String titleStr, String contentStr, String cancelStr,
                                 String confirmStr, DialogInterface.OnClickListener onCancelListener,
                                 DialogInterface.OnClickListener onConfirmListener) {
        showExcutePopbox(titleStr, contentStr, cancelStr, confirmStr, onCancelListener,
                onConfirmListener, true);
    }

    @Override
    public void showExcutePopbox(String titleStr, String contentStr,
                                 String cancelStr, String confirmStr,
                                 DialogInterface.OnClickListener onCancelListener,
                                 DialogInterface.OnClickListener onConfirmListener,
                                 boolean cancelable) {
        // isDestroyed only exists from API 17, so on older devices this form of the dialog is not
        // shown at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed()) {
            AlertDialogUtil.getInstance().showAlert(this, titleStr, contentStr, cancelStr, confirmStr, onCancelListener, onConfirmListener, cancelable);
        }
    }

    @Override
    public void showExcutePopbox(String titleStr, String contentStr, int icon,
                                 String cancelStr, String confirmStr,
                                 DialogInterface.OnClickListener onCancelListener,
                                 DialogInterface.OnClickListener onConfirmListener,
                                 boolean cancelable) {

        // The icon variant without a blocking argument passes blocking as false.
        showExcutePopbox(titleStr, contentStr, icon, cancelStr, confirmStr,
                onCancelListener, onConfirmListener, false, cancelable);
    }

    @Override
    public void showExcutePopbox(String titleStr, String contentStr, int icon,
                                 String cancelStr, String confirmStr,
                                 DialogInterface.OnClickListener onCancelListener,
                                 DialogInterface.OnClickListener onConfirmListener,
                                 boolean blocking, boolean cancelable) {
        AlertDialogUtil.getInstance().showAlert(this, titleStr, contentStr, icon, cancelStr, confirmStr, onCancelListener, onConfirmListener, blocking, cancelable);

    }


    @Override
    public void showProgress(String flag, String loadingmeg, boolean cancelable,
                             DialogInterface.OnCancelListener onCancelListener) {
        // An entry stays until dismissProgress(flag) or onDestroy removes it, even if the user
        // cancels the dialog. Until then, later calls with the same flag show nothing.
        if (mProgressMap.containsKey(flag)) {
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(loadingmeg);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(onCancelListener);
        progressDialog.show();
        mProgressMap.put(flag, progressDialog);
    }


    @Override
    public void showProgress(String message, boolean cancelable,
                             DialogInterface.OnCancelListener onCancelListener) {
        // This shares the "default" flag with dismissProgress(), so the two calls pair up.
        showProgress("default", message, cancelable, onCancelListener);
    }

    @Override
    public void showProgress(String message) {
        showProgress(message, true, null);
    }


    @Override
    public void showToast(int messageRes) {
        showToast(getResources().getString(messageRes), Gravity.CENTER);
    }

    @Override
    public void showToast(String messageStr) {
        showToast(messageStr, Gravity.CENTER);
    }

    @Override
    public void showToast(String messageStr, int gravity) {
        // Null or empty messages are dropped without showing anything.
        if (TextUtils.isEmpty(messageStr)) {
            return;
        }
        final Toast toast = Toast.makeText(this, messageStr, Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.show();
        // The Handler binds to the calling thread's looper, so this must run on a looper thread
        // such as the UI thread. The toast is cancelled after 2000 ms, which is shorter than
        // LENGTH_LONG.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 2000);
    }

    @Override
    public void dismissProgress() {
        dismissProgress("default");
    }

    @Override
    public void dismissProgress(String flag) {
        // The entry is removed before the checks. Below API 17, or once the activity is destroyed,
        // the flag is freed but the dialog is not dismissed here.
        ProgressDialog obj = mProgressMap.get(flag);
        mProgressMap.remove(flag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                if (obj != null && obj.isShowing()) {
                    obj.dismiss();
                }
            }
        }
    }

    @Override
    public void addSenderTask(SenderTask senderTask) {
        senderTasks.add(senderTask);
    }

    /**
     * 清楚缓存订单
     */
    @Override
    public void cleanCacheBean(String cacheName, String cacheKey) {
    }

    /**
     * 退出程序
     */
    public void quitApp() {
        MobclickAgent.onKillProcess(this);
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        String pkgName = getPackageName();
        // Matching by prefix also catches the package's secondary processes, whose names start
        // with the package name. If this process is killed first, System.exit is never reached.
        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            if (appProcess.processName.startsWith(pkgName)) {
                android.os.Process.killProcess(appProcess.pid);
            }
        }
        System.exit(1);
    }

    /**
     * finish全局activity
     */
    public void finishAllActivity() {
        // Each live activity is finished and then taken out of the shared collection. Null entries
        // are only removed.
        for (BaseActivity activity : MainApp.getInstance().getAliveActivities()) {
            if (activity != null) {
                activity.finishActivity();
            }
            MainApp.getInstance().getAliveActivities().remove(activity);
        }
    }

    /**
     * This is public so subclasses can build variants of the default image options from the same
     * settings.
     */
    public DisplayImageOptions.Builder displayImageOptionsBuilder;
    public DisplayImageOptions displayImageOptions;

    private DownloadService.DownloadBinder mDownloadBinder;
    /**
     * Holds the download binder only between connect and disconnect. The confirm action in
     * checkAppVersion reads it.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadBinder = (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mDownloadBinder = null;
        }
    };
}
