package com.mob.mcl.c;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.TimeUnit;

/**
 * 长连接的事件处理：连接建立时把连接交给发送器 b；对端的请求交给 c（未设置时回一个空应答）；
 * 连接断开后由 j 调用 b() 重连，失败则隔 RETRY_SECONDS 秒再试，直到 c() 关闭。
 */
public class i implements f
{
    static final int CONNECT_TIMEOUT = 10000;
    static final long RETRY_SECONDS = 3L;

    /** 对端地址 */
    final SocketAddress a;
    /** 发送器，总是指向当前的连接 */
    public final h b;
    /** 对端请求的处理者，由使用方设置；通过 b 发送与请求 c 相同的应答 */
    public volatile f c;
    /** 已关闭，不再重连 */
    volatile boolean d;

    public i(SocketAddress address)
    {
        this.a = address;
        this.b = new h(this);
    }

    /**
     * 打开一个到 a 的新连接
     */
    public a a() throws IOException
    {
        Socket socket = new Socket();
        try
        {
            socket.connect(this.a, CONNECT_TIMEOUT);
        }
        catch (IOException t)
        {
            socket.close();
            throw t;
        }
        a conn = new a(socket, this);
        conn.c = this.a;
        return conn;
    }

    @Override
    public void a(a conn)
    {
        com.mob.mcl.d.b.a().a("connected " + this.a);
        this.b.a = conn;
        f listener = this.c;
        if (listener != null)
        {
            listener.a(conn);
        }
    }

    @Override
    public void a(a conn, g request)
    {
        f listener = this.c;
        if (listener != null)
        {
            listener.a(conn, request);
            return;
        }
        // 没有处理者：回一个类型 0 的空应答，让对端的等待结束
        this.b.a(new g(0, request.c, ""));
    }

    /**
     * 重连（j 在 com.mob.mcl.b.b.e 上调用）
     */
    void b()
    {
        if (this.d)
        {
            return;
        }
        try
        {
            a();
        }
        catch (Throwable t)
        {
            com.mob.mcl.d.b.a().a(t);
            if (!this.d)
            {
                com.mob.mcl.b.b.e.schedule(new j(this), RETRY_SECONDS, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * 关闭当前连接，不再重连
     */
    public void c()
    {
        this.d = true;
        a conn = this.b.a;
        if (conn != null)
        {
            conn.a(false);
        }
    }
}
