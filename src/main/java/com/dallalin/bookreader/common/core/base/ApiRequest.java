/*
 * Builds HTTP requests against a configurable API host and turns the JSON reply into a typed
 * result or a ServerException. Relative paths and method/action pairs are joined onto
 * getApiBaseUrl at construction. That method reads AdPrefKeys on every call, so a host change
 * applies only to requests created afterwards. parseResponse unwraps a body holding status, info
 * and data fields. Status 1 yields the data field, either as the raw string or parsed by
 * CommonUtil.fromJson into the response type. Every other outcome is logged, passed to onError and
 * thrown.
 */
package com.dallalin.bookreader.common.core.base;

import android.text.TextUtils;

import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.HttpRequest;
import com.dallalin.bookreader.base.net.ServerException;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * API请求类。
 * <p>
 * 使用方式：new ApiRequest<T>("method","action",Class) 或 new ApiRequest<T>("api/path",Class)
 */
public class ApiRequest<T> extends HttpRequest<T> {

    /**
     * API 基础地址。
     */
    public static final String API_BASE_URL = "https://shuapi.jiaston.com";

    /**
     * 图片基础地址。
     */
    public static final String IMAGE_BASE_URL = "https://imgapi.jiaston.com/BookFiles/BookImages";

    /**
     * 搜索地址。
     */
    public static final String SEARCH_URL = "https://sou.jiaston.com/search.aspx";

    /**
     * API_BASE_URL, or the Jiaston host of AdPrefKeys while custom hosts are enabled.
     */
    public static String getApiBaseUrl() {
        String host = AdPrefKeys.getJiastonApiHost();
        // The stored host is used only while the switch is on and the host is non-empty; if either
        // check fails, the built-in constant is returned.
        if (!AdPrefKeys.isCustomHostsEnabled() || TextUtils.isEmpty(host)) {
            return API_BASE_URL;
        }
        return host;
    }

    /**
     * SEARCH_URL, or the Jiaston search address of AdPrefKeys while custom hosts are enabled.
     */
    public static String getSearchUrl() {
        String url = AdPrefKeys.getJiastonSearchUrl();
        if (!AdPrefKeys.isCustomHostsEnabled() || TextUtils.isEmpty(url)) {
            return SEARCH_URL;
        }
        return url;
    }

    /**
     * Turns a request path into a full URL. Anything containing a colon is taken as already
     * absolute and kept as is. A leading slash is not doubled, so "book/info" and "/book/info"
     * both become base + "/book/info". Null or empty input is returned unchanged.
     */
    private static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains(":")) {
            return url;
        }
        if (url.startsWith("/")) {
            return getApiBaseUrl() + url;
        }
        return getApiBaseUrl() + "/" + url;
    }

    /**
     * Final and empty, so subclasses cannot add default parameters through this hook.
     */
    @Override
    protected final void init(Map<String, Object> params) {
    }

    /**
     * 错误回调。
     *
     * @param error 错误信息。
     */
    @Override
    protected void onError(final ServerException error) {
    }

    /**
     * @param url  the relative path of an api.
     * @param type response type.
     */
    public ApiRequest(String url, Class<T> type) {
        super(resolveUrl(url), type);
    }

    /**
     * Joins method and action onto the base with slashes, e.g. ("book", "info") gives base +
     * "/book/info"; neither part is escaped.
     */
    public ApiRequest(String method, String action, Class<T> type) {
        super(getApiBaseUrl() + "/" + method + "/" + action, type);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T parseResponse(Response response) throws ServerException {
        int errorCode;
        String errorMessage;
        String url = response.request().url().toString();
        try {
            if (response.isSuccessful()) {
                // The body is read once here; an IOException while reading it goes to the -2
                // branch below.
                String data = response.body().string();
                if (!TextUtils.isEmpty(data)) {
                    errorCode = 0;
                    errorMessage = null;
                    // 修正服务端返回的非法 JSON（数组末尾多余的逗号）
                    if (data.contains("},]")) {
                        data = data.replaceAll("\\},\\]", "\\}\\]");
                    }
                    try {
                        JSONObject json = new JSONObject(data);
                        errorCode = json.optInt("status");
                        errorMessage = json.optString("info");
                        String payload = json.optString("data");
                        // Any status other than 1 leaves the try and becomes the error code, with
                        // info as its message. If the JSON cannot be parsed, the exception is only
                        // logged, and the code 0 and null message set above are reported.
                        if (errorCode == 1) {
                            // String responses skip deserialisation and get the data field
                            // verbatim; optString gives an empty string when the field is absent.
                            if (mResponseType == String.class) {
                                return (T) payload;
                            }
                            return CommonUtil.fromJson(payload, mResponseType);
                        }
                    } catch (Exception e) {
                        KLog.e(e);
                    }
                } else {
                    errorCode = -5;
                    errorMessage = "server response is null";
                }
            } else {
                // HTTP failures carry the server's status code, e.g. 404, and its reason phrase.
                errorCode = response.code();
                errorMessage = response.message();
            }
        } catch (IOException e){
            errorCode = -2;
            errorMessage = CommonUtil.context.getString(R.string.network_io_error);
        } catch (Exception e) {
            errorCode = -1000;
            errorMessage = e.getMessage();
        }
        // Every path that does not return reaches here. onError runs before the throw, so
        // subclasses can react while the caller still receives the exception.
        KLog.v(String.format("[status:%d] [msg:%s] [url:%s]", errorCode, errorMessage, url));
        ServerException error = new ServerException(mUrl, errorCode, errorMessage);
        onError(error);
        throw error;
    }

}
