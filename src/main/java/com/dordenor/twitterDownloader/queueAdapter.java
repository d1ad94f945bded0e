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
 * Lists DownloadManager ids for queued downloads; each row, while bound to a download, polls its
 * progress on a thread of its own.
 */
public  class  queueAdapter extends RecyclerView.Adapter<queueAdapter.ViewHolder> {
    private ArrayList<Long> mData;
    Activity activity;
    /**
     * Titles longer than 19 characters are shown cut to their first 19.
     */
    private int maxTitleLength =19;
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
            // A row already polling this download is not given a second poll; the title's tag
            // names the download that the row's poll is for.
            if (!mData.get(position).equals(holder.title.getTag())) {
                holder.title.setTag(mData.get(position));
                downloadOnProgress(holder.title, holder.path, holder.progress, holder.megabyte, holder.percentage, mData.get(position), activity);
            }
        } catch (Exception e){

        }
    }

    // a recycled row's poll ends, as its title no longer names the download
    @Override
    public void onViewRecycled(ViewHolder holder) {
        holder.title.setTag(null);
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
                    // The position and id are read before the list entry is dropped, because
                    // after notifyItemRemoved the row has no adapter position.
                    int position = getAdapterPosition();
                    Long id = mData.get(position);
                    downloadmanager.remove(id);
                    mData.remove(position);
                    notifyItemRemoved(position);
                    // Rows from this position onward shift up by one, so their bound positions are
                    // refreshed.
                    notifyItemRangeChanged(position,mData.size());
                    // The id is removed from MainActivity.downloadid too; the queue hands that
                    // list in as mData, where it is already gone.
                    MainActivity.downloadid.remove(id);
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
     * Loops on a background thread until the download reports success or failure, or the row no
     * longer shows it. Each pass queries the download by id and posts the row's values to the UI
     * thread.
     */
    void downloadOnProgress(final TextView title, final TextView path, final ProgressBar progress, final TextView megabyte, final TextView percentage, final Long downloadid , final Activity activity){
        // Drops the download from both lists by its id (the queue hands MainActivity.downloadid in
        // as mData), run on the UI thread, where the lists are read and changed and its row found.
        final Runnable drop = new Runnable() {
            public void run() {
                int position = mData.indexOf(downloadid);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mData.size());
                mData.remove(downloadid);
                MainActivity.downloadid.remove(downloadid);
                notifyDataSetChanged();
            }
        };
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The poll ends once its row is recycled or bound to another download.
                    while (downloadid.equals(title.getTag())) {
                        DownloadManager mDownloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadid);
                        Cursor c = mDownloadManager.query(query);
                        c.moveToFirst();
                        final long bytesSoFar  = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final long bytes_total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        final String c_path   = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        final String c_title  = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        // On success or failure the download is dropped and polling ends.
                        if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) ==
                                DownloadManager.STATUS_SUCCESSFUL)
                        {
                            c.close();
                            activity.runOnUiThread(drop);
                            break;
                        }
                        if(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) ==DownloadManager.STATUS_FAILED){
                            c.close();
                            activity.runOnUiThread(drop);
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
                                title.setText(c_title.length() >maxTitleLength?c_title.substring(0, maxTitleLength):c_title);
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
