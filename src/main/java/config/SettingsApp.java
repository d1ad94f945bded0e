/*
 * Holds app-wide contact, privacy and ad unit settings as public static strings. It also builds a
 * smart-banner ad view, loads a request obtained from the consent helper, and appends the view to
 * a given layout.
 */
package config;

import android.app.Activity;
import android.widget.LinearLayout;

import com.dordenor.twitterDownloader.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SettingsApp {
    public static String contactMail = "info@contact.example";
	public static String privacy_policy_url = "http://privacy.example/Privacy-Policy.php";//add privcay policy url
	public static String publisherID = "pub-XXXXXXXXXXXXXXXX";//save your publisher id
	public static String banner = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String interstitial = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	public static void admobBannerCall(Activity act , LinearLayout layout){
		// Create an ad.
		AdView mAdView = new AdView(act);
		mAdView.setAdUnitId(SettingsApp.banner);

		mAdView.setAdSize(AdSize.SMART_BANNER);

		AdRequest adRequest = ConsentSDK.getAdRequest(act);

		mAdView.loadAd(adRequest);
		// Each call appends a new banner view, so calling it twice on one layout shows two
		// banners.
		layout.addView(mAdView);
	}



}
