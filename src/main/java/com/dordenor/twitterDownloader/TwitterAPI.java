/*
 * Fetches one tweet with twitter4j under application-only OAuth2 and returns its text and media
 * URLs. twitter() first requests a bearer token and builds a client from it. If that fails, it
 * builds a client from the key and secret alone and calls getOAuth2Token on it. It then loads the
 * status by numeric id, collects each media entity's HTTPS URL and its mp4 video variants, and
 * wraps them in a MediaObjects. getTweetId pulls the id out of a link for use as twitter()'s
 * argument.
 */
package com.dordenor.twitterDownloader;

import Utils.allinone;

import android.os.StrictMode;

import java.util.ArrayList;

import twitter4j.ExtendedMediaEntity;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.OAuth2Token;
import twitter4j.conf.ConfigurationBuilder;

class TwitterAPI {
    private Twitter twitter;
    private OAuth2Token token;
    private String text;
    /**
     * These lists live on the instance and are never cleared, so a second twitter() call on the
     * same object appends to the earlier results and adds another MediaObjects.
     */
    private ArrayList<String> videolist = new ArrayList<>();
    private ArrayList<String> imagelist = new ArrayList<>();
    private ArrayList<MediaObjects> mediaentities = new ArrayList<>();


    ArrayList<MediaObjects> twitter(String sid) {
        // permitAll lets the network calls below run on whatever thread calls twitter(), including
        // the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        ConfigurationBuilder cb;
        cb = new ConfigurationBuilder();
        cb.setOAuthConsumerKey("YOUR_CONSUMER_KEY").
                setOAuthConsumerSecret("YOUR_CONSUMER_SECRET").setApplicationOnlyAuthEnabled(true);

        try {
            token = new TwitterFactory(cb.build()).getInstance().getOAuth2Token();
        } catch (TwitterException e) {
            e.printStackTrace();
        }

        // A null token means the first request failed, so the fallback client is built without an
        // access token.
        if (token != null) {
            ConfigurationBuilder cbb = new ConfigurationBuilder();
            cbb.setOAuthConsumerKey("YOUR_CONSUMER_KEY").
                    setOAuthConsumerSecret("YOUR_CONSUMER_SECRET")
                    .setOAuth2AccessToken(token.getAccessToken()).setOAuth2TokenType(token.getTokenType()).setApplicationOnlyAuthEnabled(true);

            twitter = new TwitterFactory(cbb.build()).getInstance();
        } else {
            ConfigurationBuilder ccc = new ConfigurationBuilder();
            ccc.setOAuthConsumerKey("YOUR_CONSUMER_KEY").
                    setOAuthConsumerSecret("YOUR_CONSUMER_SECRET").setApplicationOnlyAuthEnabled(true);
            twitter = new TwitterFactory(ccc.build()).getInstance();
            try {
                twitter.getOAuth2Token();
            } catch (TwitterException e) {
                e.printStackTrace();
            }
            catch (Exception ex) {

            }
        }

        try {
            // Long.parseLong throws NumberFormatException, which is not caught here, for an empty
            // or non-numeric sid, such as getTweetId's "" result.
            Status status = twitter.showStatus(Long.parseLong(sid));


            if (status != null) {
                if (status.getText() != null) {
                    text = status.getText();
                }
                ExtendedMediaEntity[] extendedEntities = status.getExtendedMediaEntities();


                for (ExtendedMediaEntity extendedMediaEntity : extendedEntities) {

                    // Each entity's HTTPS media URL goes to imagelist whatever the media type.
                    if (extendedMediaEntity.getMediaURLHttps() != null) {
                        imagelist.add(extendedMediaEntity.getMediaURLHttps());
                    }
                    ExtendedMediaEntity.Variant[] video = extendedMediaEntity.getVideoVariants();
                    for (ExtendedMediaEntity.Variant videoinfo : video) {

                        // Only variants whose content type contains mp4, such as video/mp4, are
                        // kept; others are skipped.
                        if (videoinfo.getContentType().contains("mp4")) {
                            videolist.add(videoinfo.getUrl());
                        }
                    }
                }
            }

        } catch (TwitterException e) {
        }

        // Built even when the lookup failed; the lists may then be empty and text may be null.
        MediaObjects mediaObjects = new MediaObjects(imagelist, videolist, text);
        mediaentities.add(mediaObjects);

        return mediaentities;
    }

    static String getTweetId(String url) {
        if (url.contains("twitter.com")) {
            // The first group captures everything after status/ up to an optional trailing ?query,
            // for example 123456 from .../status/123456?s=20.
            return allinone.getRegexBack(url, "status\\/((.+?))(\\?.+?)?$");
        }
        else {
            // Any URL without twitter.com yields an empty id.
            return "";
        }
    }



}
