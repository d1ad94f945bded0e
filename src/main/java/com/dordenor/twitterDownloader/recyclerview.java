/*
 * Lists the media files of one folder as a list, newest first, and lets the user filter it by
 * name, pick another folder or move a file. The list is built only through loadMedia, which
 * empties jData and has loadFiles read the folder from mBaseFolderPath, sort the entries and
 * attach a new adapter. The first load runs as the success runnable handed to Permission. Later
 * reloads follow a rename, a move or a folder choice. onQueryTextChange filters jData, so it
 * depends on the last load.
 */
package com.dordenor.twitterDownloader;

import Utils.Permission;
import Utils.allinone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.macao.directorypicker.directoryPicker;
import com.macao.directorypicker.directoryPickerConfig;

import config.SettingsApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class recyclerview extends Fragment implements dialog_rename.OnCompleteListener, SearchView.OnQueryTextListener{
    Permission mPermission;

    SharedPreferences sharedPref;
    public String folderName = "";
    /**
     * Full, unfiltered result of the last load; search builds its filtered lists from it, and
     * loadMedia clears it before refilling.
     */
    public ArrayList<recylerview_map_adapter> jData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    final int CODE_REQUEST_PERMISSION_STORAGE = 123;
    final int REQUEST_DIRECTORY = 8729;
    /**
     * Static path of the file to move; onActivityResult treats an empty value as no file chosen.
     */
    public static String filepath = "";
    static int ACTIVITY_CODE_REQUEST_PATH = 234;
    private TextView directoryMessg;
    public static LinearLayout linearlayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recyclerview, container, false);
        linearlayout = v.findViewById(R.id.admob_ads);
        SettingsApp.admobBannerCall(getActivity(),linearlayout);
        folderName = getResources().getString(R.string.foldername);
        directoryMessg = v.findViewById(R.id.isEmptyDownloadList);
        // A tap on the empty-folder message picks another folder to show.
        directoryMessg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(), directoryPicker.class), REQUEST_DIRECTORY);
            }
        });
        mRecyclerView = v.findViewById(R.id.my_recycler_view);
        sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The list is first loaded only from here, once Permission runs this runnable for the
        // storage permission.
        Runnable success = new Runnable() {
            public void run() {
                loadMedia();

            }
        };
        mPermission = new Permission(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, success, CODE_REQUEST_PERMISSION_STORAGE);
        mPermission.check(getActivity());

        return v;
    }


    public void loadMedia() {
        jData.clear();
        loadFiles(jData,mRecyclerView);

    }

    /**
     * If listFiles returns null, reading length throws inside the try, so the message keeps its
     * current visibility, and the null check below skips the listing.
     */
    void loadFiles(ArrayList<recylerview_map_adapter> jData,  RecyclerView mRecyclerView) {
       File[] contents = new File(mBaseFolderPath()).listFiles();
        try {
            if(contents.length != 0){
                directoryMessg.setVisibility(View.GONE);
            }else {
                directoryMessg.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){}
                if (contents != null) {
                for (File f : contents) {
                    if (!f.isDirectory() && allinone.isVideo(f.getAbsolutePath())
                            || allinone.isAudio(f.getAbsolutePath())
                            || allinone.isImage(f.getAbsolutePath())
                            || allinone.isPDF(f.getAbsolutePath()) )
                    {
                        jData.add(new recylerview_map_adapter(f.getAbsolutePath(), f.getName(),f.lastModified()));
                    }

                }
                    // newest files first
                    Collections.sort(jData, new Comparator<recylerview_map_adapter>() {
                        public int compare(recylerview_map_adapter v1, recylerview_map_adapter v2) {
                            // The arguments are compared in reverse for descending order: a file
                            // modified at 200 sorts before one modified at 100.
                            return v2.getLastModifed().compareTo(v1.getLastModifed());
                        }
                    });
                // A new adapter is built on every load, and it is handed jData itself, the same
                // list that search filters.
                RecyclerView.Adapter mAdapter = new recylerview_adapter(getActivity(),jData);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                    }

        }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void renameFromDialog() {
        // The list is reloaded after a rename so it shows the new name.
        loadMedia();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode ==ACTIVITY_CODE_REQUEST_PATH) {

            // A cancelled picker returns null data; the move is skipped and the same message is
            // shown as for a failed move.
            if(filepath.isEmpty() || data ==null){
                Toast.makeText(getActivity().getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
            }else{
            File currentFile = new File(filepath);
            // The destination is the folder path that the directory picker returns in its result
            // extra.
            File destFile = new File(data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
            try {
                // The list is reloaded only after the move succeeds, and the gallery is then told
                // about both the old and the new location; an IOException skips all three.
                allinone.moveFile(currentFile,destFile);
                loadMedia();
                Toast.makeText(getActivity(), "Moved Successful.", Toast.LENGTH_SHORT).show();
                allinone.removeFromGallery(currentFile,getActivity());
                allinone.addTogallery(destFile,getActivity());
            } catch (IOException e) {
                Toast.makeText(getActivity().getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
            }
        }

        }else if(requestCode == REQUEST_DIRECTORY){
            if (data != null ) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
                // The chosen folder is saved under pref_dir before reloading, because
                // mBaseFolderPath reads the folder from there.
                editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
                editor.apply();
                loadMedia();
            }
        }

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Matching is a case-insensitive substring test on each title, so an empty query keeps
        // every entry; a new adapter replaces the old one on each change.
        ArrayList<recylerview_map_adapter> filteredNames = new ArrayList<>();
        for(int i = 0; i <= jData.size() - 1; i++) {
            if (jData.get(i).getTitle().toLowerCase().contains(s.toLowerCase())) {
                filteredNames.add(jData.get(i));
            }
        }
        RecyclerView.Adapter mAdapter = new recylerview_adapter(getActivity(), filteredNames);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        return false;
    }





    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode  == CODE_REQUEST_PERMISSION_STORAGE)
        {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                mPermission.notgrantedPermission(getActivity());
            }
            else
            {
                mPermission.grantedPermission(getActivity());
            }
        }

    }

    String mBaseFolderPath()
    {
        String folderPath ;
        // "DEFAULT" stands for no saved folder; any other saved value is used as the folder path.
        if(!sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")){
            folderPath = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(folderPath).exists()) {
                // mkdir creates only the last path level, and its result is not checked; if it
                // fails, listFiles in loadFiles returns null.
                new File(folderPath).mkdir();
            }
        }else {
            folderPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            if (!new File(folderPath).exists()) {
                new File(folderPath).mkdir();
            }
            // The default path is saved, so later calls take the first branch with the same
            // folder.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), folderPath);
            editor.apply();
        }
        return folderPath;
    }
}
