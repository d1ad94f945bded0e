package com.dordenor.twitterDownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

/**
 * Asks for a file's new name and renames it in its folder.
 */
public class dialog_rename {

    public interface OnCompleteListener {
        void renameFromDialog();
    }

    public static void show(final Activity activity, final String path, final OnCompleteListener listener) {
        final File file = new File(path);
        final EditText name = new EditText(activity);
        name.setText(file.getName());
        new AlertDialog.Builder(activity)
                .setTitle("Rename")
                .setView(name)
                .setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!file.renameTo(new File(file.getParentFile(), name.getText().toString()))) {
                            Toast.makeText(activity, "Sorry we can't rename this file.", Toast.LENGTH_LONG).show();
                        }
                        listener.renameFromDialog();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
