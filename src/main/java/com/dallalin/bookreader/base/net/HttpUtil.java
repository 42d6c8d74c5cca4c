/*
 * Runs HttpRequest objects synchronously on one shared OkHttpClient, so callers must stay off the
 * main thread.
 */
package com.dallalin.bookreader.base.net;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests over OkHttp.
 */
public class HttpUtil {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends the request with its query parameters and returns its parsed answer. A failure to
     * reach the server is thrown with code -2.
     */
    public static <T> T doGet(HttpRequest<T> request) throws ServerException {
        HttpUrl.Builder url = HttpUrl.get(request.mUrl).newBuilder();
        for (Map.Entry<String, Object> param : request.params.entrySet()) {
            // Keys and values go in as already encoded; an int value becomes its decimal text
            // through String.valueOf.
            url.addEncodedQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        // The try-with-resources closes the response after parseResponse has read the body; a
        // ServerException from parsing is not an IOException and passes straight out.
        try (Response response = client.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            return request.parseResponse(response);
        } catch (IOException e) {
            // Only a failure to send or receive lands here; it is reported once through onError
            // and then thrown.
            ServerException error = new ServerException(request.mUrl, -2, e.getMessage());
            request.onError(error);
            throw error;
        }
    }

}
