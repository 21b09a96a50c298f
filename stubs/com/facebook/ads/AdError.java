// Stand-in for the ad network's SDK, which can't run here: the error an ad listener is handed.
package com.facebook.ads;

public class AdError {
}
