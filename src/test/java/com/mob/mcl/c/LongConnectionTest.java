/*
 * Drives i against a peer on a loopback ServerSocket. Each test accepts the client's socket,
 * writes and reads raw frames on it, and watches what the client's listener queues in events.
 * frame() builds the expected bytes, and read() and write() move them. The 5-second socket
 * timeouts turn a missing frame or connection into a failure instead of a hang.
 */
package com.mob.mcl.c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The long connection (i, its sender h, the connection a, reconnect through j) against a peer on a local ServerSocket.
 */
public class LongConnectionTest {

    private ServerSocket listening;
    private Socket peer;
    private i client;
    /** What the client's listener saw: connections and the peer's requests. */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Before
    public void connect() throws IOException {
        // Port 0 takes a free port, and the 5-second accept timeout makes setUp fail instead of
        // hang if the client never connects.
        listening = new ServerSocket(0);
        listening.setSoTimeout(5000);
        client = new i(new InetSocketAddress("127.0.0.1", listening.getLocalPort()));
        // The listener is installed before client.a() so the first connection is reported to it;
        // the tests expect that connection event ahead of anything else in events.
        client.c = new f() {
            @Override
            public void a(a conn) {
                events.add(conn);
            }

            @Override
            public void a(a conn, g request) {
                events.add(request);
            }
        };
        client.a();
        peer = accept();
    }

    @After
    public void close() throws IOException {
        client.c();
        peer.close();
        listening.close();
    }

    private Socket accept() throws IOException {
        Socket s = listening.accept();
        s.setSoTimeout(5000);
        return s;
    }

    /**
     * The header is 17 bytes: marker byte 1, body length and type as ints, and id as a long,
     * followed by the UTF-8 body. For example, "你好" is 6 bytes, so frame(7, 1, "你好") is 23 bytes,
     * the count the first test reads.
     */
    private static byte[] frame(int type, long id, String body) {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(17 + b.length).put((byte) 1).putInt(b.length).putInt(type).putLong(id).put(b).array();
    }

    private static byte[] read(Socket s, int n) throws IOException {
        byte[] b = new byte[n];
        // readFully blocks until all n bytes have arrived. It fails with EOFException if the peer
        // closes, or with SocketTimeoutException after 5 seconds.
        new DataInputStream(s.getInputStream()).readFully(b);
        return b;
    }

    private static void write(Socket s, byte[]... frames) throws IOException {
        OutputStream out = s.getOutputStream();
        for (byte[] f : frames) {
            out.write(f);
        }
        // A single flush after all frames, so several frames can reach the client in one read.
        out.flush();
    }

    @Test
    public void aPacketGoesOutAsAFrameAndThePeersReplyWithItsIdCompletesTheWait() throws Exception {
        // The first packet on this connection is expected to go out with id 1.
        e waiting = client.b.a(new g(7, "你好"));
        assertArrayEquals(frame(7, 1, "你好"), read(peer, 23));

        // A reply carrying a different id must leave the wait open for the whole 300 ms.
        write(peer, frame(7, 2, "other"));
        assertFalse(waiting.a.await(300, TimeUnit.MILLISECONDS));
        write(peer, frame(7, 1, "好的"));
        assertTrue(waiting.a.await(5, TimeUnit.SECONDS));
        assertEquals("好的", waiting.b.get().d);

        // a reply that fills the 8096-byte read buffer exactly
        char[] body = new char[8096 - 17];
        // 8079 'x' bytes plus the 17-byte header make a frame of exactly 8096 bytes.
        Arrays.fill(body, 'x');
        e full = client.b.a(new g(7, "big"));
        // Discards the 20-byte frame of "big" (a 3-byte body), which goes out with id 2; the reply
        // below answers that id.
        read(peer, 20);
        write(peer, frame(7, 2, new String(body)));
        assertTrue(full.a.await(5, TimeUnit.SECONDS));
        // Compared with 8079: each 'x' is one UTF-8 byte, so the byte and char counts agree.
        assertEquals(body.length, full.b.get().a);
    }

    @Test
    public void peerRequestsOfType9001AndUpReachTheHandlerOrGetAnEmptyReply() throws Exception {
        // Both frames go in one write. Only the type 9001 request must reach events, and only
        // after the connection event.
        write(peer, frame(9000, 40, "reply to nobody"), frame(9001, 41, "ping"));
        Object first = events.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(first), first instanceof a);
        g request = (g) events.poll(5, TimeUnit.SECONDS);
        assertEquals(9001, request.b);
        assertEquals(41, request.c);
        assertEquals("ping", request.d);

        // With no listener, the client answers the request itself: an empty type-0 frame echoing
        // id 42, which is 17 bytes.
        client.c = null;
        write(peer, frame(9002, 42, "ping"));
        assertArrayEquals(frame(0, 42, ""), read(peer, 17));
        assertTrue(events.isEmpty());
    }

    @Test
    public void aDroppedConnectionReconnectsAndCloseDoesNot() throws Exception {
        // take() without a timeout, because setUp's connection is already queued.
        assertTrue(events.take() instanceof a);
        peer.close();
        peer = accept();
        assertTrue(events.poll(5, TimeUnit.SECONDS) instanceof a);
        client.b.a(new g(3, 0, "again"));
        // Sent over the reconnected socket, it still goes out with id 1.
        assertArrayEquals(frame(3, 1, "again"), read(peer, 22));

        client.c();
        // -1 is end of stream: the client closed its end.
        assertEquals(-1, peer.getInputStream().read());
        // No new connection may arrive within one second, so accept timing out is the pass.
        listening.setSoTimeout(1000);
        try {
            accept().close();
            fail("reconnected after close");
        } catch (SocketTimeoutException expected) {
            // no new connection
        }
    }
}
