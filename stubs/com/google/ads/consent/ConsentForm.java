// Stand-in for Google's consent library (an ad service, not served): the form is a plain dialog
// with the privacy policy link and a choice of personalised or non-personalised ads.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
    }

    /**
     * In this stub the listener hears onConsentFormLoaded at once, during the call. Google's
     * library first loads a web form and reports later.
     */
    public void load() {
        listener.onConsentFormLoaded();
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("May ads be chosen for you? Privacy policy: " + privacyUrl)
                .setPositiveButton("Personalised ads", answer(ConsentStatus.PERSONALIZED))
                .setNegativeButton("Non-personalised ads", answer(ConsentStatus.NON_PERSONALIZED))
                .setCancelable(false)
                .show();
    }

    private DialogInterface.OnClickListener answer(final ConsentStatus status) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConsentFormClosed(status, false);
            }
        };
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
