// Small replacement for the LoggingInterceptor library, written for this project: an okhttp3 Interceptor that
// logs the request line and the response code via android.util.Log (level BASIC).
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.loggable) {
            return chain.proceed(request);
        }
        log(builder.requestTag, "--> " + request.method() + ' ' + request.url());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log(builder.responseTag, "<-- HTTP FAILED " + request.url() + ": " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000L;
        log(builder.responseTag, "<-- " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + ms + "ms)");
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
            this.level = level;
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
