/*
 * Keeps one socket connection open, reads framed packets on a daemon thread and routes each one by
 * its type code. The constructor marks the connection open, hands itself to the listener and
 * starts the reader. The reader gathers bytes until a read burst ends, skips to the first byte
 * equal to 1 and lets g.a split the buffer into packets. Packets with b of at least 9001 go to the
 * listener; lower ones fill whichever waiting entry in e holds the same id c. A sender such as h
 * must put its entry into e before writing, so a fast reply can still find it.
 */
package com.mob.mcl.c;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class a
{
    /**
     * True while the connection is open. a(boolean) uses getAndSet(false), so only the first
     * caller runs the close steps.
     */
    public final AtomicBoolean d = new AtomicBoolean(false);
    /**
     * Maps each waiting entry to the packet id it expects. Keys are weak, so an entry disappears
     * once its caller drops it. Both the reader and h lock this map before touching it.
     */
    final Map<e, Long> e = new WeakHashMap<e, Long>();
    final Socket a;
    public SocketAddress c;
    public final f listener;

    public a(Socket socket, f listener)
    {
        this.a = socket;
        this.listener = listener;
        d.getAndSet(true);
        listener.a(this);
        (new Worker("mlp-worker")).start();
    }

    void a(List<g> packets)
    {
        for (g p : packets)
        {
            // A packet with b of 9001 or more is passed to the listener. Anything below that is
            // treated as a reply and is matched by id further down.
            if (listener != null && p.b >= 9001)
            {
                listener.a(this, p);//called in worker thread to handle request
            }

            if (p.b < 9001)
            {
                //called in worker thread to handle response
                synchronized (e)
                {
                for (Map.Entry<e, Long> r : e.entrySet())
                {
                    // The break stops after the first match, so if two entries wait on the same
                    // id, only one of them is filled.
                    if (r.getValue().equals(p.c))
                    {
                        e rr = r.getKey();
                        synchronized (rr.a)
                        {
                            rr.b.set(p);
                            rr.a.countDown();
                        }
                        break;
                    }
                }
                }
            }
        }
    }


    public void a(boolean reconnect)
    {
        // A second close, or a close after the reader has already ended, returns here without
        // doing anything.
        if (!d.getAndSet(false))
        {
            return;
        }
        try
        {
            a.close();
            i eventHandler=(i)listener;
            try {
                com.mob.mcl.d.b.a().a("sc "+ reconnect);
                if(reconnect) {
                    // With reconnect set, j is scheduled on the shared executor with zero delay,
                    // so the reconnect runs on that executor's thread instead of the caller's.
                    com.mob.mcl.b.b.e.schedule(new j(eventHandler), 0L, TimeUnit.SECONDS);
                }
            }
            catch (Throwable t) {
            }
        }
        catch (Throwable ignore)
        {
            d.getAndSet(false);
            e.clear();
        }
        d.getAndSet(false);
        e.clear();
    }

    class Worker extends Thread
    {
        public Worker(String name)
        {
            super(name);
            setDaemon(true);
        }

        @Override
        public void run()
        {
            a s = a.this;
            try
            {
                InputStream is = s.a.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] data = new byte[8096];
                while (true)
                {
                    int len = is.read(data);
                    if (-1 == len)
                    {
                        break;
                    }
                    bos.write(data, 0, len);
                    // A short read, or an empty stream, ends a burst. A full 8096-byte read with
                    // more bytes waiting keeps adding to bos before anything is parsed.
                    if (len < data.length || is.available() == 0)
                    {
                        bos.flush();
                        byte[] bytes = bos.toByteArray();
                        ByteBuffer buffer = ByteBuffer.wrap(bytes);
                        int p = 0;
                        // skip to the first frame start byte
                        while (buffer.hasRemaining())
                        {
                            // If no byte equals 1, p reaches bytes.length and nothing is parsed.
                            if (1 == buffer.get())
                            {
                                break;
                            }
                            ++p;
                        }

                        buffer.position(p);
                        List<g> packets = g.a(buffer);
                        // p now covers the skipped bytes and every parsed packet
                        for (g obj : packets)
                        {
                            // Each frame is a 17-byte header plus a body bytes. For example, 30
                            // buffered bytes with 2 bytes skipped and one packet whose a is 5 give
                            // p = 2 + 22 = 24, which leaves 6 bytes.
                            p += obj.a + 17;
                        }
                        s.a(packets);
                        bos.reset();
                        // Unparsed trailing bytes, such as a partial frame, are kept in bos so the
                        // next read can complete them.
                        if (bytes.length - p > 0)
                        {
                            bos.write(bytes, p, bytes.length - p);
                        }
                    }
                }
                s.a(true); // closed by the peer
            }
            catch (Throwable t) {
                com.mob.mcl.d.b.a().a(t);
                s.a(true);
            }
        }
    }
}
