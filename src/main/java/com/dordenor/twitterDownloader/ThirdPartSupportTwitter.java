/*
 * Returns a download-service address for a tweet by joining fixed string fragments in order and
 * appending the given URL unchanged. It also sets a static flag recording that it was called.
 */
package com.dordenor.twitterDownloader;

import java.util.ArrayList;

public class ThirdPartSupportTwitter {
    /**
     * Set true by each savedeo call and never reset here; being static, it is shared by every
     * caller.
     */
    static boolean savedeoPassed = false;

    public static String savedeo(String url) {

        savedeoPassed = true;
        // The service URL is assembled from fragments before the tweet URL is appended
        ArrayList<String> list = new ArrayList<>();
        list.add("htt"); //0
        list.add("ps:"); //1
        list.add("//"); //2
        list.add("sav"); //3
        list.add("ede"); //4
        list.add("o.c"); //5
        list.add("om"); //6
        list.add("/"); //7
        list.add("dordenor"); //8
        list.add("lo"); //9
        list.add("ad?u"); //10
        list.add("rl"); //11
        list.add("="); //12
        String s = "";
        // Concatenates in list order; the index comments give each fragment's position.
        for(String str: list) {
            s = s + str;
        }

        return s+url;
    }
}
