/*
 * A dialog that downloads every URL in its "m3u8list" argument in order and appends each body to
 * one new, randomly named .mp4 file in the user's download folder, showing percent progress. The
 * download button hands a start Runnable to Permission for write-storage access;
 * onRequestPermissionsResult passes the outcome back to that same Permission object. The stop
 * button cancels the task, sets breakout and deletes the partial file. The open, share and delete
 * buttons act on the finished file. The inner task reads the URL list and breakout from the
 * fragment and updates the views given to its constructor.
 */
package com.dordenor.twitterDownloader;

import Utils.Permission;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class newDownloadDialog2Periscope extends DialogFragment {

    Button cancel;
    Button m3u81,openm3u81,deletem3u81,sharem3u81,m3u8stop1;
    LinearLayout btnleanerm3u81,progressleanerm3u81,finalleanerm3u81,linearm3u81;
    /**
     * Set each time a download starts; used by the stop, open, share and delete buttons.
     */
    String pathm3u81;

    /**
     * The running task, or null before a start and after stop; stop and cancel act through it.
     */
    AsyncTask asyncm3u81=null;
    ProgressBar progressbar1;
    TextView txtprogress1;
    /**
     * Written by stop on the UI thread and read in the worker's copy loop; volatile so the worker
     * sees the change. Nothing in this fragment sets it back to false.
     */
    volatile boolean breakout=false;
    /**
     * Replaced in onCreateView by the "m3u8list" argument.
     */
    private ArrayList<String> m3u8=new ArrayList<String>();
    SharedPreferences preferences;

    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    final int REQUEST_WRITE_STORAGE=123;
    Permission mPermission;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view=layoutInflater.inflate(R.layout.newdownloaddialog2periscope, viewGroup,false);

        m3u81=view.findViewById(R.id.m3u81);
        linearm3u81=view.findViewById(R.id.linearm3u81);

        btnleanerm3u81=view.findViewById(R.id.btnleanerm3u81);
        progressleanerm3u81=view.findViewById(R.id.progressleanerm3u81);
        finalleanerm3u81=view.findViewById(R.id.finalleanerm3u81);
        openm3u81=view.findViewById(R.id.openm3u81);
        sharem3u81=view.findViewById(R.id.sharem3u81);
        deletem3u81=view.findViewById(R.id.deletem3u81);
        progressbar1=view.findViewById(R.id.progressbar1);
        txtprogress1=view.findViewById(R.id.txtprogress1);
        m3u8stop1=view.findViewById(R.id.m3u8stop1);
        // The interstitial is shown only when it has loaded and the shared counter is exactly 4;
        // the counter is then reset to 0.
        if(MainActivity.mInterstitialAd.isLoaded()) {
            if( MainActivity.counter == 4) {
                MainActivity.counter = 0;
                MainActivity.mInterstitialAd.show();
            }
        }
        cancel = view.findViewById(R.id.cancel);

        // A dialog created without arguments fails here, because getArguments returns null.
        m3u8=getArguments().getStringArrayList("m3u8list");

        linearm3u81.setVisibility(View.VISIBLE);

        m3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        btnleanerm3u81.setVisibility(View.GONE);
                        progressleanerm3u81.setVisibility(View.VISIBLE);

                        // Each start picks a fresh random name in the base folder, so a second
                        // download makes a new file rather than appending to the first.
                        pathm3u81=mBaseFolderPath()+File.separator+Utils.allinone.getRandomName()+".mp4";
                        progressbar1.setMax(100);
                        progressbar1.setProgress(0);
                        // doInBackground ignores its arguments and walks the whole m3u8 list; an
                        // empty list passes "" and ends in the failure toast.
                        asyncm3u81=new async(progressleanerm3u81,finalleanerm3u81,pathm3u81,progressbar1,txtprogress1).execute(m3u8.isEmpty()?"":m3u8.get(0),"get","");

                    }
                };
                mPermission = new Permission(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, r, REQUEST_WRITE_STORAGE);
                mPermission.check(getActivity());

            }
        });

        // The worker checks isCancelled only between URLs, so breakout is what ends a read that is
        // already under way. The partial file is then deleted and the dialog closed.
        m3u8stop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(asyncm3u81!=null){
                    asyncm3u81.cancel(true);
                    asyncm3u81=null;

                    linearm3u81.setVisibility(View.GONE);
                    breakout=true;
                    File fdelete=new File(pathm3u81);
                    if(fdelete.exists()){
                        fdelete.delete();
                    }
                    getDialog().dismiss();
                }
            }
        });


        openm3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.allinone.mPlayer(pathm3u81,getActivity());
            }
        });

        sharem3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.allinone.mediaShare(pathm3u81,getActivity());

            }
        });

        deletem3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast appears only when the delete succeeded and the fragment is still
                // visible; the dialog closes whether or not the file existed.
                boolean deleted=false;
                File fdelete=new File(pathm3u81);
                if(fdelete.exists()){
                    deleted=fdelete.delete();

                    linearm3u81.setVisibility(View.GONE);
                    if(isVisible()==true){
                        if(deleted){
                            Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                getDialog().dismiss();
            }
        });
        // preferences is set here, before mBaseFolderPath can run, since that happens only from
        // the download button.
        preferences=getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        // Cancel stops the task without setting breakout or deleting the partial file.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(asyncm3u81!=null){
                    asyncm3u81.cancel(true);
                }
                getDialog().dismiss();
            }
        });

        return  view;
    }
    /**
     * Returns the saved folder preference. On first use it builds a folder under the external
     * storage root, named from R.string.foldername, and saves it, so later calls take the first
     * branch. mkdir creates only the last level of the path.
     */
    String mBaseFolderPath() {
        String path="";
        // "DEFAULT" marks that no folder has been saved yet.
        if (!preferences.getString(getResources().getString(R.string.pref_dir),"DEFAULT").equals("DEFAULT")) {
            path=preferences.getString(getResources().getString(R.string.pref_dir),"DEFAULT");
            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
        } else {
            path=Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
            SharedPreferences.Editor editor=preferences.edit();
            editor.putString(getResources().getString(R.string.pref_dir),path);
            editor.apply();
        }

        return path;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only one permission is requested, so only the first result is checked.
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPermission.grantedPermission(getActivity());
                } else {
                    mPermission.notgrantedPermission(getActivity());
                }
                break;
        }
    }

    /**
     * Gives the dialog a window with no title; touches outside the dialog don't dismiss it.
     */
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);

        //request a window without title
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception e){ e.getMessage();}

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if(dialog != null) {
            try {
                // Makes the dialog full width with content height, applied in onStart once the
                // window exists.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.getMessage();
            }

        }
    }


    /**
     * An inner class, so it reads m3u8 and breakout from the fragment; the views and target path
     * come in through its constructor.
     */
    private class async extends AsyncTask<String,String,String> {

        String pathtosave;
        ProgressBar progress;
        TextView textProgress;
        LinearLayout progressLayout;
        LinearLayout doneLayout;

        async(LinearLayout progressLayout, LinearLayout doneLayout, String pathtosave, ProgressBar progress, TextView textProgress){
            this.progressLayout=progressLayout;
            this.doneLayout=doneLayout;
            this.pathtosave=pathtosave;
            this.progress=progress;
            this.textProgress=textProgress;
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            // Runs only when the task was not cancelled; on "done" it swaps the progress layout
            // for the finished layout and adds the file to the gallery.
            if(result.equals("done")){
                progressLayout.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);

                Utils.allinone.addTogallery(new File(pathtosave),getActivity());
                if(isVisible()==true){
                    Toast.makeText(getActivity(), "Downloaded Successful.", Toast.LENGTH_LONG).show();
                }
            }else{
                if(isVisible()==true){
                    Toast.makeText(getActivity(), "failed download.", Toast.LENGTH_LONG).show();
                }
            }

        }


        @Override
        protected void onProgressUpdate(String... progress_bar){
            super.onProgressUpdate(progress_bar);
            // The strings are whole percents from 0 to 100, made in doInBackground.
            progress.setProgress(Integer.valueOf(progress_bar[0]));
            textProgress.setText("Downloading ... "+progress_bar[0]+"%");

        }

        @Override
        protected String doInBackground(String... args){
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // An empty list returns "" at once.
            if(m3u8.size()>0){
                try {


                    for(int i=0;i<m3u8.size();i++){
                        // Cancellation is checked only before each URL.
                        if(isCancelled())
                            break;

                        try {
                            // The percent is published before the URL is fetched, counting that
                            // URL as done. With 4 URLs the values are 25, 50, 75 and 100, so 100
                            // shows while the last one is still downloading.
                            int percent= (int)((double)(i+1)/m3u8.size()*100);
                            publishProgress(String.valueOf(percent));

                            HttpURLConnection urlConnection = (HttpURLConnection) new URL(m3u8.get(i)).openConnection();
                            urlConnection.setRequestMethod("get".toUpperCase());
                            urlConnection.setRequestProperty ( "User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36" );
                            // Sends the Cookie header only when MainActivity.Cookies is non-empty.
                            if(!MainActivity.Cookies.isEmpty()) {
                                urlConnection.setRequestProperty("Cookie", MainActivity.Cookies);
                            }
                            urlConnection.setUseCaches(false);
                            urlConnection.setInstanceFollowRedirects(true);
                            // This static call changes the redirect default for every later
                            // HttpURLConnection in the process.
                            HttpURLConnection.setFollowRedirects(true);

                            InputStream in = urlConnection.getInputStream();
                            // Each URL's body is buffered whole in memory before it is appended.
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buf = new byte[1024];
                            int n = 0;
                            while (-1 != (n = in.read(buf))) {
                                // breakout ends the read early, and the partial body is then
                                // dropped rather than written.
                                if(breakout==true)
                                    break;
                                out.write(buf, 0, n);
                            }
                            out.close();
                            in.close();

                            if(breakout==false) {
                                byte[] response = out.toByteArray();
                                // Opened with append true, so each body follows the previous ones
                                // and the file's order is the list's order; the first write
                                // creates the file.
                                FileOutputStream fos = new FileOutputStream(new File(Uri.parse(pathtosave).getPath()), true);
                                fos.write(response);
                                fos.close();
                            }

                            urlConnection.disconnect();

                        } catch (IOException e) {
                            // A segment that can't be had fails the whole download.
                            e.printStackTrace();
                            return "";
                        }
                    }
                }catch (Exception e){
                    // Any non-IO exception ends the loop here and still falls through to the final
                    // return.
                    e.getStackTrace();
                }

            }else{
                return "";
            }
            // Reached when every segment was written, and after cancellation.
            return "done";
        }
    }
}
