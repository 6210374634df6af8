/*
 * Drives the library's request path end to end under Robolectric. Each test builds an Api from a
 * BaseApiHelper.Builder, starts a GET, POST or multipart job against the local server, and then
 * calls await until the Recorder has received the expected number of handler messages. Recorder
 * logs the status of every message and each callback, so the tests check both what the library
 * sent to the handler and what reached the app. Across a test, the static Api.host, the mutable
 * body, the disk cache and the force_http preference set in setUp are shared.
 */
package com.android.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.android.library.BaseLibraryApplication;
import com.android.library.IBaseActivity;
import com.android.library.controller.BusinessHandler;
import com.android.library.enumclass.SenderStatus;
import com.android.library.helper.OnReLoadClickListener;
import com.android.library.model.CodeMessageModel;
import com.android.library.parsers.BaseParser;
import com.android.library.util.PreferenceUtil;
import com.android.library.widget.BaseLoadingLayout;
import com.torsazo.zhu.jiaocheng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The library's HTTP jobs through BaseApiHelper, OkHttpExecutor and BusinessHandler as the app joins them, against
 * MockWebServer: /s/&lt;code&gt; answers that status, /hang never answers, anything else answers {@link #body}.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpJobsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own server, started in
     * setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The test thread writes this field and the server's dispatch thread reads it, hence volatile;
     * it is read on each request, so a change affects only later replies.
     */
    private volatile String body = "v1";

    /** The app's way in: a BaseApiHelper subclass pointed at the local server. */
    static class Api extends BaseApiHelper {
        /**
         * Set in setUp to the server's address as host:port with no scheme, and returned by
         * initDomainUrl for every Api.
         */
        static String host;

        Api(Builder builder) {
            super(builder);
        }

        @Override
        protected String initDomainUrl() {
            return host;
        }
    }

    /** Records what reaches the handler (the status of each message) and its callbacks. */
    static class Recorder extends BusinessHandler {
        /**
         * Status of every message in arrival order, including messages that reach neither
         * callback.
         */
        final List<SenderStatus> seen = new ArrayList<>();
        final List<Object> ok = new ArrayList<>();
        final List<SenderStatus> failed = new ArrayList<>();
        /**
         * Task of the latest message; tests use it to rebuild the cache key of the request they
         * made.
         */
        SenderTask last;

        /**
         * With a screen, the handler can toast, and it is cancelled when that screen is destroyed,
         * as the later tests check.
         */
        Recorder(IBaseActivity screen) {
            super(screen);
        }

        Recorder() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            // Recording happens before super, so a message that leads to no callback, such as
            // CANCLE, is still counted, and seen grows before ok or failed do.
            last = (SenderTask) msg.obj;
            seen.add(last.getSenderStatus());
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Object obj) {
            ok.add(obj);
        }

        @Override
        public void onFail(SenderStatus senderStatus) {
            failed.add(senderStatus);
        }
    }

    /** Takes a while, as a big reply's parser would, so the cache and the network results could cross. */
    static class SlowParser extends BaseParser<String> {
        @Override
        public String parse(String s) throws Exception {
            // Each parse takes 300 ms; the cache tests use this to check that the cached result
            // still arrives before the network one.
            Thread.sleep(300);
            return s;
        }
    }

    static class BrokenParser extends BaseParser<Object> {
        @Override
        public Object parse(String s) throws Exception {
            throw new IllegalStateException("bad json");
        }
    }

    @Before
    public void setUp() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // "/s/404" minus its first three characters is "404", which is answered with that
                // status and body "x".
                if (path.startsWith("/s/")) {
                    return new MockResponse().setResponseCode(Integer.parseInt(path.substring(3))).setBody("x");
                }
                if (path.equals("/hang")) {
                    // NO_RESPONSE keeps the connection open without a reply, so the job stays in
                    // flight until it is cancelled.
                    return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
                }
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        Api.host = "127.0.0.1:" + server.getPort();
        PreferenceUtil.getInstance().putBoolean("force_http", true);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Polls for up to ten seconds. Each round idles the main looper, so the messages the jobs
     * posted there are handled on this thread, and then sleeps 10 ms.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Pairs the arguments as key and value: form("page", "1") gives {page=1}. An odd count throws
     * on the missing value, and a repeated key keeps its last value.
     */
    private static Map<String, String> form(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Starts GET /news with page=1 on a handler that has no screen, so every call within a test
     * uses the same cache entry.
     */
    private Recorder get(BaseApiHelper.Builder builder, BaseParser<?> parser) {
        Recorder r = new Recorder();
        new Api(builder).prepareGet(r, parser, "/news", form("page", "1"));
        return r;
    }

    @Test
    public void cachedReplyIsDeliveredFromDiskBeforeTheServersAndCacheOnlySendsNothing() throws Exception {
        // With nothing stored yet, cache-only mode reports NOT_FOUND without contacting the
        // server, as the request count at the end confirms.
        final Recorder nothingCached = get(new BaseApiHelper.Builder()._useCacheOnly(true), null);
        await(() -> nothingCached.seen.size() == 1);
        assertEquals(Arrays.asList(SenderStatus.NOT_FOUND), nothingCached.failed);

        final Recorder first = get(new BaseApiHelper.Builder()._cacheResponse(), new SlowParser());
        await(() -> first.seen.size() == 1);
        assertEquals(Arrays.asList(SenderStatus.SUCCESS), first.seen);
        // The reply is stored under the key that the finished task builds.
        assertEquals("v1", new DiskCache().get(first.last.buildCacheKey()));

        final Recorder same = get(new BaseApiHelper.Builder()._cacheResponse(), new SlowParser());
        await(() -> same.seen.size() == 2);
        // A stored entry produces two messages: the cached value first, then a notice that the
        // server reply matched it. onSuccess runs only for the first, despite the 300 ms parse.
        assertEquals(Arrays.asList(SenderStatus.GET_CACHE_SUCCESS, SenderStatus.CACHE_NODIFF_WITH_SERVER), same.seen);
        assertEquals(Arrays.asList((Object) "v1"), same.ok);

        body = "v2";
        final Recorder changed = get(new BaseApiHelper.Builder()._cacheResponse(), new SlowParser());
        await(() -> changed.seen.size() == 2);
        // When the reply differs, both values reach onSuccess in order, v1 from disk and then v2
        // from the server, and the stored entry becomes v2.
        assertEquals(Arrays.asList(SenderStatus.GET_CACHE_SUCCESS, SenderStatus.SUCCESS), changed.seen);
        assertEquals(Arrays.asList((Object) "v1", "v2"), changed.ok);
        assertEquals("v2", new DiskCache().get(changed.last.buildCacheKey()));

        final Recorder cacheOnly = get(new BaseApiHelper.Builder()._useCacheOnly(true), null);
        await(() -> cacheOnly.seen.size() == 1);
        // Waits one parse length and runs the looper again, so any late second message would
        // appear in seen before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList((Object) "v2"), cacheOnly.ok);
        assertEquals(Arrays.asList(SenderStatus.GET_CACHE_SUCCESS), cacheOnly.seen);
        // Three requests were made: first, same and changed; the two cache-only calls sent none.
        assertEquals(3, server.getRequestCount());

        // A DiskCache built on a directory path of its own stores, returns and removes a value;
        // get gives null once the key is removed.
        DiskCache own = new DiskCache(new File(BaseLibraryApplication.getInstance().getCacheDir(), "own").getPath());
        own.put("k", "v");
        assertEquals("v", own.get("k"));
        own.remove("k");
        assertNull(own.get("k"));
    }

    /** A loading layout as a screen would hand one in: it keeps the retry listener that it is given. */
    static class Layout implements BaseLoadingLayout {
        OnReLoadClickListener listener;

        @Override
        public void showProgress() {
        }

        @Override
        public void loadSuccess() {
        }

        @Override
        public void loadFail() {
        }

        @Override
        public OnReLoadClickListener getReLoadClickListener() {
            return listener;
        }

        @Override
        public void setOnReLoadClickListener(OnReLoadClickListener listener) {
            this.listener = listener;
        }
    }

    @Test
    public void tappingTheLoadingLayoutRetriesItsLatestRequest() throws Exception {
        // Both requests share this builder and therefore this one layout.
        BaseApiHelper.Builder builder = new BaseApiHelper.Builder()._withLoadingLayout(new Layout());
        final Recorder first = new Recorder();
        new Api(builder).preparePost(first, null, "/news", form());
        await(() -> first.seen.size() == 1);
        final Recorder failed = new Recorder();
        new Api(builder).preparePost(failed, null, "/s/500", form());
        await(() -> failed.seen.size() == 1);

        ((Layout) builder.loadingLayouts.get(0)).listener.reLoadData();
        // Calling the stored listener re-sends /s/500: the failed recorder gets a second
        // INTERNAL_SERVER_ERROR, while the earlier successful recorder gets nothing more.
        await(() -> failed.seen.size() == 2);
        assertEquals(1, first.seen.size());
        assertEquals(Arrays.asList(SenderStatus.INTERNAL_SERVER_ERROR, SenderStatus.INTERNAL_SERVER_ERROR), failed.failed);
    }

    @Test
    public void eachStatusCodeMapsToItsSenderStatusAndFailuresReachOnFail() throws Exception {
        // Codes and statuses pair by index, so 302 must give SC_MOVED_TEMPORARILY and 418 must
        // give OTHER_HTTPERROR.
        int[] codes = {200, 400, 401, 404, 408, 500, 302, 418};
        SenderStatus[] expected = {SenderStatus.SUCCESS, SenderStatus.BAD_REQUEST, SenderStatus.UNAUTHORIZED,
                SenderStatus.NOT_FOUND, SenderStatus.REQUEST_TIMEOUT, SenderStatus.INTERNAL_SERVER_ERROR,
                SenderStatus.SC_MOVED_TEMPORARILY, SenderStatus.OTHER_HTTPERROR};
        for (int i = 0; i < codes.length; i++) {
            final Recorder r = new Recorder();
            // A new handler and a new Api for each code keep each code's messages apart.
            new Api(new BaseApiHelper.Builder()).preparePost(r, null, "/s/" + codes[i], form("uid", "7"));
            await(() -> r.seen.size() == 1);
            String code = "HTTP " + codes[i];
            assertEquals(code, expected[i], r.seen.get(0));
            // Only 200 succeeds, and with no parser its raw body "x" reaches onSuccess; every
            // other code reaches onFail once, with the status it carried.
            if (codes[i] == 200) {
                assertEquals(code, Arrays.asList((Object) "x"), r.ok);
                assertTrue(code, r.failed.isEmpty());
            } else {
                assertTrue(code, r.ok.isEmpty());
                assertEquals(code, Arrays.asList(expected[i]), r.failed);
            }
        }
    }

    @Test
    public void onAScreenFailuresAndRefusalsAreToastedOnlyWithShowError() throws Exception {
        // setup() runs the activity through create, start and resume, and the activity then serves
        // as the screen the handlers belong to.
        jiaocheng screen = Robolectric.buildActivity(jiaocheng.class).setup().get();

        final Recorder quiet = new Recorder(screen);
        new Api(new BaseApiHelper.Builder()).preparePost(quiet, null, "/s/500", form());
        await(() -> quiet.seen.size() == 1);
        assertEquals(Arrays.asList(SenderStatus.INTERNAL_SERVER_ERROR), quiet.failed);
        // Without _showError the failure still reaches onFail, but nothing is toasted.
        assertEquals(0, ShadowToast.shownToastCount());

        final Recorder loud = new Recorder(screen);
        new Api(new BaseApiHelper.Builder()._showError(true)).preparePost(loud, null, "/s/500", form());
        await(() -> loud.seen.size() == 1);
        assertEquals(Arrays.asList(SenderStatus.INTERNAL_SERVER_ERROR), loud.failed);
        // With _showError, the toast text is the status's own message.
        assertEquals(SenderStatus.INTERNAL_SERVER_ERROR.getMessage(), ShadowToast.getTextOfLatestToast());

        // A 200 whose code is not "1" still reaches onSuccess, and its message is toasted.
        body = "{\"code\":\"0\",\"message\":\"余额不足\"}";
        final Recorder refused = new Recorder(screen);
        // The inline parser turns the reply into a CodeMessageModel, and that object is what
        // onSuccess receives.
        new Api(new BaseApiHelper.Builder()._showError(true)).preparePost(refused, new BaseParser<CodeMessageModel>() {
            @Override
            public CodeMessageModel parse(String s) {
                return JSON.parseObject(s, CodeMessageModel.class);
            }
        }, "/pay", form());
        await(() -> refused.seen.size() == 1);
        assertEquals("0", ((CodeMessageModel) refused.ok.get(0)).getCode());
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutANetworkNothingIsSentAndNoNetworkIsReportedOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) BaseLibraryApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active network that is disconnected counts as no network for the jobs below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        final Recorder plain = new Recorder();
        new Api(new BaseApiHelper.Builder()).preparePost(plain, null, "/news", form());
        await(() -> plain.seen.size() == 1);
        // With no screen, the job ends once, in onFail with NO_NETWORK.
        assertEquals(Arrays.asList(SenderStatus.NO_NETWORK), plain.failed);

        jiaocheng screen = Robolectric.buildActivity(jiaocheng.class).setup().get();
        final Recorder onScreen = new Recorder(screen);
        new Api(new BaseApiHelper.Builder()).preparePost(onScreen, null, "/news", form());
        await(() -> onScreen.seen.size() == 1);
        // On a screen, the no-network toast appears even though _showError was not set; neither
        // job reached the server.
        assertEquals("当前网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aReplyOrCachedEntryThatFailsToParseGivesParseErrorAndIsNotStored() throws Exception {
        final Recorder fresh = get(new BaseApiHelper.Builder()._cacheResponse(), new BrokenParser());
        await(() -> fresh.seen.size() == 1);
        // A parser failure on a fresh reply ends in onFail with PARSE_ERROR, and the reply is not
        // written to the cache.
        assertEquals(Arrays.asList(SenderStatus.PARSE_ERROR), fresh.failed);
        assertNull(new DiskCache().get(fresh.last.buildCacheKey()));

        // With a null parser the reply is stored, so the cache-only call below has an entry to
        // fail on.
        final Recorder good = get(new BaseApiHelper.Builder()._cacheResponse(), null);
        await(() -> good.seen.size() == 1);
        final Recorder cached = get(new BaseApiHelper.Builder()._useCacheOnly(true), new BrokenParser());
        await(() -> cached.seen.size() == 1);
        // A stored entry that fails to parse also gives PARSE_ERROR and no onSuccess.
        assertEquals(Arrays.asList(SenderStatus.PARSE_ERROR), cached.failed);
        assertTrue(cached.ok.isEmpty());
    }

    @Test
    public void destroyingTheScreenCancelsItsRunningTaskWithoutACallback() throws Exception {
        ActivityController<jiaocheng> controller = Robolectric.buildActivity(jiaocheng.class).setup();
        final Recorder r = new Recorder(controller.get());
        new Api(new BaseApiHelper.Builder()._showError(true)).preparePost(r, null, "/hang", form());
        // takeRequest returns once the server holds the request, so the job is known to be in
        // flight before the screen goes away.
        assertEquals("/hang", server.takeRequest(10, TimeUnit.SECONDS).getPath());

        // Destroying the screen cancels the job. The handler gets a single CANCLE message and no
        // callback, nothing is toasted despite _showError, and no service connection stays bound.
        controller.pause().stop().destroy();
        await(() -> r.seen.size() == 1);
        assertEquals(Arrays.asList(SenderStatus.CANCLE), r.seen);
        assertTrue(r.ok.isEmpty());
        assertTrue(r.failed.isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void multipartUploadSendsFileAndFormPartsAndReportsProgressToTheTotal() throws Exception {
        // 5000 bytes cycling through a to z, so i = 27 holds 'b'; every byte is ASCII, which the
        // body check below relies on.
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ('a' + i % 26);
        }
        File file = new File(BaseLibraryApplication.getInstance().getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Synchronized because the listener may run on the upload thread while the test thread
        // reads the list.
        final List<long[]> progress = Collections.synchronizedList(new ArrayList<long[]>());
        ProgressListener listener = new ProgressListener() {
            @Override
            public void transferred(long transferedBytes, long totalSize, boolean done) {
                progress.add(new long[]{transferedBytes, totalSize, done ? 1 : 0});
            }
        };
        ArrayList<ProgressMultipartEntity> parts = new ArrayList<>();
        parts.add(new ProgressMultipartEntity("photo", file, listener));

        final Recorder r = new Recorder();
        new Api(new BaseApiHelper.Builder()).prepareMultiPartPost(r, null, "/upload", form("uid", "7"), parts);
        await(() -> r.seen.size() == 1);
        assertEquals(Arrays.asList(SenderStatus.SUCCESS), r.seen);

        String sent = server.takeRequest().getBody().readUtf8();
        // The form field is sent as its own part with a one-byte length.
        assertTrue(sent, sent.contains("name=\"uid\"\r\nContent-Length: 1\r\n\r\n7\r\n"));
        assertTrue(sent, sent.contains("name=\"photo\"; filename=\"p.jpg\""));
        // The file bytes appear unchanged between the blank line that ends the part headers and
        // the next boundary.
        assertTrue(sent.contains("\r\n\r\n" + new String(data, "US-ASCII") + "\r\n--"));

        // The last report is complete and done: 5000 of 5000, with done set.
        long[] end = progress.get(progress.size() - 1);
        assertEquals(Arrays.toString(end), "[5000, 5000, 1]", Arrays.toString(end));
        long before = 0;
        // Every earlier report grows strictly, carries the 5000 total and is not done. The last of
        // them must already equal 5000, so at least one earlier report exists and a full count
        // without done comes before the final one.
        for (long[] p : progress.subList(0, progress.size() - 1)) {
            assertTrue(p[0] > before && p[1] == 5000 && p[2] == 0);
            before = p[0];
        }
        assertEquals(5000, before);
    }

    @Test
    public void sslSocketsAreRefusedWhenTheCertificateIsForAnotherHost() throws Exception {
        // A certificate for "localhost", made here, and trusted as the platform's store while the factory is built.
        File store = new File(BaseLibraryApplication.getInstance().getCacheDir(), "tls.p12");
        // keytool from the running JDK makes a self-signed RSA key pair for localhost and writes
        // it to a PKCS12 file in the app cache directory.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "s", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        assertTrue(keytool.waitFor(60, TimeUnit.SECONDS) && keytool.exitValue() == 0);
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        DxlSslSocketFactory factory;
        // The properties are cleared in finally, so they do not reach later code even if building
        // the factory throws.
        try {
            factory = DxlSslSocketFactory.getSSLSocketFactory();
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }

        // The server side loads the same key pair, so it presents the certificate that the factory
        // was built to trust.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, and the 10-second accept timeout keeps the peer
        // from waiting forever.
        final SSLServerSocket listening = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0);
        listening.setSoTimeout(10000);
        // Accepts exactly two connections, one for each client below; each one handshakes and then
        // reads one byte, which returns once the client closes.
        Thread peer = new Thread(() -> {
            for (int i = 0; i < 2; i++) {
                try (SSLSocket s = (SSLSocket) listening.accept()) {
                    s.startHandshake();
                    s.getInputStream().read();
                } catch (IOException ignored) {
                    // the refused client closes without talking
                }
            }
        });
        peer.start();
        try {
            // The socket is layered over a plain one and named localhost, which matches the
            // certificate, so this call returns without throwing.
            Socket right = factory.createSocket(new Socket("127.0.0.1", listening.getLocalPort()), "localhost",
                    listening.getLocalPort(), true);
            right.close();
            Socket plain = new Socket("127.0.0.1", listening.getLocalPort());
            try {
                // The same certificate presented for wrong.example must make createSocket throw an
                // IOException whose message names that host.
                factory.createSocket(plain, "wrong.example", listening.getLocalPort(), true);
                fail("a certificate for localhost was accepted for wrong.example");
            } catch (IOException expected) {
                assertTrue(expected.toString(), expected.getMessage().contains("wrong.example"));
            } finally {
                // The plain socket is closed here because the failed call returns no socket.
                plain.close();
            }
        } finally {
            // Waits up to ten seconds for the peer to finish its two accepts before closing the
            // listener.
            peer.join(10000);
            listening.close();
        }
    }
}
