/*
 * Sends SenderTask requests asynchronously through one shared OkHttpClient and reports the outcome
 * by setting a status on the task. executeHttpRequest checks connectivity, enqueues the task's
 * Request, and on an OkHttp worker thread either marks the failure or hands the response to
 * handleRespone. handleRespone reads the body, skips parsing when it equals the disk-cached copy,
 * parses successful responses, and records an error status for other codes. Every enqueued outcome
 * then calls the onExecuteFinished hook and finally posts the task to its Handler. The build
 * methods create GET, form POST, DELETE and multipart requests, all with headers from the
 * overridable addHttpHeader.
 */
package com.android.library.http;

import android.os.Message;
import android.text.TextUtils;

import com.android.library.BaseLibraryApplication;
import com.android.library.controller.Config;
import com.android.library.enumclass.SenderStatus;
import com.android.library.parsers.BlankParser;
import com.android.library.util.FileUtil;
import com.android.library.util.LogUtil;
import com.android.library.util.NetworkUtil;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import org.apache.http.HttpStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

public class OkHttpExecutor implements IHttpApi {
    private static final String TAG = "http";
    /**
     * Built once per executor in the constructor and shared by every call it enqueues.
     */
    public OkHttpClient mOkHttpClient;
    /**
     * Created during class loading, so the client and its logging interceptor exist before first
     * use.
     */
    public static OkHttpExecutor instance = new OkHttpExecutor();

    protected OkHttpExecutor() {
        if (null == mOkHttpClient) {

            // Logging is switched by Config.bLogable, and BASIC level logs request and response
            // lines rather than bodies.
            LoggingInterceptor loggingInterceptor = new LoggingInterceptor.Builder()//构建出拦截器
                    .loggable(Config.bLogable)//需要开启日志的时候调用
                    .setLevel(Level.BASIC)//打印的等级
                    .log(Platform.INFO) // 打印类型
                    .request("Request") // request的Tag
                    .response("Response")// Response的Tag
                    .build();

            mOkHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .build();
        }
    }

