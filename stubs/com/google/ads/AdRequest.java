// Stand-in for the ad service's request: the ad service is not rebuilt here; it carries nothing.
package com.google.ads;

public class AdRequest {
}
