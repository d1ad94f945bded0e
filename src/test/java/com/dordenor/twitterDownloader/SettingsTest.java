/*
 * Opens SettingsFragment from the main screen's menu and checks that each setting takes effect.
 * The notification switch is written to the app's named SharedPreferences and hides the next
 * download's notification. The folder picked in the directory picker becomes the path summary, the
 * folder the list shows, and the next download's destination. The consent answer changes the
 * extras of ConsentSDK's ad requests. That form is a plain AlertDialog, answered through answer().
 */
package com.dordenor.twitterDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.macao.directorypicker.directoryPickerConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

/** The settings screen opened from the main screen's menu. */
public class SettingsTest extends App {

    /**
     * Idling the looper lets the fragment transaction started by the menu item commit before the
     * fragment is looked up in R.id.container.
     */
    SettingsFragment open(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.settings);
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aSwitchAndTheFolderAreStoredAndUsed() throws Exception {
        MainActivity activity = start();
        SettingsFragment settings = open(activity);
        SwitchPreferenceCompat notify = (SwitchPreferenceCompat) settings.findPreference(activity.getString(R.string.pref_notificationdownloader));
        assertTrue(notify.isChecked());
        notify.performClick();
        // The default passed to getBoolean is true, so the assertion holds only if false was
        // actually written.
        assertFalse(activity.getSharedPreferences(activity.getString(R.string.pref_appname), Context.MODE_PRIVATE)
                .getBoolean(activity.getString(R.string.pref_notificationdownloader), true));

        File folder = new File(Environment.getExternalStorageDirectory(), "Chosen");
        folder.mkdirs();
        new File(folder, "kept.mp4").createNewFile();
        settings.findPreference("path").performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), folder.getPath()));
        assertEquals(folder.getPath(), settings.findPreference("path").getSummary());

        // Back on the main screen, the list and the next video download use that folder.
        activity.onBackPressed();
        // After going back, the list reads the chosen folder and shows kept.mp4.
        assertEquals(Arrays.asList("kept.mp4"), FilesTest.titles((RecyclerView) activity.findViewById(R.id.my_recycler_view)));
        activity.downloadVideo(base + "v.mp4");
        DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest(MainActivity.downloadid.get(0));
        assertEquals(folder, new File(shadowOf(request).getDestination().getPath()).getParentFile());
        // The notification switch, turned off above, makes the request hidden.
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, shadowOf(request).getNotificationVisibility());
    }

    /**
     * Clicks a button on the newest dialog, then drains the main looper so the work it posts is
     * done.
     */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theConsentAnswerReachesTheAdRequests() {
        MainActivity activity = start();
        SettingsFragment settings = open(activity);
        // With no answer stored, the form shows by itself.
        answer(AlertDialog.BUTTON_NEGATIVE);
        // The negative button means non-personalised ads, which adds an extras bundle with "npa"
        // set to "1".
        assertEquals("1", ConsentSDK.getAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        Preference consent = settings.findPreference("consent");
        assertTrue(consent.isEnabled());
        consent.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // For personalised ads no extras bundle is added at all, so the stubbed request returns
        // null.
        assertNull(ConsentSDK.getAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
