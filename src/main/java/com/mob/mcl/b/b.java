package com.mob.mcl.b;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class b
{
    /**
     * 重连等延时任务的线程（守护线程）
     */
    public static ScheduledExecutorService e = Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            Thread t = new Thread(r, "mlp-scheduler");
            t.setDaemon(true);
            return t;
        }
    });
}
