package com.android.library.http;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Request;

/**
 * Implementations build okhttp Requests, and executeHttpRequest sends the Request the SenderTask
 * already holds.
 */
public interface IHttpApi {
    /**
     * Results come back through the sender itself, not through a return value.
     */
    void executeHttpRequest(SenderTask sender) throws Exception;
    /**
     * 	@brief	创建一个用于get方式的Request
     *
     *	@param 	url
     *	@param 	queryParams
     */
    public Request buildHttpGetCall(String url,
                                    Map<String, String> queryParams);

    /**
     * 	@brief	创建一个用于post方式的Multipart Request
     *
     *	@param 	url
     * 	@param 	queryParams
     *
     */
    public Request buildHttpPostMultipart(String url, Map<String, String> queryParams,ArrayList<ProgressMultipartEntity> fileUpload);


    /**
     * 	@brief	创建一个用于post方式的表单Request
     *
     *	@param 	queryParams
     */
    public Request buildHttpPostCall(String url,
                                     Map<String, String> queryParams);

    /**
     * Delete请求
     * @param url 请求url
     * @param params 请求参数
     * @return Request
     */
    public Request buildHttpDeleteCall(String url,Map<String, String> params);

}
