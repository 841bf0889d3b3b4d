package com.mopub.mobileads;

/**
 * Stand-in for MoPub's ad error codes (an ad service, not rebuilt); no code names one.
 */
public enum MoPubErrorCode {
}