    @Override
    public void executeHttpRequest(final SenderTask sender) throws Exception {
        // Without a network the task gets NO_NETWORK and is posted at once on the calling thread,
        // and onExecuteFinished is not called.
        if (NetworkUtil.isNetWorkActived(BaseLibraryApplication.getInstance())) {
            // request 的创建
            Request httpRequest = sender.getHttpRequest();
            // A copy of the task's request tagged with the builder token; the original Request is
            // left unchanged.
            Request okHttpRequest = httpRequest.newBuilder()
                    .tag(sender.getTaskBuilder().token)
                    .build();
            // 创建一个call,并加入队列
            final Call httpCall = mOkHttpClient.newCall(okHttpRequest);
            // Stored before enqueueing so the task can cancel the call while it is in flight.
            sender.setCall(httpCall);
            // Callbacks run on an OkHttp dispatcher thread, not on the caller's thread.
            httpCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A cancelled call also reports here, and it is recorded as CANCLE without
                    // error logging.
                    if (httpCall.isCanceled()) {
                        sender.setSenderStatus(SenderStatus.CANCLE);
                    } else {
                        LogUtil.e(TAG, sender.getTaskBuilder().token + "--error:" + e.toString());
                        writeHttpLog(sender.getTaskBuilder().token + "--error:" + e.toString());
                        sender.setSenderStatus(SenderStatus.OTHER_HTTPERROR);
                    }
                    onExecuteFinished(sender);
                    notifyMainThread(sender);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 解析请求的response
                    if (SenderStatus.CANCLE != sender.getSenderStatus()) {
                        // A task already marked CANCLE keeps that status and its response is not
                        // read.
                        handleRespone(response, sender);
                    }
                    // The hook runs before the Handler is posted, so a subclass can finish work on
                    // the task before the business code sees it.
                    onExecuteFinished(sender);
                    notifyMainThread(sender);
                }
            });

        } else {
            sender.setSenderStatus(SenderStatus.NO_NETWORK);
            notifyMainThread(sender);
        }
    }

    /**
     * No exception leaves this method: each error branch sets the status and throws only to reach
     * the shared logging catch below.
     */
    protected void handleRespone(Response mResponse, SenderTask mSender) {
        String cache = "";
        int resultCode = HttpStatus.SC_OK;

        try {
            mSender.setRespones(mResponse);
            resultCode = mResponse.code();

            // OkHttp bodies can be read only once, so this string is the single copy used for
            // comparison, parsing and caching.
            cache = mResponse.body().string();
            // 与本地缓存内容一致时不再解析，比较出错时按状态码继续处理
            boolean sameAsCache = false;
            // Compares only when the task caches responses and a cached copy exists; a read error
            // in the comparison counts as a difference.
            if (mSender.getTaskBuilder().cacheResopnse && mSender.isCacheExist()) {
                try {
                    sameAsCache = cache.equals(new DiskCache().get(mSender.buildCacheKey()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This runs before the status code is checked, so any response whose text equals the
            // cached copy is marked CACHE_NODIFF_WITH_SERVER and is neither parsed nor written
            // back.
            if (sameAsCache) {
                mSender.setSenderStatus(SenderStatus.CACHE_NODIFF_WITH_SERVER);
            } else {
                if (resultCode == HttpStatus.SC_OK) {
                    mSender.setSenderStatus(SenderStatus.SUCCESS);
                    mSender.setRespones(cache);
                    LogUtil.w(TAG, mSender.getHttpRequest().toString() + " network response, token:" + mSender.getTaskBuilder().token + "\n result:" + cache);
                    writeHttpLog(mSender.getTaskBuilder().token + "--response:" + cache);
                    // A task without a parser gets a BlankParser so baseParse can always be
                    // called.
                    if (mSender.getParser() == null) {
                        mSender.setParser(new BlankParser());
                    }

                    try {
                        // On success the raw string is replaced by the parsed result; on a parse
                        // error the raw string stays as the response.
                        mSender.setRespones(mSender.getParser().baseParse(cache));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mSender.setSenderStatus(SenderStatus.PARSE_ERROR);
                        writeHttpLog(mSender.getTaskBuilder().token + "--数据解析错误--" + e.getMessage());
                    }
                } else if (resultCode == HttpStatus.SC_BAD_REQUEST) {
                    LogUtil.e(TAG, "------SC_BAD_REQUEST------");
                    mSender.setSenderStatus(SenderStatus.BAD_REQUEST);
                    LogUtil.e(TAG, "------BAD_REQUEST------");
                    throw new IOException(SenderStatus.UNAUTHORIZED.toString());
                } else if (resultCode == HttpStatus.SC_UNAUTHORIZED) {
                    mSender.setSenderStatus(SenderStatus.UNAUTHORIZED);
                    LogUtil.e(TAG, "------SC_UNAUTHORIZED------");
                    throw new IOException(SenderStatus.UNAUTHORIZED.toString());
                } else if (resultCode == HttpStatus.SC_NOT_FOUND) {
                    // A 404 keeps the raw body as the response, so callers can still read the
                    // server's text.
                    mSender.setRespones(cache);
                    LogUtil.w(TAG, "network response, token:" + mSender.getTaskBuilder().token + "\n result:" + cache);
                    writeHttpLog(mSender.getTaskBuilder().token + "--response:" + cache);
                    mSender.setSenderStatus(SenderStatus.NOT_FOUND);
                    LogUtil.e(TAG, "------SC_NOT_FOUND------");
                    throw new IOException(SenderStatus.NOT_FOUND.toString());
                } else if (resultCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                    mSender.setSenderStatus(SenderStatus.INTERNAL_SERVER_ERROR);
                    LogUtil.e(TAG, "------SC_INTERNAL_SERVER_ERROR------");
                    throw new IOException("server is down. Try again later.");
                } else if (resultCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                    mSender.setSenderStatus(SenderStatus.SC_MOVED_TEMPORARILY);
                    LogUtil.e(TAG, "------SC_MOVED_TEMPORARILY------");
                    throw new Exception(SenderStatus.SC_MOVED_TEMPORARILY.toString());
                } else if (resultCode == HttpStatus.SC_REQUEST_TIMEOUT) {
                    mSender.setSenderStatus(SenderStatus.REQUEST_TIMEOUT);
                    LogUtil.e(TAG, "------REQUEST_TIMEOUT------");
                    throw new IOException(SenderStatus.REQUEST_TIMEOUT.toString());
                } else {
                    mSender.setSenderStatus(SenderStatus.OTHER_HTTPERROR);
                    // Any code without its own branch ends here; for example 503 gives
                    // OTHER_HTTPERROR with "Error connecting to server: 503" in the log.
                    throw new IOException("Error connecting to server: " + resultCode + ". Try again later.");
                }
            }

        } catch (Exception e) {
            // Also catches a failure to read the body, in which case the task's status is left as
            // it was before this call.
            e.printStackTrace();
            writeHttpLog(mSender.getTaskBuilder().token + "--error:" + e.toString());
        } finally {
            try {
                // Only text that was parsed successfully is written, since PARSE_ERROR and every
                // error status fail this check; an empty body or empty key is never stored.
                if (!TextUtils.isEmpty(cache) && SenderStatus.SUCCESS == mSender.getSenderStatus()) {
                    String cacheKey = mSender.buildCacheKey();
                    if (mSender.getTaskBuilder().cacheResopnse) {
                        if (!TextUtils.isEmpty(cacheKey)) {
                            new DiskCache().put(cacheKey, cache);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                writeHttpLog(mSender.getTaskBuilder().token + "--error:" + e.toString());
            }
        }
    }

    /**
     * Empty hook for subclasses, called on the worker thread after each enqueued call finishes or
     * fails.
     */
    protected void onExecuteFinished(SenderTask sender) {

    }

    /**
     * The task is sent as msg.obj to its business Handler, which runs it on that Handler's looper;
     * with no Handler the result isn't delivered.
     */
    private void notifyMainThread(final SenderTask sender) {
                if (sender.getBusinessHandler() != null) {
                    Message msg = sender.getBusinessHandler().obtainMessage();
                    msg.obj = sender;
                    msg.sendToTarget();
                }

    }

    @Override
    public Request buildHttpGetCall(String url, Map<String, String> queryParams) {
        // HttpUrl.get throws for a malformed url instead of returning null.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        Request.Builder builder = new Request.Builder();
        if (null != queryParams && queryParams.size() > 0) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                // Parameters with an empty or null value are left out, so {page=2, kw=""} gives
                // "?page=2".
                if (!TextUtils.isEmpty(entry.getValue())) {
                    // Values are treated as already percent-encoded, so an existing "%20" is kept
                    // and not encoded again.
                    urlBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        HttpUrl httpUrl = urlBuilder.build();
        LogUtil.w(TAG, httpUrl.url().toString());
        // The parameters are also passed to addHttpHeader, so subclasses can derive headers from
        // them.
        Request request = builder.url(httpUrl.url())
                .headers(this.addHttpHeader(queryParams))
                .build();
        return request;

    }

    @Override
    public Request buildHttpPostCall(String url, Map<String, String> queryParams) {
        FormBody.Builder builder = new FormBody.Builder();
        if (null != queryParams && queryParams.size() > 0) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                // Unlike GET, empty values are sent as fields; a null or empty map gives an empty
                // form body.
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody body = builder.build();
        LogUtil.w(TAG, "httpPost:" + url + "," + String.valueOf(queryParams));
        Headers headers = this.addHttpHeader(queryParams);
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .post(body)
                .build();
        return request;
    }

    @Override
    public Request buildHttpDeleteCall(String url, Map<String, String> queryParams) {
        // Builds a form body like POST does, but sends it with the DELETE method.
        FormBody.Builder builder = new FormBody.Builder();
        if (null != queryParams && queryParams.size() > 0) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody body = builder.build();
        LogUtil.w(TAG, "httpDelete:" + url + "," + String.valueOf(queryParams));
        Headers headers = this.addHttpHeader(queryParams);
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .delete(body)
                .build();
        return request;
    }

    @Override
    public Request buildHttpPostMultipart(String url, Map<String, String> queryParams, ArrayList<ProgressMultipartEntity> fileUpload) {
        // Every file part is labelled image/jpeg, whatever its actual type.
        MediaType imageJpeg = MediaType.parse("image/jpeg; charset=utf-8");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (null != queryParams && queryParams.size() > 0) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder sb_fileName = new StringBuilder();
        if (null != fileUpload) {
            for (ProgressMultipartEntity mUpload : fileUpload) {
                // Null entries and entries without a file are skipped, and the collected paths are
                // used only in the log line.
                if (null != mUpload && null != mUpload.getFile()) {
                    sb_fileName.append(mUpload.getFile().getAbsolutePath()).append("  ");
                    // Each file is wrapped in CountingFileRequestBody with the entry's listener,
                    // so upload progress can be reported per file.
                    builder.addFormDataPart(mUpload.getName(), mUpload.getFile().getName(),
                            new CountingFileRequestBody(mUpload.getFile(), imageJpeg, mUpload.getProgressListener()));
                }
            }
        }
        MultipartBody body = builder.build();
        LogUtil.w(TAG, "httpPost:" + url + "," + String.valueOf(queryParams) + ", fileName:" + sb_fileName);
        Headers headers = this.addHttpHeader(queryParams);
        Request request = new Request.Builder().headers(headers)
                .url(url)
                .post(body)
                .build();
        return request;
    }

    /**
     * The base version adds only "Accept: application/json" and ignores the parameters; subclasses
     * override it to add more headers.
     */
    protected Headers addHttpHeader(Map<String, String> queryParams) {
        Headers.Builder builder = new Headers.Builder();
        builder.add("Accept", "application/json");
        return builder.build();
    }

    private void writeHttpLog(String logmsg) {
        // Written to a file only when Config.bOpenHttpLogSwitch is on; otherwise the message is
        // dropped.
        if (Config.bOpenHttpLogSwitch) {
            FileUtil.writeFile(logmsg);
        }
    }
}
