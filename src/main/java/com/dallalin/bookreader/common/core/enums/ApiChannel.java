/*
 * Two content API channels, each pairing a numeric id with a short code shown in the source list.
 */
package com.dallalin.bookreader.common.core.enums;

public enum ApiChannel {
    ZHUISHU(0, "ZSSQ"),
    JIASTON(1, "JST");

    private int id;
    private String code;

    ApiChannel(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * Any id other than 0 or 1 returns null, so callers must handle a missing channel.
     */
    public static ApiChannel fromId(int id) {
        if (id == JIASTON.getId()) {
            return JIASTON;
        }
        if (id == ZHUISHU.getId()) {
            return ZHUISHU;
        }
        return null;
    }
}
