/*
 * Builds requests for a second API whose hosts can be swapped at runtime. The hosts live in static
 * fields that refreshHosts copies from AdPrefKeys. Until it runs, the switch is off and the
 * built-in defaults are used, and later preference changes apply only after another refresh.
 * Relative paths are joined onto the effective API host.
 */
package com.dallalin.bookreader.common.core.base;

import android.text.TextUtils;

import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.base.net.HttpRequest;
import com.dallalin.bookreader.base.net.ServerException;

import java.util.Map;

/**
 * 追书神器接口请求。
 */
public class ZhuishuRequest<T> extends HttpRequest<T> {

    private static final String DEFAULT_API_HOST = "http://api.zhuishushenqi.com";
    private static final String DEFAULT_CHAPTER_HOST = "http://chapter2.zhuishushenqi.com";
    private static final String DEFAULT_STATIC_HOST = "http://statics.zhuishushenqi.com";

    private static String apiHost = DEFAULT_API_HOST;
    private static boolean customHostsEnabled;
    private static String chapterHost = DEFAULT_CHAPTER_HOST;
    private static String staticHost = DEFAULT_STATIC_HOST;

    /**
     * Call this after the host preferences change; requests built earlier keep the URL they
     * already resolved.
     */
    public static void refreshHosts() {
        apiHost = AdPrefKeys.getApiHost();
        chapterHost = AdPrefKeys.getChapterHost();
        staticHost = AdPrefKeys.getStaticHost();
        customHostsEnabled = AdPrefKeys.isCustomHostsEnabled();
    }

    /**
     * The stored host counts only while the switch is on and the host is non-empty; getChapterHost
     * and getStaticHost follow the same rule.
     */
    protected static String getApiHost() {
        if (!customHostsEnabled || TextUtils.isEmpty(apiHost)) {
            return DEFAULT_API_HOST;
        }
        return apiHost;
    }

    protected static String getChapterHost() {
        if (!customHostsEnabled || TextUtils.isEmpty(chapterHost)) {
            return DEFAULT_CHAPTER_HOST;
        }
        return chapterHost;
    }

    public static String getStaticHost() {
        if (!customHostsEnabled || TextUtils.isEmpty(staticHost)) {
            return DEFAULT_STATIC_HOST;
        }
        return staticHost;
    }

    /**
     * Tests the effective host, so it is true for the default and for any custom host containing
     * the same marker text.
     */
    protected static boolean hasZhuishuApiHost() {
        return getApiHost().contains("zhuishushenqi");
    }

    protected static boolean hasZhuishuChapterHost() {
        return getChapterHost().contains("zhuishushenqi");
    }

    /**
     * A colon marks an absolute URL, which is kept; otherwise one slash joins base and path, so
     * "book/1" and "/book/1" both give host + "/book/1".
     */
    private static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains(":")) {
            return url;
        }
        String base = getApiHost();
        if (url.startsWith("/")) {
            return base + url;
        }
        return base + "/" + url;
    }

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

    public ZhuishuRequest(String url, Class<T> type) {
        super(resolveUrl(url), type);
    }

    public ZhuishuRequest(String method, String action, Class<T> type) {
        super(getApiHost() + "/" + method + "/" + action, type);
    }

}
