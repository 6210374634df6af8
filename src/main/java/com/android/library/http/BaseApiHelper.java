package com.android.library.http;

import android.os.Message;
import android.text.TextUtils;

import com.android.library.controller.BusinessHandler;
import com.android.library.controller.Config;
import com.android.library.enumclass.SenderStatus;
import com.android.library.helper.OnReLoadClickListener;
import com.android.library.parsers.BaseParser;
import com.android.library.parsers.BlankParser;
import com.android.library.util.LogUtil;
import com.android.library.util.PreferenceUtil;
import com.android.library.widget.BaseLoadingLayout;
import com.android.library.widget.BaseLoadingProgress;
import com.android.library.widget.ILoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;

/**
 * 接口数据加载helper类
 * 用于数据加载
 * <p>
 */
public abstract class BaseApiHelper {

    private String domain = null;

    private final String mockApiBaseUrl = "";

    private String mApiBaseUrl = null;

    /**
     * Shared by every request this helper sends, including its token, layouts and headers.
     */
    protected Builder builder;

    private OkHttpExecutor mHttpApi = null;

    /**
     * 初始化domain
     *
     * @return
     */
    protected abstract String initDomainUrl();

    /**
     * 建造者
     */
    public static class Builder {

        /**
         * Flags are read when a request is sent and when its result is handled, not when the
         * Builder is built.
         */
        public ILoadMoreView loadMoreView;
        /**
         * 使用仿造数据
         */
        public boolean useSimulatedData = false;
        /**
         * 仅仅使用缓存
         */
        public boolean useCacheOnly = false;
        /**
         * 接口加载完成之后是否将数据缓存
         */
        public boolean cacheResopnse = false;
        /**
         * 是否显示错误弹窗
         */
        public boolean showError;
        /**
         * 当点击loadingLayout时-重新加载请求的策略 true-重新频繁的向服务器时请求 false-重新获取执行
         */
        public boolean reloadWhenLoadingLayoutClicked = true;
        /**
         * 重载提交关键字
         */
        public String token = UUID.randomUUID().toString();
        /**
         * LoadingLayout -异步加载弹窗
         */
        public ArrayList<BaseLoadingLayout> loadingLayouts = new ArrayList<BaseLoadingLayout>();

        /**
         * 需要传输到服务器端的头部
         */
        public Map<String, String> httpHearders = new HashMap<>();
        /**
         * LoadingProgressPopUpWindows -提交异步任务等待框
         */
        public BaseLoadingProgress loadingProgress;

        /**
         * A null array and null entries are skipped. Layouts accumulate across calls and are never
         * removed.
         */
        public Builder _withLoadingLayout(BaseLoadingLayout... loadingLayout) {
            if (null != loadingLayout) {
                for (BaseLoadingLayout bll : loadingLayout) {
                    if (null != bll) {
                        loadingLayouts.add(bll);
                    }
                }
            }
            return this;
        }

        public Builder _withLoadingProgress(BaseLoadingProgress loadingProgress) {
            this.loadingProgress = loadingProgress;
            return this;
        }

        /**
         * 游标加载的View
         *
         * @param loadMoreView
         * @return
         */
        public Builder _withLoadMoreView(ILoadMoreView loadMoreView) {
            this.loadMoreView = loadMoreView;
            return this;
        }

        public Builder _showError(boolean showError) {
            this.showError = showError;
            return this;
        }

        public Builder _useSimulatedData() {
            this.useSimulatedData = true;
            return this;
        }

        public Builder _reloadStrategy(boolean reloadWhenLoadingLayoutClicked) {
            this.reloadWhenLoadingLayoutClicked = reloadWhenLoadingLayoutClicked;
            return this;
        }

        /**
         * true also turns on cacheResopnse; false leaves cacheResopnse unchanged.
         */
        public Builder _useCacheOnly(boolean b) {
            if (b) {
                this.cacheResopnse = true;
            }
            this.useCacheOnly = b;
            return this;
        }

        public Builder _cacheResponse() {
            this.cacheResopnse = true;
            return this;
        }

        public Builder _addHearder(String key, String value) {
            httpHearders.put(key, value);
            return this;
        }

        /**
         * Returns this same object; later changes affect every helper already holding it.
         */
        public Builder _build() {
            return this;
        }
    }

    /**
     * 默认httpAPI
     */
    protected void initHttpApi() {
        mHttpApi = OkHttpExecutor.instance;
    }

