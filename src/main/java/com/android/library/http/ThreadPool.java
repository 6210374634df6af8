package com.android.library.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 读取缓存和发出请求的固定大小线程池
 */
public class ThreadPool {

    private static final int POOL_SIZE = 5;

    private static final ThreadPool instance = new ThreadPool();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(POOL_SIZE);

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
