package com.mob.mcl.c;

/**
 * 连接事件监听
 */
public interface f
{
    /**
     * 连接已建立（在建立连接的线程里调用）
     */
    void a(a conn);

    /**
     * 收到对端的请求（b >= 9001，在连接的读线程里调用）
     */
    void a(a conn, g request);
}
