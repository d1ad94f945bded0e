// Stand-in for the directory picker library com.macao.directorypicker (not served): lists the
// folders of external storage; a tap on one goes into it, and the first row chooses the folder
// shown and returns its path under GET_DIRECTORY_FROM_RESULTS.
package com.macao.directorypicker;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class directoryPicker extends ListActivity {
    private File folder;
    private final ArrayList<File> folders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File dir) {
        folder = dir;
        folders.clear();
        ArrayList<String> rows = new ArrayList<>();
        rows.add("Choose " + dir.getAbsolutePath());
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    folders.add(f);
                    rows.add(f.getName());
                }
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        if (position == 0) {
            setResult(RESULT_OK, new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), folder.getAbsolutePath()));
            finish();
        } else {
            show(folders.get(position - 1));
        }
    }
}
