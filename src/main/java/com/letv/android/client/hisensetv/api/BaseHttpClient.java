/*
 * Performs a blocking HTTP GET and returns the whole response body decoded as UTF-8; any failure
 * is thrown to the caller.
 */
package com.letv.android.client.hisensetv.api;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BaseHttpClient {

    /**
     * GET 请求，返回整个响应体（UTF-8）
     */
    public static String doRequest(String urlString) throws Exception {
        // A new client is made for each call, so no connection is kept between requests.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse response = httpclient.execute(new HttpGet(urlString));
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } finally {
            // Runs after the body has been read into the string, and also when execute or reading
            // throws, so connections are released either way.
            httpclient.getConnectionManager().shutdown();
        }
    }
}
