package com.dordenor.twitterDownloader;

import Utils.allinone;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.macao.directorypicker.directoryPicker;
import com.macao.directorypicker.directoryPickerConfig;

import java.util.ArrayList;

/**
 * One row a file, with its title; a tap opens the file, and the row's buttons share, rename or
 * move it.
 */
public class recylerview_adapter extends RecyclerView.Adapter<recylerview_adapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<recylerview_map_adapter> mData;

    public recylerview_adapter(Activity activity, ArrayList<recylerview_map_adapter> data) {
        this.activity = activity;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(mData.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.share).setOnClickListener(this);
            itemView.findViewById(R.id.rename).setOnClickListener(this);
            itemView.findViewById(R.id.move).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String path = mData.get(getAdapterPosition()).getPath();
            if (v.getId() == R.id.share) {
                allinone.mediaShare(path, activity);
            } else if (v.getId() == R.id.rename) {
                dialog_rename.show(activity, path, ((MainActivity) activity).files);
            } else if (v.getId() == R.id.move) {
                // The fragment moves the file named here once the picker returns a folder.
                recyclerview.filepath = path;
                Intent picker = new Intent(activity, directoryPicker.class);
                picker.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), true);
                picker.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), recyclerview.ACTIVITY_CODE_REQUEST_PATH);
                activity.startActivityForResult(picker, recyclerview.ACTIVITY_CODE_REQUEST_PATH);
            } else {
                allinone.mPlayer(path, activity);
            }
        }
    }
}
