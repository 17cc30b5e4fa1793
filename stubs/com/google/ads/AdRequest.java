// Stand-in for the ad service: it contacts nothing.
package com.google.ads;

/**
 * A request for an ad.
 */
public class AdRequest {
	/**
	 * Unlike the SDK's AdRequest, this stub has no targeting or test-device settings.
	 */
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
