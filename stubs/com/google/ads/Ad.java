// Stand-in for the ad service: it contacts nothing.
package com.google.ads;

/**
 * An ad, as handed to the listener.
 */
public interface Ad {
}
