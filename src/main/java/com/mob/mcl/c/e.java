package com.mob.mcl.c;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 等待应答：应答到达时 b 被置为应答包，a 计数归零。
 * 用法：e r = h.a(packet); if (r != null && r.a.await(...)) { g reply = r.b.get(); }
 */
public class e
{
    public final CountDownLatch a = new CountDownLatch(1);
    public final AtomicReference<g> b = new AtomicReference<g>();
}
