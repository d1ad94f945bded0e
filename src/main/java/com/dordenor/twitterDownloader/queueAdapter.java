package com.dordenor.twitterDownloader;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import Utils.allinone;

import java.util.ArrayList;

/**
 * Lists DownloadManager ids for queued downloads; each bound row starts its own thread that polls
 * that download's progress.
 */
public  class  queueAdapter extends RecyclerView.Adapter<queueAdapter.ViewHolder> {
    private ArrayList<Long> mData;
    Activity activity;
    /**
     * Titles longer than 19 characters are shown cut to their first 19.
     */
    private int rmCharacter =19;
    // data is passed into the constructor
    public queueAdapter(Activity _activity,ArrayList<Long> jData ) {

        this.mData =  jData;
        this.activity = _activity;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_queue_adapter, parent, false);
        return new ViewHolder(view);
    }

    // binds the download progress to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Any exception while starting the poll is swallowed, so the row keeps its freshly
            // inflated state.
            downloadOnProgress(holder.title, holder.path, holder.progress, holder.megabyte, holder.percentage, mData.get(position), activity, position);
        } catch (Exception e){

        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
        TextView title,megabyte,percentage,path ;
        private ProgressBar progress;
        LinearLayout remover;
        public ViewHolder(View itemView) {
            super(itemView);
            title =  itemView.findViewById(R.id.title);
            path =  itemView.findViewById(R.id.path);
            megabyte = itemView.findViewById(R.id.megabyte);
            percentage = itemView.findViewById(R.id.percentage);
            progress   = itemView.findViewById(R.id.progress);
            remover    = itemView.findViewById(R.id.remover);
            remover.setOnClickListener(this);
            progress.setProgress(0);
            progress.setMax(100);
        }

        @Override
        public void onClick(View v) {
            if(R.id.remover == v.getId()){
                try {
                    DownloadManager downloadmanager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // The id is read at this position before the list entry is dropped, because
                    // after the removal the same position points at the next download.
                    downloadmanager.remove(mData.get(getAdapterPosition()));
                    mData.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                    // Rows from this position onward shift up by one, so their bound positions are
                    // refreshed.
                    notifyItemRangeChanged(getAdapterPosition(),mData.size());
                    // The same position is removed from MainActivity.downloadid so that list stays
                    // in step with mData.
                    MainActivity.downloadid.remove(getAdapterPosition());
                }catch (Exception e){}

            }

        }
    }



    /**
     * Returns null when the URL has no recognisable extension or the extension has no known MIME
     * type.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Loops on a background thread until the download reports success or failure. Each pass
     * queries the download by id and posts the row's values to the UI thread.
     */
    void downloadOnProgress(final TextView title, final TextView path, final ProgressBar progress, final TextView megabyte, final TextView percentage, final Long downloadid , final Activity activity, final int position){
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        DownloadManager mDownloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadid);
                        Cursor c = mDownloadManager.query(query);
                        c.moveToFirst();
                        final long bytesSoFar  = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final long bytes_total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        final String c_path   = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        final String c_title  = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        // On success or failure the download is dropped from both lists by its id
                        // (the queue hands MainActivity.downloadid in as mData) and polling ends.
                        if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) ==
                                DownloadManager.STATUS_SUCCESSFUL)
                        {
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, mData.size());
                            mData.remove(downloadid);
                            MainActivity.downloadid.remove(downloadid);
                            notifyDataSetChanged();
                            break;
                        }
                        if(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) ==DownloadManager.STATUS_FAILED){
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, mData.size());
                            mData.remove(downloadid);
                            MainActivity.downloadid.remove(downloadid);
                            notifyDataSetChanged();
                            break;
                        }
                        // The 100L promotes the product to long, so large byte counts don't
                        // overflow before dividing. For example, 50,000,000 of 200,000,000 bytes
                        // gives 25. A zero total throws ArithmeticException, which the outer catch
                        // turns into the end of polling.
                        final  int dl_progress = (int) ((bytesSoFar * 100L) / bytes_total);

                        // Views may only be changed on the UI thread, so the values are captured
                        // as finals and posted there.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                title.setText(c_title.length() >rmCharacter?c_title.substring(0, rmCharacter):c_title);
                                path.setText(c_path);
                                megabyte.setText(allinone.getBytesDownloaded(dl_progress,bytes_total));
                                percentage.setText(String.valueOf(dl_progress)+"%");
                                progress.setProgress(dl_progress);
                            }
                        });
                        c.close();
                        // A pass every half second, so the loop neither spins nor floods the UI
                        // thread with updates.
                        Thread.sleep(500);
                    }

                } catch (Exception e) {
                    e.getMessage();
                }

            }
        }).start();
    }

}
