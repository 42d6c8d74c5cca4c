/*
 * Names the AdPrefs entries shared by the ad wrappers and the service code, and wraps the host
 * settings in typed getters. setServiceHosts() writes the flag and all five host entries in one
 * go, and the getters read them back with empty-string defaults, so an entry never written looks
 * the same as one cleared with null.
 */
package com.dallalin.bookreader.ad.config;

/**
 * Keys of {@link AdPrefs} and the service settings read from it. The book service hosts are used
 * only while custom hosts are enabled; an empty api host puts the three ZHUISHU hosts back on the
 * built-in ones, an empty JIASTON address just that one.
 */
public class AdPrefKeys {

    public static final String customHostsEnabled = "customHostsEnabled";
    public static final String apiHost = "apiHost";
    public static final String chapterHost = "chapterHost";
    public static final String staticHost = "staticHost";
    public static final String jiastonApiHost = "jiastonApiHost";
    public static final String jiastonSearchUrl = "jiastonSearchUrl";
    public static final String jiastonSearchEnabled = "jiastonSearchEnabled";

    // Ad rotation counters and display limits (ad wrappers).
    public static final String providerIndex = "providerIndex";
    public static final String readerAdRotation = "readerAdRotation";
    public static final String backForeRotation = "backForeRotation";
    public static final String adLimit = "adLimit";
    public static final String adShownCount = "adShownCount";
    public static final String halfAdLimit = "halfAdLimit";
    public static final String halfAdShown = "halfAdShown";

    /**
     * Defaults to false, so until setServiceHosts() is called with a host the built-in hosts are
     * used.
     */
    public static boolean isCustomHostsEnabled() {
        return AdPrefs.get(customHostsEnabled, false);
    }

    public static String getApiHost() {
        return AdPrefs.get(apiHost, "");
    }

    public static String getChapterHost() {
        return AdPrefs.get(chapterHost, "");
    }

    public static String getStaticHost() {
        return AdPrefs.get(staticHost, "");
    }

    public static String getJiastonApiHost() {
        return AdPrefs.get(jiastonApiHost, "");
    }

    public static String getJiastonSearchUrl() {
        return AdPrefs.get(jiastonSearchUrl, "");
    }

    public static boolean isJiastonSearchEnabled() {
        // Unlike the host flag, JIASTON search counts as on when it was never written.
        return AdPrefs.get(jiastonSearchEnabled, true);
    }

    /**
     * Points the book service hosts at other base URLs, e.g. a local stand-in: the ZHUISHU api,
     * chapter and static hosts at zhuishuHost, the JIASTON api at jiastonHost and its search at
     * jiastonHost/search.aspx. Null for both goes back to the built-in hosts.
     * ZhuishuRequest.refreshHosts() must run afterwards; ApiRequest reads the setting per request.
     */
    public static void setServiceHosts(String zhuishuHost, String jiastonHost) {
        // The flag is on if either host is given; with only jiastonHost set, the three ZHUISHU
        // entries are written empty, so those go back to the built-in hosts.
        AdPrefs.put(customHostsEnabled, zhuishuHost != null || jiastonHost != null);
        AdPrefs.put(apiHost, zhuishuHost == null ? "" : zhuishuHost);
        AdPrefs.put(chapterHost, zhuishuHost == null ? "" : zhuishuHost);
        AdPrefs.put(staticHost, zhuishuHost == null ? "" : zhuishuHost);
        AdPrefs.put(jiastonApiHost, jiastonHost == null ? "" : jiastonHost);
        // The search URL is plain concatenation: host H becomes H/search.aspx, and no trailing
        // slash on H is trimmed.
        AdPrefs.put(jiastonSearchUrl, jiastonHost == null ? "" : jiastonHost + "/search.aspx");
    }
}
