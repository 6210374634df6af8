/*
 * Base class for the app's fragments: it keeps the host activity, builds shared image display
 * options, and passes dialog, toast, progress, navigation and fragment-stack calls to the host
 * through the IBaseActivity interface. onCreate must run before the passing-on methods or
 * addSenderTask are used, because it resolves the host as IBaseActivity and creates the task list.
 * If that cast fails, the passing-on methods do nothing. Subclasses supply their layout through
 * initView, register views with initListeners so clicks reach onClick, and hand network tasks to
 * addSenderTask so that onDestroyView can cancel them.
 */
package com.torsazo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.library.IBaseActivity;
import com.android.library.http.SenderTask;
import com.android.library.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseFragment extends Fragment implements IBaseActivity, View.OnClickListener, FragmentManager.OnBackStackChangedListener {
    /**
     * Set in onAttach by a direct cast, so attaching to an activity that is not a BaseActivity
     * throws ClassCastException there.
     */
    protected BaseActivity mParentActivity;
    protected DisplayImageOptions displayImageOptions;
    /**
     * removeSelf pops the back stack down to and including the entry with this id. Until
     * setFragmentId stores a value it stays 0.
     */
    private int nFragmentId;
    /**
     * Stays null when the host cannot be cast, which turns every passing-on method below into a
     * no-op (getChildViewCount then returns 0).
     */
    private IBaseActivity mIBaseActivity;
    /**
     * Created in onCreate, so calling addSenderTask before onCreate throws NullPointerException.
     */
    private ArrayList<SenderTask> senderTasks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mParentActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failed cast is caught and only logged, so the fragment still starts without a host
            // interface.
            mIBaseActivity = (IBaseActivity) getActivity();
        } catch (Exception e) {
            LogUtil.e("getActivity can not cast to IBaseActivity");
        }

        // Images are cached on disk and in memory, downsampled by powers of two, and decoded as
        // RGB_565 at 2 bytes per pixel instead of 4. They are drawn with a corner radius of 999.
        displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(false).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(999)).build();
        senderTasks = new ArrayList<SenderTask>();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the subclass's initView. This class adds nothing to it.
        return initView(inflater, container, savedInstanceState);
    }

    /**
     * Null entries are skipped, so optional views can be passed directly. Clicks go to onClick,
     * which is empty here and meant to be overridden.
     */
    public void initListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public <T extends View> T find(View view, int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) view.findViewById(id);
    }

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Returns true for every key, so the caller treats each key as handled. Only back triggers
     * removeSelf.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            removeSelf();
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // cleanCacheBean is an empty hook in this class, so only subclasses that override it do
        // any work here.
        cleanCacheBean("", "");
        Iterator<SenderTask> iterator = senderTasks.iterator();
        while (iterator.hasNext()) {
            SenderTask senderTask = iterator.next();
            // Non-null tasks are cancelled and removed. Null entries are left in the list.
            if (senderTask != null) {
                senderTask.cancel();
                iterator.remove();
            }
        }
        // Clears the memory cache of the shared ImageLoader singleton, which affects images for
        // every screen, not only this fragment.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the runtime subclass name, so each concrete fragment is reported as its own page.
        // onPause ends the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void cleanCacheBean(String realType, String token) {
    }

    @Override
    public void onBackStackChanged() {
        LogUtil.e(getClass().getSimpleName() + "**onBackStackChanged");
        // Only a visible fragment unregisters itself. Any exception, such as one from a detached
        // activity, is logged instead of thrown.
        if (!isHidden()) {
            try {
                getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName() + "-->onResume**Exception=" + e);
            }
        }
    }

    public void removeSelf() {
        // Example: if the host's stack has entries and nFragmentId is 5, the entry with id 5 and
        // every entry above it are popped at once.
        if (mIBaseActivity instanceof FragmentActivity) {
            if (((FragmentActivity) mIBaseActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStackImmediate(nFragmentId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    @Override
    public void hideInputMethodWindows(Object... args) {
        if (mIBaseActivity != null) {
            mIBaseActivity.hideInputMethodWindows(args);
        }
    }

    @Override
    public void removeTopFragment() {
        if (mIBaseActivity != null) {
            mIBaseActivity.removeTopFragment();
        }
    }

    @Override
    public void removeAllTopFragment() {
        if (mIBaseActivity != null) {
            mIBaseActivity.removeAllTopFragment();
        }
    }

    public int getFragmentId() {
        return nFragmentId;
    }

    public void setFragmentId(int nFragmentId) {
        this.nFragmentId = nFragmentId;
    }

    @Override
    public void jumpActivity(Intent intent) {
        // A request code of -1 marks a launch that expects no result.
        jumpActivityForResult(intent, -1);
    }

    @Override
    public void jumpActivityForResult(Intent intent, int requestCode) {
        if (mIBaseActivity != null) {
            mIBaseActivity.jumpActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void jumpActivity(Class<?> clazz) {
        jumpActivityForResult(clazz, -1);
    }

    @Override
    public void jumpActivityForResult(Class<?> clazz, int requestCode) {
        if (mIBaseActivity != null) {
            mIBaseActivity.jumpActivityForResult(clazz, requestCode);
        }
    }

    public void setTitle(String title) {
        if (mIBaseActivity != null) {
            ((BaseActivity) mIBaseActivity).setTitle(title);
        }
    }

    @Override
    public void showExcutePopbox(String tip, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        if (mIBaseActivity != null) {
            mIBaseActivity.showExcutePopbox(tip, positive, negative);
        }
    }

    @Override
    public void showExcutePopbox(String title, String tip, String positiveTitle, String negativeTitle, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        if (mIBaseActivity != null) {
            mIBaseActivity.showExcutePopbox(title, tip, positiveTitle, negativeTitle, positive, negative);
        }
    }

    @Override
    public void showExcutePopbox(String title, String tip, String positiveTitle, String negativeTitle, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, final boolean onBackCancel) {
        if (mIBaseActivity != null) {
            mIBaseActivity.showExcutePopbox(title, tip, positiveTitle, negativeTitle, positive, negative, onBackCancel);
        }
    }

    @Override
    public void showExcutePopbox(String title, String tip, int icon, String positiveTitle, String negativeTitle, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, final boolean onBackCancel) {
        if (mIBaseActivity != null) {
            mIBaseActivity.showExcutePopbox(title, tip, icon, positiveTitle, negativeTitle, positive, negative, onBackCancel);
        }
    }

    @Override
    public void showExcutePopbox(String title, String tip, int icon, String positiveTitle, String negativeTitle, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, final boolean onBackCancel, boolean onTouchOutsideCancel) {
        if (mIBaseActivity != null) {
            mIBaseActivity.showExcutePopbox(title, tip, icon, positiveTitle, negativeTitle, positive, negative, onBackCancel, onTouchOutsideCancel);
        }
    }

    @Override
    public void showProgress(String title, String message, boolean isCancelable, DialogInterface.OnCancelListener cancelListener) {
        if (mIBaseActivity != null) {
            mIBaseActivity.showProgress(title, message, isCancelable, cancelListener);
        }
    }

    @Override
    public void showProgress(String message, boolean isCancelable, DialogInterface.OnCancelListener cancelListener) {
        showProgress("", message, isCancelable, cancelListener);
    }

    @Override
    public void showProgress(String message) {
        // Uses the title "default", can be cancelled, and has no cancel listener.
        showProgress("default", message, true, null);
    }

    @Override
    public void dismissProgress() {
        if (mIBaseActivity != null) {
            mIBaseActivity.dismissProgress();
        }
    }

    @Override
    public void dismissProgress(String tag) {
        if (mIBaseActivity != null) {
            mIBaseActivity.dismissProgress(tag);
        }
    }

    @Override
    public void showToast(int message) {
        if (mIBaseActivity != null) {
            mIBaseActivity.showToast(message);
        }
    }

    @Override
    public void showToast(String message) {
        if (mIBaseActivity != null) {
            mIBaseActivity.showToast(message);
        }
    }

    @Override
    public void showToast(String message, int gravity) {
        if (mIBaseActivity != null) {
            mIBaseActivity.showToast(message, gravity);
        }
    }

    @Override
    public void finishActivity() {
        if (mIBaseActivity != null) {
            mIBaseActivity.finishActivity();
        }
    }

    @Override
    public void removeAllChildView() {
        if (mIBaseActivity != null) {
            mIBaseActivity.removeAllChildView();
        }
    }

    @Override
    public int getChildViewCount() {
        if (mIBaseActivity != null) {
            return mIBaseActivity.getChildViewCount();
        }
        // With no host interface, this reports zero child views.
        return 0;
    }

    @Override
    public void addSenderTask(SenderTask senderTask) {
        // No null check; null entries are accepted and later skipped by onDestroyView.
        senderTasks.add(senderTask);
    }
}
