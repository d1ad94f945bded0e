// Stand-in for Google's consent library (an ad service, not served): the consent answers.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
