package com.dordenor.twitterDownloader;

/**
 * A media URL found on a page, with the page's title and address.
 */
public class downloadinfo {
    String url, title, original_url;

    public downloadinfo(String url, String title, String original_url) {
        this.url = url;
        this.title = title;
        this.original_url = original_url;
    }
}
