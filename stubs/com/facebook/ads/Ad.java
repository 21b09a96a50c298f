// Stand-in for the ad network's SDK, which can't run here: an ad that the listener is told about.
package com.facebook.ads;

public interface Ad {
}
