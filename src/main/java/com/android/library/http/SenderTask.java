package com.android.library.http;

import com.android.library.controller.BusinessHandler;
import com.android.library.enumclass.SenderStatus;
import com.android.library.parsers.BaseParser;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okio.Buffer;

/**
 * 一次http请求任务：请求、解析器、回调和结果状态。
 * The status is written from pool and OkHttp threads and read on the handler's thread.
 */
public class SenderTask implements Cloneable {

    private volatile SenderStatus senderStatus;

    private BaseApiHelper.Builder taskBuilder;

    /**
     * 服务器返回的数据（解析前为原始结果，解析后为解析器的返回值）
     */
    private Object respones;

    private BaseParser<?> parser;

    private BusinessHandler businessHandler;

    private Request httpRequest;

    /**
     * 是否已经读到了缓存
     */
    private volatile boolean cacheExist;

    private volatile Call call;

    public SenderStatus getSenderStatus() {
        return senderStatus;
    }

    public void setSenderStatus(SenderStatus senderStatus) {
        this.senderStatus = senderStatus;
    }

    public BaseApiHelper.Builder getTaskBuilder() {
        return taskBuilder;
    }

    public void setTaskBuilder(BaseApiHelper.Builder taskBuilder) {
        this.taskBuilder = taskBuilder;
    }

    public Object getRespones() {
        return respones;
    }

    public void setRespones(Object respones) {
        this.respones = respones;
    }

    public BaseParser<?> getParser() {
        return parser;
    }

    public void setParser(BaseParser<?> parser) {
        this.parser = parser;
    }

    public BusinessHandler getBusinessHandler() {
        return businessHandler;
    }

    public void setBusinessHandler(BusinessHandler businessHandler) {
        this.businessHandler = businessHandler;
    }

    public Request getHttpRequest() {
        return httpRequest;
    }

    public void setHttpRequest(Request httpRequest) {
        this.httpRequest = httpRequest;
    }

    public boolean isCacheExist() {
        return cacheExist;
    }

    public void setCacheExist(boolean cacheExist) {
        this.cacheExist = cacheExist;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    /**
     * 取消任务：标记为CANCLE，并取消已发出的请求
     */
    public void cancel() {
        setSenderStatus(SenderStatus.CANCLE);
        Call c = call;
        if (null != c) {
            c.cancel();
        }
    }

    /**
     * Shallow copy: the clone shares the builder, handler, parser, request and call.
     */
    @Override
    public SenderTask clone() {
        try {
            return (SenderTask) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 缓存关键字：请求方法 + url（+ 表单内容）的MD5，可直接作为文件名；没有请求时返回""
     */
    public String buildCacheKey() {
        if (null == httpRequest) {
            return "";
        }
        Buffer buffer = new Buffer();
        buffer.writeUtf8(httpRequest.method());
        buffer.writeUtf8(httpRequest.url().toString());
        // Only form bodies take part; multipart bodies carry a random boundary and file data.
        if (httpRequest.body() instanceof FormBody) {
            try {
                httpRequest.body().writeTo(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buffer.readByteString().md5().hex();
    }
}
