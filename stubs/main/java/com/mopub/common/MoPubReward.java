// Stand-in for the MoPub SDK class com.mopub.common.MoPubReward, the reward of a completed video.
package com.mopub.common;

/**
 * Lacks the SDK's label, amount and success getters.
 */
public class MoPubReward {
}
