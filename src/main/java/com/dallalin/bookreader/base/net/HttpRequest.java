/*
 * Describes one GET call: a subclass fixes the URL and the response class and fills params in
 * init. HttpUtil.doGet builds the query from params, runs the call and hands the response back to
 * parseResponse, which either returns the parsed object or reports to onError and throws.
 */
package com.dallalin.bookreader.base.net;

import com.dallalin.bookreader.base.CommonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * A GET request whose JSON answer is read as mResponseType; sent by {@link HttpUtil#doGet}.
 */
public abstract class HttpRequest<T> {

    protected final String mUrl;
    protected final Class<T> mResponseType;
    /**
     * Insertion-ordered, so the query lists parameters in the order they were added; a second add
     * with the same name replaces the value in place.
     */
    final Map<String, Object> params = new LinkedHashMap<>();

    public HttpRequest(String url, Class<T> type) {
        mUrl = url;
        mResponseType = type;
        // init runs from this constructor, before a subclass's own field initializers and
        // constructor body, so an override can rely only on its argument and on this class's
        // fields.
        init(params);
    }

    /**
     * Adds the parameters every request of this kind carries.
     */
    protected void init(Map<String, Object> params) {
    }

    /**
     * Adds a query parameter, taken as already URL-encoded.
     */
    protected void add(String name, String value) {
        params.put(name, value);
    }

    protected void add(String name, int value) {
        params.put(name, value);
    }

    /**
     * Called with the failure before it is thrown.
     */
    protected void onError(ServerException error) {
    }

    /**
     * A successful response's JSON body as mResponseType; any other answer thrown as a
     * ServerException with the HTTP code.
     */
    protected T parseResponse(Response response) throws ServerException {
        int code = response.code();
        String message = response.message();
        if (response.isSuccessful()) {
            try {
                return CommonUtil.fromJson(response.body().string(), mResponseType);
            } catch (Exception e) {
                // A 2xx answer whose body cannot be read or parsed is reported with code -1000 and
                // the exception's message; any other status keeps its own code and reason phrase,
                // for example 404.
                code = -1000;
                message = e.getMessage();
            }
        }
        ServerException error = new ServerException(mUrl, code, message);
        onError(error);
        throw error;
    }

}
