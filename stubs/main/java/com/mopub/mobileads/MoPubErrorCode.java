// Stand-in for the MoPub SDK enum com.mopub.mobileads.MoPubErrorCode; the stand-in reports no errors.
package com.mopub.mobileads;

/**
 * Has no constants, unlike the SDK enum.
 */
public enum MoPubErrorCode {
}
