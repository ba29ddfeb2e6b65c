/*
 * Sends form-encoded POST requests through the Apache HTTP client and hands back an
 * `HttpResponseWrapper`. The wrapper is created even when every attempt failed and the response is
 * null. Network exceptions are never thrown to the caller.
 */
package com.evrovan.map.loc;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

class HttpPoster {

    public HttpResponseWrapper post(String url, HttpEntity entity) {
        LogUtil.log(Log.INFO, "http", "httpPost, url:" + url);
        HttpPost httpost = new HttpPost(url);
        // Expect-continue is disabled on the request itself, while the client parameters built in
        // `executeWithRetry` enable it. The request-level setting is the one placed on each post.
        httpost.getParams().setBooleanParameter("http.protocol.expect-continue", false);
        httpost.addHeader("Accept-Encoding", "gzip");
        httpost.addHeader("Content-Type", "application/x-www-form-urlencoded");
        if (entity != null) {
            httpost.setEntity(entity);
        }
        HttpResponse response = executeWithRetry(httpost);
        return new HttpResponseWrapper(this, response);
    }

    /**
     * A new `DefaultHttpClient` with 30-second connect and read timeouts is built for every call,
     * so no connections are reused between posts.
     */
    private HttpResponse executeWithRetry(HttpUriRequest request) {
        HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "utf-8");
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        HttpProtocolParams.setUserAgent(httpParams, "");
        HttpProtocolParams.setUseExpectContinue(httpParams, true);

        DefaultHttpClient httpClient = new DefaultHttpClient(null, httpParams);
        int attempts = 1;

        // The post-decrement check passes for `attempts` 1 and then 0, giving at most two tries.
        // Every exception is swallowed, and after two failures null is returned.
        while (attempts-- >= 0) {
            try {
                return httpClient.execute(request);
            }
            catch (Exception e) {
            }
        }

        return null;
    }
}
