package com.mob.mcl.c;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 长连接的数据包。帧格式：byte 1, int a(包体字节数), int b(类型), long c(id), 包体(UTF-8)，共 a + 17 字节。
 * b >= 9001 是对端发来的请求，其余是应答；应答与请求的 c 相同。
 */
public class g
{
    static final Charset UTF_8 = Charset.forName("UTF-8");

    /** 包体的UTF-8字节数 */
    public int a;
    /** 类型 */
    public int b;
    /** id，0 表示由发送方分配 */
    public long c;
    /** 包体 */
    public String d;

    public g()
    {
    }

    /**
     * 新的数据包，id 由发送时分配
     */
    public g(int type, String body)
    {
        this(type, 0L, body);
    }

    /**
     * 数据包，a 由 body 算出
     */
    public g(int type, long id, String body)
    {
        this.b = type;
        this.c = id;
        this.d = body;
        this.a = body == null ? 0 : body.getBytes(UTF_8).length;
    }

    /**
     * 从 buffer 当前位置读出全部完整的帧；遇到不完整的帧时停下，并把位置留在它的开头
     */
    public static List<g> a(ByteBuffer buffer)
    {
        List<g> list = new ArrayList<g>();
        while (buffer.remaining() >= 17)
        {
            int start = buffer.position();
            if (buffer.get() != 1)
            {
                buffer.position(start);
                break;
            }
            int len = buffer.getInt();
            if (len < 0 || buffer.remaining() < len + 12)
            {
                buffer.position(start);
                break;
            }
            g p = new g();
            p.a = len;
            p.b = buffer.getInt();
            p.c = buffer.getLong();
            byte[] body = new byte[len];
            buffer.get(body);
            p.d = new String(body, UTF_8);
            list.add(p);
        }
        return list;
    }
}
