/*
 * Builds the settings screen from a preference XML resource and wires its entries to actions:
 * consent re-check, choice of storage folder, two notification switches, store rating, sharing,
 * email contact and privacy policy. The switches and the chosen folder are saved in one private
 * SharedPreferences file named by R.string.pref_appname, which mBaseFolderPath also reads and
 * fills in. Write-storage permission goes through Permission objects, each built with a Runnable.
 * At creation that Runnable shows the folder path as a summary; on tapping the path entry it opens
 * the directory picker, whose choice returns through onActivityResult.
 */
package com.dordenor.twitterDownloader;

import Utils.Permission;
import Utils.allinone;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.widget.Toast;

import com.macao.directorypicker.directoryPicker;
import com.macao.directorypicker.directoryPickerConfig;

import config.SettingsApp;

import java.io.File;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Assigned in onCreatePreferences before mPermission.check, so the path Runnable and
     * mBaseFolderPath can read it.
     */
    SharedPreferences preferences;
    Permission mPermission;
    Preference rateus, sharethisapp, path, contactme, consent, privacy;
    String folderName;
    ConsentSDK consentSDK;

    /**
     * Sent to the picker both as an extra and as the startActivityForResult code; onActivityResult
     * matches on it.
     */
    int REQUEST_DIRECTORY = 198;
    /**
     * Both Permission objects use this code, so onRequestPermissionsResult treats the startup
     * check and the path-tap check alike.
     */
    final int GET_PERMISSION_FOR_DIR = 1920;
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.preference);

        consentSDK = new ConsentSDK.Builder(getActivity())
                .addPrivacyPolicy(SettingsApp.privacy_policy_url)
                .addPublisherId(SettingsApp.publisherID)
                .build();


        rateus = findPreference("rateus");
        sharethisapp = findPreference("sharethisapp");
        path = findPreference("path");
        contactme = findPreference("contactme");
        consent = findPreference("consent");
        privacy = findPreference("privacy");



        // Stays disabled unless checkConsent's callback reports that consent is needed.
        consent.setEnabled(false);


        consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
            @Override
            public void onResult(boolean isConsentNeeded) {
                if (isConsentNeeded) {
                    consent.setEnabled(true);
                    // The click listener is attached only in the consent-needed case, so a
                    // disabled entry has no action.
                    consent.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // The callback's result is ignored; the call itself drives the consent
                            // flow.
                            consentSDK.checkConsent2(new ConsentSDK.ConsentCallback() {
                                @Override
                                public void onResult(boolean isConsentNeeded) {
                                }
                            });
                            return true;
                        }
                    });

                }
                else {
                    consent.setEnabled(false);
                }
            }
        });






        // The editors in the switch listeners and onActivityResult open this same file name, so
        // all writes land in the data read here.
        preferences =  getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname),  Context.MODE_PRIVATE);

        folderName = getResources().getString(R.string.foldername);

        // Deferred so the summary is set only when the Permission check runs it; by then
        // preferences is assigned.
        Runnable showPathSummary = new Runnable() {
            @Override
            public void run() {
                path.setSummary(mBaseFolderPath());
            }
        };

        // This instance is replaced on every path tap.
        mPermission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, showPathSummary, GET_PERMISSION_FOR_DIR);
        mPermission.check(getActivity());


        SwitchPreferenceCompat notificationSwitch = (SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_notification));
        // A missing key defaults to true, so notifications start on.
        notificationSwitch.setChecked(preferences.getBoolean(getString(R.string.pref_notification), true));
        notificationSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The switch passes its new state as a Boolean.
                boolean notification = (Boolean) o;
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname),  Context.MODE_PRIVATE).edit();
                editor.putBoolean(getResources().getString(R.string.pref_notification), notification);
                editor.apply();

                // Returning true lets the switch take the new state; false would keep the old one.
                return true;
            }
        });

        SwitchPreferenceCompat downloaderNotificationSwitch = (SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_notificationdownloader));
        downloaderNotificationSwitch.setChecked(preferences.getBoolean(getString(R.string.pref_notificationdownloader), true));
        downloaderNotificationSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                boolean downloaderNotification = (Boolean) o;
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname),  Context.MODE_PRIVATE).edit();
                editor.putBoolean(getResources().getString(R.string.pref_notificationdownloader), downloaderNotification);
                editor.apply();

                return true;
            }
        });
        path.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        dirPicker();
                    }
                };

                // Each tap builds a new Permission whose Runnable opens the picker instead of
                // updating the summary.
                mPermission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, GET_PERMISSION_FOR_DIR);
                mPermission.check(getActivity());

                return true;
            }
        });


        rateus.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Tries the store app's market: scheme first; if no activity handles it, the
                    // catch opens the same listing over https.
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }

                return true;
            }
        });



        sharethisapp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {


                // The shared text ends with the store link for this package name.
                String urltoshare = "best downloader for #androidapps #twitter \n https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + " \n";
                allinone.textShare(urltoshare, getActivity());

                return true;
            }
        });
        contactme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                try {
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                    // The subject is the package name, passed through Uri.encode so characters
                    // such as dots or spaces stay valid in the mailto URI.
                    emailIntent.setData(Uri.parse("mailto:" + SettingsApp.contactMail + "?subject=" + Uri.encode(getActivity().getPackageName())));
                    startActivity(emailIntent);


                } catch (Exception e) {

                    // A failure to start a mail app is swallowed; the click still counts as
                    // handled.
                    e.getStackTrace();
                }

                return true;
            }
        });

        privacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // With no app to open the policy URL, the exception is dropped and nothing is
                    // shown.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SettingsApp.privacy_policy_url)));
                }catch (ActivityNotFoundException e) {

                }
                return true;
            }
        });

    }


    /**
     * Opens the directory picker with permission to read external storage; its choice arrives in
     * onActivityResult under REQUEST_DIRECTORY.
     */
    void dirPicker() {
        Intent picker = new Intent(getActivity(), directoryPicker.class);
        picker.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), true);
        picker.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), REQUEST_DIRECTORY);
        startActivityForResult(picker, REQUEST_DIRECTORY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked: any returned Intent under this code is saved, while a null
        // Intent leaves the stored folder as it was.
        if (requestCode == REQUEST_DIRECTORY && data != null) {

            SharedPreferences.Editor editor = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname),  Context.MODE_PRIVATE).edit();
            // Saved under pref_dir, the key mBaseFolderPath reads, so later path lookups use the
            // picked folder.
            editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
            editor.apply();

            path.setSummary(data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == GET_PERMISSION_FOR_DIR) {
            // An empty grantResults array, as on a cancelled request, falls to the toast branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Restarts the hosting activity with its own intent, so the screen is rebuilt and
                // the permission-dependent setup runs again.
                getActivity().startActivity(getActivity().getIntent());

            }
            else {
                Toast.makeText(getActivity(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the saved folder, or on first use builds and saves a default. With no pref_dir
     * stored, the read returns the sentinel "DEFAULT", so the path becomes the external storage
     * root plus a separator plus R.string.foldername. That path is saved, so the next call takes
     * the first branch. mkdir creates only the last path segment, and its result is ignored, so
     * the path is returned even when creation fails.
     */
    String mBaseFolderPath()
    {
        String mbasefolderpath = "";
        // "DEFAULT" is the sentinel for no saved folder; a folder literally named DEFAULT would be
        // treated the same way.
        if (!preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            mbasefolderpath = preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(mbasefolderpath).exists()) {
                new File(mbasefolderpath).mkdir();
            }
        }
        else {
            mbasefolderpath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            if (!new File(mbasefolderpath).exists()) {
                new File(mbasefolderpath).mkdir();
            }

            // Persisting the default means the external-storage path is computed once and then
            // reused.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getResources().getString(R.string.pref_dir), mbasefolderpath);
            editor.apply();
        }

        return mbasefolderpath;
    }
}
