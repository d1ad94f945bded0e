package com.dordenor.twitterDownloader;

import java.util.ArrayList;

/**
 * A tweet's picture URLs, video URLs and text.
 */
public class MediaObjects {
    ArrayList<String> images, videos;
    String text;

    public MediaObjects(ArrayList<String> images, ArrayList<String> videos, String text) {
        this.images = images;
        this.videos = videos;
        this.text = text;
    }
}
