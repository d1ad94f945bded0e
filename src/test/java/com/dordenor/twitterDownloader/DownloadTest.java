package com.dordenor.twitterDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import web.JavaScriptInterface;
import web.code;

/** A tweet's link typed into the main screen and downloaded. */
public class DownloadTest extends App {

    /** A tweet with one video (an mp4 and an HLS variant) and one picture. */
    void serveTweet(long id) throws Exception {
        serve(id + ".json", "{\"created_at\":\"Wed Oct 10 20:19:24 +0000 2018\",\"id\":" + id
                + ",\"text\":\"A cat\",\"user\":{\"id\":1,\"screen_name\":\"someone\"},"
                + "\"extended_entities\":{\"media\":["
                + "{\"id\":2,\"indices\":[0,0],\"url\":\"\",\"expanded_url\":\"\",\"media_url\":\"\",\"display_url\":\"\",\"sizes\":{},\"type\":\"video\",\"media_url_https\":\"" + base + "thumb.jpg\",\"video_info\":{\"aspect_ratio\":[9,16],\"variants\":["
                + "{\"content_type\":\"application/x-mpegURL\",\"url\":\"" + base + "v.m3u8\"},"
                + "{\"bitrate\":832000,\"content_type\":\"video/mp4\",\"url\":\"" + base + "v.mp4?tag=1\"}]}},"
                + "{\"id\":3,\"indices\":[0,0],\"url\":\"\",\"expanded_url\":\"\",\"media_url\":\"\",\"display_url\":\"\",\"sizes\":{},\"type\":\"photo\",\"media_url_https\":\"" + base + "p.jpg\"}]}}");
    }

    MainActivity type(String link) {
        MainActivity activity = start();
        ((EditText) activity.findViewById(R.id.link)).setText(link);
        activity.findViewById(R.id.download).performClick();
        return activity;
    }

    @Test
    public void downloadsTheVideoAndThePictureOfATweet() throws Exception {
        serveTweet(20);
        serve("p.jpg", "picture");
        MainActivity activity = type("https://twitter.com/someone/status/20?s=19");

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A cat", shadowOf(offer).getTitle().toString());
        assertEquals(3, shadowOf(offer).getItems().length);
        shadowOf(offer).clickOnItem(0);

        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = manager.getRequest(MainActivity.downloadid.get(0));
        assertEquals(Uri.parse(base + "v.mp4?tag=1"), shadowOf(request).getUri());
        File video = new File(shadowOf(request).getDestination().getPath());
        assertEquals(downloads(), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE, shadowOf(request).getNotificationVisibility());

        activity.findViewById(R.id.download).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> downloads().listFiles().length == 1);
        File picture = downloads().listFiles()[0];
        assertTrue(picture.getName().endsWith(".jpg"));
        waitFor(() -> new String(Files.readAllBytes(picture.toPath()), StandardCharsets.UTF_8).equals("picture"));
        assertEquals(2, MainActivity.counter);

        // Downloaded again to the same file, the picture replaces what was there.
        serve("p.jpg", "new picture");
        downloaderFile.runAsyncDownloader(base + "p.jpg", picture.getPath());
        waitFor(() -> new String(Files.readAllBytes(picture.toPath()), StandardCharsets.UTF_8).equals("new picture"));
    }

    @Test
    public void aTweetWithoutMediaGoesThroughTheServicePage() throws Exception {
        String link = "https://twitter.com/someone/status/21";
        MainActivity activity = type(link);
        WebView web = activity.findViewById(R.id.web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(ThirdPartSupportTwitter.savedeo(link), shadowOf(web).getLastLoadedUrl());

        CookieManager.getInstance().setCookie("https://page.example/", "session=1");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://page.example/");
        assertEquals(code.url(), shadowOf(web).getLastLoadedUrl());
        assertEquals("session=1", MainActivity.Cookies);

        // The injected script calls the bridge when a video plays.
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("set");
        bridge.onVideoSourcesItercept("[\"" + base + "clip.mp4\"]", "A cat", "https://page.example/");
        waitFor(() -> MainActivity.downloadid.size() == 1);
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(Uri.parse(base + "clip.mp4"), shadowOf(manager.getRequest(MainActivity.downloadid.get(0))).getUri());
        assertEquals(1, MainActivity.counter);
    }

    @Test
    public void aPlaylistIsJoinedIntoOneVideo() throws Exception {
        serve("live.m3u8", "#EXTM3U\n#EXTINF:1.0,\nsegment1.ts\n#EXTINF:1.0,\n" + base + "segment2.ts\n#EXT-X-ENDLIST\n");
        serve("segment1.ts", "one");
        serve("segment2.ts", "two");
        MainActivity activity = type("https://twitter.com/someone/status/22");
        WebView web = activity.findViewById(R.id.web);
        MainActivity.counter = 4;
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("set")).onVideoSrcItercept(base + "live.m3u8", "Live", "https://page.example/");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("m3u8") != null);

        newDownloadDialog2Periscope dialog = (newDownloadDialog2Periscope) activity.getSupportFragmentManager().findFragmentByTag("m3u8");
        // The fourth download shows the interstitial.
        assertEquals(0, MainActivity.counter);
        assertFalse(MainActivity.mInterstitialAd.isLoaded());
        assertEquals(Arrays.asList(base + "segment1.ts", base + "segment2.ts"), dialog.getArguments().getStringArrayList("m3u8list"));
        dialog.getView().findViewById(R.id.m3u81).performClick();
        waitFor(() -> dialog.finalleanerm3u81.getVisibility() == View.VISIBLE);
        assertEquals("onetwo", new String(Files.readAllBytes(new File(dialog.pathm3u81).toPath()), StandardCharsets.UTF_8));
        assertEquals(downloads(), new File(dialog.pathm3u81).getParentFile());

        dialog.getView().findViewById(R.id.deletem3u81).performClick();
        assertFalse(new File(dialog.pathm3u81).exists());
    }

    @Test
    public void aPlaylistWithAMissingSegmentOrNoneFails() throws Exception {
        serve("gap.m3u8", "#EXTM3U\nsegment1.ts\nmissing.ts\n");
        serve("none.m3u8", "#EXTM3U\n#EXT-X-ENDLIST\n");
        serve("segment1.ts", "one");
        MainActivity activity = start();
        for (String playlist : new String[]{"gap.m3u8", "none.m3u8"}) {
            ShadowToast.reset();
            activity.periscope(base + playlist);
            shadowOf(Looper.getMainLooper()).idle();
            newDownloadDialog2Periscope dialog = (newDownloadDialog2Periscope) activity.getSupportFragmentManager().findFragmentByTag("m3u8");
            dialog.getView().findViewById(R.id.m3u81).performClick();
            waitFor(() -> "failed download.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, dialog.finalleanerm3u81.getVisibility());
            dialog.getView().findViewById(R.id.cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aLinkThatIsNoTweetAsksNothing() {
        type("https://example.com/someone/status/20");
        assertEquals("Please paste the link of a tweet.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
