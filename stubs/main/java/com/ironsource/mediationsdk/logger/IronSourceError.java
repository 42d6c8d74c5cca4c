// Stand-in for the ironSource SDK error class com.ironsource.mediationsdk.logger.b_2 (called under its obfuscated name).
package com.ironsource.mediationsdk.logger;

public class b_2 {

    private final int errorCode;
    private final String errorMessage;

    public b_2(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