    /**
     * 私有的实例化
     */
    private void init(Builder builder) {
        // initHttpApi and initDomainUrl are called from the constructor, so subclass overrides run
        // before the subclass's own fields are initialised.
        initHttpApi();

        // 强制切换http
        boolean isForceChangeToHttp = PreferenceUtil.getInstance().getBoolean("force_http", false);

        // 域名
        String dm = TextUtils.isEmpty(domain) ? initDomainUrl() : domain;
        // Throws when neither the constructor's domain nor initDomainUrl supplies one.
        if (TextUtils.isEmpty(dm)) {
            throw new RuntimeException("domain must be initialized");
        }
        mApiBaseUrl = (isForceChangeToHttp ? "http" : "https") + "://" + dm;
        this.builder = (builder == null) ? new Builder() : builder;
    }

    /**
     * CTOR.
     */
    public BaseApiHelper() {
        // The builder field is still null here, so init creates a fresh Builder.
        init(builder);
    }

    /**
     * CTOR.
     *
     * @param builder
     */
    public BaseApiHelper(Builder builder) {
        init(builder);
    }

    /**
     * CTOR.
     *
     * @param domain
     */
    public BaseApiHelper(String domain) {
        this.domain = domain;
        // builder is still null here too, giving a default Builder.
        init(builder);
    }

    /**
     * CTOR.
     *
     * @param domain
     * @param builder
     */
    public BaseApiHelper(String domain, Builder builder) {
        this.domain = domain;
        init(builder);
    }

    /**
     * 准备get请求
     */
    protected void prepareGet(BusinessHandler handler, BaseParser<?> parser,
                              String url, Map<String, String> nvps) {
        sendRequest(handler, parser, mHttpApi.buildHttpGetCall(fullUrl(url), nvps));
    }

    /**
     * 执行post请求
     */
    protected void preparePost(BusinessHandler handler, BaseParser<?> parser,
                               String url, Map<String, String> postData) {
        sendRequest(handler, parser,
                mHttpApi.buildHttpPostCall(fullUrl(url), postData));
    }

    /**
     * 执行Delete请求
     */
    protected void prepareDelete(BusinessHandler handler, BaseParser<?> parser,
                                 String url, Map<String, String> nvps) {
        sendRequest(handler, parser, mHttpApi.buildHttpDeleteCall(fullUrl(url), nvps));
    }

    /**
     * 执行Multipart post请求
     */
    protected void prepareMultiPartPost(BusinessHandler handler,
                                        BaseParser<?> parser, String url, Map<String, String> commonParams,
                                        ArrayList<ProgressMultipartEntity> multipartEntity) {
        sendRequest(handler, parser, mHttpApi.buildHttpPostMultipart(
                fullUrl(url), commonParams, multipartEntity));
    }

    /**
     * 拼接完整的请求地址
     *
     * @param url
     * @return
     */
    private String fullUrl(String url) {
        // 判断Url是否带有Http
        if (url.indexOf("http") == 0) {
            return url;
        }
        // The global switch overrides the per-builder useSimulatedData flag.
        if (Config.bShutdownAllMockDataSwitch || !builder.useSimulatedData) {
            return mApiBaseUrl + url;
        }
        return mockApiBaseUrl + url;
    }

