/*
 * Fetches a remote file to a local path in one of two ways. notificationDownloader hands the
 * request to the system DownloadManager and returns its id at once. runAsyncDownloader reads the
 * whole body into memory on an AsyncTask worker thread and then writes it out, replacing any file
 * already there. Both ways take only the path part of the destination URI string.
 */
package com.dordenor.twitterDownloader;

import Utils.webtools;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class downloaderFile {


    /**
     * Builds a DownloadManager request and returns the id that enqueue gives back; the transfer
     * itself runs in the system service. The showinNOtification flag switches the Downloads UI
     * listing and the notification together.
     */
    public static Long notificationDownloader(Activity activity, String url, String destination,Boolean showinNOtification){

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // Only the path of destination is kept and wrapped again as a file URI, so the service
        // writes to that exact file.
        request.setDestinationUri(Uri.fromFile(new File(Uri.parse(destination).getPath())));

        // Each version check guards a call that exists only from API level 11 (HONEYCOMB); on
        // older devices the call is skipped.
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
        }
        if (showinNOtification) {
            request.setVisibleInDownloadsUi(true);
            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            }
        }else{
            request.setVisibleInDownloadsUi(false);
            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
        }
        // The title shown for the download comes from the destination string, not from the source
        // url.
        request.setTitle(webtools.getFileNameFromUrl(destination));

        // get download service and enqueue file
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);

    }

    /**
     * Starts the background copy and returns at once; the task's result never reaches the caller,
     * so a failure shows only as a stack trace in the log.
     */
    public static void runAsyncDownloader(String video_remote,String mp4Uri_Local){
        new async().execute(video_remote,mp4Uri_Local);
    }


    /**
     * args[0] is the remote url and args[1] the local destination URI string; the two lifecycle
     * hooks add nothing beyond the base class.
     */
    static class async extends  AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String data){
            super.onPostExecute(data);
        }

        @Override
        protected String doInBackground(String... args){
            try {
                // Relaxes StrictMode for the current thread before the network read.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                URL url= new URL(args[0]);
                InputStream in = new BufferedInputStream(url.openStream());
                // The whole body is buffered in memory before anything is written, so the file
                // appears only after the full read succeeds, and memory use grows with file size.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n = 0;
                while (-1 != (n = in.read(buf))) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
                byte[] response = out.toByteArray();
                // An existing file at this path is replaced, as on a repeated download.
                FileOutputStream fos = new FileOutputStream(new File(Uri.parse(args[1]).getPath()),false);
                fos.write(response);
                fos.close();
                // Returns "done" on success and "" on any IOException while opening, reading or
                // writing; nothing reads the result.
                return "done";
            }catch (IOException e) {e.printStackTrace(); return "";}

        }
    }
}
