/*
 * Sends a blocking HTTP request with Apache HttpClient and returns the response body. request
 * builds either a GET with URL-encoded query parameters or a POST with a form body from a list of
 * BasicNameValuePair. It returns the entity only for status 200, 201 or 500, and getStream opens
 * it.
 */
package com.quasafen.dongha.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 * An HTTP helper.
 */
public class HttpHelper {
    /**
     * Returns an input stream.
     *
     * @param entity An HTTP entity.
     * @return An input stream, or null if the entity is null.
     */
    public static InputStream getStream(HttpEntity entity) throws IOException {
        return entity != null ? entity.getContent() : null;
    }

    /**
     * method 2 selects GET and 3 selects POST; a fresh client is made per call with a 3000 ms
     * connection timeout.
     */
    public static HttpEntity request(String url, ArrayList params, int method) throws IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                3000);

        HttpUriRequest request = null;
        switch (method) {
            case 2:
                StringBuilder sb = new StringBuilder(url);

                if (params != null && !params.isEmpty()) {
                    sb.append('?');
                    // Names are appended unchanged and only values are encoded, so pairs (q, "a
                    // b") and (id, "7") add "?q=a+b&id=7".
                    for (Object param : params) {
                        sb.append(((BasicNameValuePair) param).getName()).append('=')
                                .append(URLEncoder.encode(((BasicNameValuePair) param).getValue(),
                                        "utf-8"))
                                .append('&');
                    }
                    // Removes the trailing '&' left by the last parameter.
                    sb.deleteCharAt(sb.length() - 1);
                }

                request = new HttpGet(sb.toString());
                break;

            case 3:
                request = new HttpPost(url);

                if (params != null && !params.isEmpty()) {
                    // The form body is UTF-8 encoded; with no params the POST goes out without a
                    // body.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
                    ((HttpPost) request).setEntity(entity);
                }
                break;

            default:
                break;
        }

        HttpResponse httpResponse = null;
        HttpEntity entity = null;

        httpResponse = client.execute(request);

        // A 500 response returns its entity just like a success; any other status returns null.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ||
                httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED ||
                httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
            entity = httpResponse.getEntity();
        }

        return entity;
    }
}
