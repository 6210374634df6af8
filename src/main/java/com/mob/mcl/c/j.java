package com.mob.mcl.c;

/**
 * 断线重连任务
 */
public class j implements Runnable
{
    final i a;

    public j(i handler)
    {
        this.a = handler;
    }

    @Override
    public void run()
    {
        this.a.b();
    }
}