    /**
     * 组装builder 发送sender
     *
     * @param handler
     * @param parser
     * @param request
     * @param <T>
     */
    private <T> void sendRequest(BusinessHandler handler, BaseParser<T> parser, Request request) {
        // 构建Sender
        final SenderTask sender = new SenderTask();
        // The task keeps the helper's Builder itself, not a snapshot.
        sender.setTaskBuilder(builder);
        sender.setBusinessHandler(handler);
        sender.setParser(parser);
        sender.setSenderStatus(SenderStatus.ONGOING);

        Request.Builder requestBuilder = request.newBuilder();
        if (null != builder.httpHearders && builder.httpHearders.size() > 0) {
            for (Map.Entry<String, String> entry : builder.httpHearders.entrySet()) {
                // header() replaces any value already set under that name.
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        sender.setHttpRequest(requestBuilder.build());


        try {
            // 当加载提示框被点击之后，是否重新加载服务
            // 需要判断用户是否自定义了reloadListener
            if (builder.reloadWhenLoadingLayoutClicked && null != builder.loadingLayouts) {
                for (final BaseLoadingLayout loadingLayout : builder.loadingLayouts) {
                    // Layouts without a listener get one, and a listener set here for an earlier
                    // request is replaced, so a tap retries the latest request. One set by the app
                    // stays.
                    if (null != loadingLayout && (loadingLayout.getReLoadClickListener() == null
                            || loadingLayout.getReLoadClickListener().getClass().getEnclosingClass() == BaseApiHelper.class)) {
                        loadingLayout
                                .setOnReLoadClickListener(new OnReLoadClickListener() {

                                    @Override
                                    public void reLoadData() {
                                        loadingLayout.showProgress();
                                        // Retry reuses this SenderTask. If it is marked CANCLE,
                                        // the cache read and the network call
                                        // both do nothing.
                                        executeSender(sender);
                                    }
                                });
                    }
                }
            }
            // 进度条和异步获取数据
            if (null != builder.loadingProgress) {
                builder.loadingProgress.showProgress();
            }
            // 游标
            if (null != builder.loadMoreView) {
                builder.loadMoreView.onLoadStart();
            }
            for (BaseLoadingLayout loadingLayout : builder.loadingLayouts) {
                if (null != loadingLayout) {
                    loadingLayout.showProgress();
                }
            }

            // An exception in any UI step above skips this call, so the request is never sent.
            executeSender(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取缓存数据
     *
     * @param senderTask 执行SERVER任务
     */
    private void executeSender(final SenderTask senderTask) {

        // 尝试读取缓存
        final Runnable readCache = new Runnable() {

            // 尝试读取缓存
            public void run() {
                // Runs just before the network call in the same pool task, so a cached result
                // always reaches the handler before the server's.
                if (senderTask.getSenderStatus() != SenderStatus.CANCLE) {
                    Message msg = null;
                    // Without a handler msg stays null, and a cache hit is parsed but never
                    // delivered.
                    if (null != senderTask.getBusinessHandler()) {
                        msg = senderTask.getBusinessHandler().obtainMessage();
                    }
                    try {
                        // The cache is read only when cacheResopnse is set (also set by
                        // _useCacheOnly(true)) and the cache key is non-empty.
                        if (builder.cacheResopnse && !TextUtils.isEmpty(senderTask.buildCacheKey())) {
                            String result = (String) new DiskCache()
                                    .get(senderTask.buildCacheKey());
                            // 缓存存在
                            if (!TextUtils.isEmpty(result)) {
                                // Set on the original task before cloning; BusinessHandler reads
                                // it to keep loading layouts from showing failure.
                                senderTask.setCacheExist(true);
                                // 克隆新的task对象
                                SenderTask cacheSender = (SenderTask) senderTask.clone();
                                // The clone is delivered so the network run can go on updating the
                                // original's status.
                                if (msg != null) {
                                    msg.obj = cacheSender;
                                }
                                try {
                                    LogUtil.w("http", "cache response, token:"
                                            + senderTask.getTaskBuilder().token
                                            + "\n result:" + result);

                                    // json转实体
                                    if (null == senderTask.getParser()) {
                                        senderTask.setParser(new BlankParser());
                                    }
                                    cacheSender.setRespones(senderTask.getParser().baseParse(result));
                                    cacheSender
                                            .setSenderStatus(SenderStatus.GET_CACHE_SUCCESS);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // 缓存数据解析出错
                                    cacheSender
                                            .setSenderStatus(SenderStatus.PARSE_ERROR);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Sent only on a cache hit. A missing or empty cache sends nothing here, and
                        // a parse error sends PARSE_ERROR.
                        if (msg != null && msg.obj != null) {
                            msg.sendToTarget();
                        }
                    }
                }
            }
        };

        // 取服务器数据
        ThreadPool.getInstance().execute(new Runnable() {

            public void run() {
                readCache.run();
                if (senderTask.getSenderStatus() != SenderStatus.CANCLE) {
                    try {
                        // Registered on a pool thread before the network call, even when
                        // useCacheOnly skips that call.
                        if (senderTask.getBusinessHandler() != null && senderTask.getBusinessHandler().getBaseActivity() != null) {
                            senderTask.getBusinessHandler().getBaseActivity().addSenderTask(senderTask);
                        }
                        // With useCacheOnly, only the cache message, or NOT_FOUND when nothing is
                        // cached, reaches the handler.
                        if (!builder.useCacheOnly) {
                            mHttpApi.executeHttpRequest(senderTask);
                        } else if (!senderTask.isCacheExist() && null != senderTask.getBusinessHandler()) {
                            senderTask.setSenderStatus(SenderStatus.NOT_FOUND);
                            Message msg = senderTask.getBusinessHandler().obtainMessage();
                            msg.obj = senderTask;
                            msg.sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
