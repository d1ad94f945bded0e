package com.dordenor.twitterDownloader;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Asks the user's ads consent for the publisher id through Google's consent library, and builds
 * ad requests that follow the stored answer.
 */
public class ConsentSDK {

    public interface ConsentCallback {
        void onResult(boolean isConsentNeeded);
    }

    private final Activity activity;
    private final String privacyPolicy, publisherId;
    private ConsentForm form;

    private ConsentSDK(Builder builder) {
        activity = builder.activity;
        privacyPolicy = builder.privacyPolicy;
        publisherId = builder.publisherId;
    }

    /**
     * Reports whether consent is needed (the user is in the EEA or the location is unknown), and
     * then shows the form while no answer is stored.
     */
    public void checkConsent(final ConsentCallback callback) {
        final ConsentInformation information = ConsentInformation.getInstance(activity);
        information.requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                boolean needed = information.isRequestLocationInEeaOrUnknown();
                callback.onResult(needed);
                if (needed && consentStatus == ConsentStatus.UNKNOWN) {
                    showForm(callback);
                }
            }
        });
    }

    /** Shows the form again and stores the new answer. */
    public void checkConsent2(ConsentCallback callback) {
        showForm(callback);
    }

    private void showForm(final ConsentCallback callback) {
        URL privacyUrl;
        try {
            privacyUrl = new URL(privacyPolicy);
        } catch (MalformedURLException e) {
            return;
        }
        form = new ConsentForm.Builder(activity, privacyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                form.show();
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                ConsentInformation.getInstance(activity).setConsentStatus(consentStatus);
                callback.onResult(true);
            }
        }).build();
        form.load();
    }

    /** An ad request that asks for non-personalised ads when that is the stored answer. */
    public static AdRequest getAdRequest(Activity activity) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (ConsentInformation.getInstance(activity).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public static class Builder {
        private final Activity activity;
        private String privacyPolicy, publisherId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addPrivacyPolicy(String privacyPolicy) {
            this.privacyPolicy = privacyPolicy;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }
}
