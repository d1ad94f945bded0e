/*
 * Drives MainActivity under Robolectric against real files in the downloads folder. Each test
 * first creates its files with chosen modification times through file(), then calls start(), and
 * reads the list through titles(), which drains the main looper before reading the row views. The
 * tests cover the order and search filter of the list, the intents that a row tap and its share
 * button start, renaming through a dialog, and moving through the directory picker's result. They
 * also check the toast for a refused permission and the gifanimate viewer opened for a GIF.
 */
package com.dordenor.twitterDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.macao.directorypicker.directoryPicker;
import com.macao.directorypicker.directoryPickerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The files list of the main screen, its rows' actions and the GIF viewer. */
public class FilesTest extends App {

    /**
     * The folder is made first because createNewFile throws an IOException when the parent is
     * missing. The modification time is what sets a file's place in the newest-first list.
     */
    File file(String name, long modified) throws Exception {
        downloads().mkdirs();
        File file = new File(downloads(), name);
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    /**
     * Pending main-looper work runs first, so adapter changes made by the previous step are bound
     * before the titles are read. Only the row views the RecyclerView currently holds are counted.
     * The method is static so that SettingsTest can reuse it.
     */
    static List<String> titles(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsTheMediaFilesNewestFirstAndSearchesThem() throws Exception {
        // The files are made with times of 1,000,000 ms through 5,000,000 ms, so notes.txt is
        // newest and a.mp4 oldest.
        String[] names = {"a.mp4", "b.mp3", "c.jpg", "d.pdf", "notes.txt"};
        for (int i = 0; i < names.length; i++) {
            file(names[i], 1000000L * (i + 1));
        }
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // notes.txt is missing from the list although it is the newest file; the other four come
        // in the reverse order of their creation.
        assertEquals(Arrays.asList("d.pdf", "c.jpg", "b.mp3", "a.mp4"), titles(list));
        assertEquals(View.GONE, activity.findViewById(R.id.isEmptyDownloadList).getVisibility());

        ((SearchView) activity.findViewById(R.id.search)).setQuery("MP", false);
        // The upper-case query "MP" still keeps b.mp3 and a.mp4, so the match ignores case.
        // Passing false to setQuery does not submit, so the list filters on the text alone.
        assertEquals(Arrays.asList("b.mp3", "a.mp4"), titles(list));

        // A tap opens the file in a viewer app, share offers it to others, both through the provider.
        list.getChildAt(1).performClick();
        // Row 1 of the filtered list is a.mp4.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals("content://com.dordenor.twitterDownloader.provider/external/TweetDownloads/a.mp4", view.getData().toString());
        list.getChildAt(1).findViewById(R.id.share).performClick();
        // The started intent carries the send intent under EXTRA_INTENT, as a chooser does, so the
        // stream is read from the inner intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aRowRenamesAndMovesItsFile() throws Exception {
        file("cat.mp4", 1000);
        File elsewhere = new File(Environment.getExternalStorageDirectory(), "Elsewhere");
        elsewhere.mkdirs();
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);

        list.getChildAt(0).findViewById(R.id.rename).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("dog.mp4");
        // The dialog's view is the EditText itself, and its positive button applies the new name.
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("dog.mp4"), titles(list));

        list.getChildAt(0).findViewById(R.id.move).performClick();
        // The move button starts directoryPicker for a result, and the chosen path comes back
        // under the string form of GET_DIRECTORY_FROM_RESULTS.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(directoryPicker.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), elsewhere.getPath()));
        assertTrue(new File(elsewhere, "dog.mp4").exists());
        // The file has left the folder being shown, so the list empties and the empty message
        // becomes visible.
        assertEquals(Arrays.asList(), titles(list));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.isEmptyDownloadList).getVisibility());

        // The empty-folder message shows another folder.
        activity.findViewById(R.id.isEmptyDownloadList).performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), elsewhere.getPath()));
        // The list now shows the contents of the picked folder instead of the downloads folder.
        assertEquals(Arrays.asList("dog.mp4"), titles(list));
    }

    @Test
    public void aRefusedPermissionIsTold() {
        // Built directly rather than through start(), and the permission callback is then called
        // by hand with a denial.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("The app can't work without this permission.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGifOpensInTheViewer() throws Exception {
        File gif = file("funny.gif", 1000);
        // A 1x1 GIF.
        Files.write(gif.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0,
                ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'});
        MainActivity activity = start();
        ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(gif.getPath(), intent.getStringExtra("gif"));

        // The viewer is built from the exact intent the row started, so the path travels under the
        // "gif" extra.
        gifanimate viewer = Robolectric.buildActivity(gifanimate.class, intent).setup().get();
        // The title is the file name without its extension.
        assertEquals("funny", viewer.getSupportActionBar().getTitle());
        assertNotNull(((ImageView) viewer.findViewById(R.id.gif)).getDrawable());
        // A drawable and no toast show that the bytes decoded as an image.
        assertNull(ShadowToast.getLatestToast());
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());

        // Another app's VIEW intent for an image.
        viewer = Robolectric.buildActivity(gifanimate.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(gif), "image/gif")).setup().get();
        assertEquals("funny", viewer.getSupportActionBar().getTitle());
        // A file URI from another app's VIEW intent gives the same title, and the activity stays
        // open.
        assertFalse(viewer.isFinishing());
    }
}
