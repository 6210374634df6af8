// Small replacement for the LoggingInterceptor library, written for this project: an okhttp3 Interceptor that
// logs request line and response code (plus headers / bodies at higher levels) via android.util.Log.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class LoggingInterceptor implements Interceptor {
    private static final long MAX_BODY = 64 * 1024;

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.loggable || builder.level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = builder.level == Level.HEADERS || builder.level == Level.BODY;
        boolean body = builder.level == Level.BODY;

        StringBuilder req = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (headers) {
            req.append('\n').append(request.headers());
        }
        if (body && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            req.append('\n').append(buffer.readUtf8());
        }
        log(builder.requestTag, req.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log(builder.responseTag, "<-- HTTP FAILED " + request.url() + ": " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000L;
        StringBuilder res = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(ms).append("ms)");
        if (headers) {
            res.append('\n').append(response.headers());
        }
        if (body) {
            res.append('\n').append(response.peekBody(MAX_BODY).string());
        }
        log(builder.responseTag, res.toString());
        return response;
    }

    private void log(String tag, String message) {
        // okhttp3 Platform.INFO/WARN have the same values as Log.INFO/WARN.
        int priority = builder.type >= Log.VERBOSE && builder.type <= Log.ASSERT ? builder.type : Log.INFO;
        Log.println(priority, tag, message);
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int type = Log.INFO;
        private String requestTag = "LoggingI";
        private String responseTag = "LoggingI";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level == null ? Level.NONE : level;
            return this;
        }

        /** @param type a log priority such as okhttp3.internal.platform.Platform.INFO */
        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
