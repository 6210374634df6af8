/*
 * Builds a frame for a packet and writes it to the socket held by a, and returns a slot that the
 * reader fills when the matching reply arrives. The field a must be set before the first call. The
 * slot is registered under the lock of a.e before the write, so a reply can never arrive before
 * its slot exists.
 */
package com.mob.mcl.c;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicLong;

public class h
{
    a a;
    final AtomicLong c = new AtomicLong();
    final f listener;

    public h(f listener)
    {
        this.listener = listener;
    }

    public e a(g packet)
    {
        // An id of 0 means none has been assigned yet. In that case the counter supplies the next
        // value, starting at 1, so ids are unique within this instance.
        if (packet.c == 0)
        {
            packet.c = this.c.incrementAndGet();
        }
        a s = this.a;
        e r = new e();
        synchronized (s.e)
        {
            s.e.put(r, packet.c);
        }
        try
        {
            OutputStream os = s.a.getOutputStream();
            // The header is 17 bytes: 1 start byte, int a, int b and long c. The UTF-8 bytes of d
            // follow it.
            final ByteBuffer buffer = ByteBuffer.allocate(packet.a + 17);
            buffer.put((byte) 1);
            buffer.putInt(packet.a);
            buffer.putInt(packet.b);
            buffer.putLong(packet.c);
            if (packet.d != null)
            {
                buffer.put(packet.d.getBytes(Charset.forName("UTF-8")));
            }
            //写数据
            os.write(buffer.array());
            //刷新缓冲区
            os.flush();
        }
        catch (Throwable t)
        {
            com.mob.mcl.d.b.a().a(t);
            // On any failure the caller gets null instead of a slot. The entry already put into
            // s.e stays there until its weak key is cleared.
            r = null;
        }
        return r;
    }

}
