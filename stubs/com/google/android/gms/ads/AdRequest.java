// Stand-in for Google Mobile Ads' AdRequest (an ad service, not served): it keeps the extras that
// ask an ad network for non-personalised ads.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private final Bundle extras;

    private AdRequest(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapter) {
        return extras;
    }

    public static class Builder {
        private Bundle extras;

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            this.extras = extras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
