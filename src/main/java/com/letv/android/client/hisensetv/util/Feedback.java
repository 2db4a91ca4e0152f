/*
 * Sends feedback as a UTF-8 URL-encoded form POST through one lazily created DefaultHttpClient
 * that every call shares. Both methods are static synchronized, so the client is created once and
 * posts run one at a time.
 */
package com.letv.android.client.hisensetv.util;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * 意见反馈：表单 POST
 */
public class Feedback {
    private static HttpClient httpClient;

    public static synchronized HttpClient getHttpClient() {
        // The first call creates the client; later calls return the same instance.
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }

    /**
     * 返回响应体，失败时返回 null
     */
    public static synchronized String doPost(String url, List<NameValuePair> params) {
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = getHttpClient().execute(post);
            // The whole response body is read as UTF-8, whatever the status code.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            // Any failure, including encoding, network or reading errors, is logged under page
            // SettingPage and turned into null, so callers test for null rather than catch.
            LogUtil.reportError("feedback failure", "SettingPage", e.toString());
            return null;
        }
    }
}
