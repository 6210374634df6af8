package com.mob.mcl.d;

import android.util.Log;

/**
 * 长连接日志；记录日志本身不会抛出异常
 */
public class b
{
    private static final String TAG = "MCL";
    private static final b INSTANCE = new b();

    private b()
    {
    }

    public static b a()
    {
        return INSTANCE;
    }

    public void a(String msg)
    {
        try
        {
            Log.d(TAG, String.valueOf(msg));
        }
        catch (Throwable ignore)
        {
        }
    }

    public void a(Throwable t)
    {
        try
        {
            Log.w(TAG, t);
        }
        catch (Throwable ignore)
        {
        }
    }
}
