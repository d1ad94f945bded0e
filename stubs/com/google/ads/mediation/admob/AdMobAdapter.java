// Stand-in for Google Mobile Ads' AdMob adapter class (an ad service, not served): only the key
// of an AdRequest's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
