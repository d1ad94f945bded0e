package com.dordenor.twitterDownloader;

/**
 * One file of the download folder: its path, title and last change time.
 */
public class recylerview_map_adapter {
    private final String path, title;
    private final long lastModified;

    public recylerview_map_adapter(String path, String title, long lastModified) {
        this.path = path;
        this.title = title;
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public Long getLastModifed() {
        return lastModified;
    }
}
