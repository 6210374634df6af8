/*
 * Application subclass that sets up the process-wide services: MultiDex, analytics and statistics,
 * the image loader and the Mob SDK. It also keeps a static reference to itself and a queue of live
 * activities. attachBaseContext runs before onCreate, and onCreate sets the static instance before
 * the SDK setup, so getInstance returns null until onCreate has started.
 */
package com.torsazo;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.android.library.BaseLibraryApplication;
import com.android.library.controller.Config;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.torsazo.util.AppController;
import com.torsazo.util.StatUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.concurrent.LinkedBlockingQueue;

public class MainApp extends BaseLibraryApplication {

    private static MainApp iApplication;
    private LinkedBlockingQueue<BaseActivity> aliveActivities;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        iApplication = this;
        aliveActivities = new LinkedBlockingQueue<>();
        Config.bLogable = AppController.isTest;
        // A single try block: an exception in any step is printed, and the later steps are
        // skipped. For example, if StatUtil.init throws, the image loader is never initialised.
        try {
            if (!TextUtils.isEmpty(AppController.getUname())) {
                MobclickAgent.onProfileSignIn(AppController.getUname());
            }
            StatUtil.init(iApplication);
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            initImageLoader(this);
            MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MainApp getInstance() {
        return iApplication;
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        // 2 * 1024 * 1024 = 2,097,152 bytes of memory cache, held through weak references that the
        // garbage collector may clear.
        config.memoryCacheSize(2 * 1024 * 1024);
        config.memoryCache(new WeakMemoryCache());
        config.threadPoolSize(3);
        config.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        // LIFO makes the most recently requested image load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
        ImageLoader.getInstance().init(config.build());
    }

    public LinkedBlockingQueue<BaseActivity> getAliveActivities() {
        // Returns the live queue itself, not a copy, so every caller shares and changes the same
        // queue.
        return aliveActivities;
    }

}
