// Stand-in for the ironSource SDK error class com.ironsource.mediationsdk.logger.IronSourceError.
package com.ironsource.mediationsdk.logger;

/**
 * Lacks the SDK's getErrorCode and getErrorMessage; only toString shows the fields.
 */
public class IronSourceError {

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
