/*
 * Starts two video downloads through MainActivity and sets each DownloadManager request's status
 * and byte counts through Robolectric's ShadowDownloadManager. It then opens the queue screen from
 * the main menu and checks its rows. MainActivity.downloadid is a static list of ids shared with
 * the queue. It loses an id when that download succeeds and when a row's remove button is pressed.
 * Row text is updated away from the test's own steps, so checks on it go through waitFor.
 */
package com.dordenor.twitterDownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Arrays;

/** The queue opened from the main screen's menu, over two video downloads. */
public class QueueTest extends App {

    @Test
    public void showsProgressRemovesAndDropsFinishedDownloads() throws Exception {
        MainActivity activity = start();
        activity.downloadVideo(base + "one.mp4");
        activity.downloadVideo(base + "two.mp4");
        // The ids are listed in the order of the downloadVideo calls.
        long one = MainActivity.downloadid.get(0), two = MainActivity.downloadid.get(1);
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id : new long[]{one, two}) {
            shadowOf(manager.getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
            shadowOf(manager.getRequest(id)).setTotalSize(200 * 1048576);
            shadowOf(manager.getRequest(id)).setBytesSoFar(50 * 1048576);
        }

        shadowOf(activity).clickMenuItem(R.id.queue);
        queue screen = Robolectric.buildActivity(queue.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.my_recycler_queue);
        assertEquals(2, list.getAdapter().getItemCount());
        // 50 MiB of 200 MiB gives 25%, and the sizes are shown divided by 1048576 with two
        // decimals, as 50.00 MB and 200.00 MB.
        waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.percentage)).getText().toString().equals("25%"));
        assertEquals("50.00 MB / 200.00 MB", ((TextView) list.getChildAt(0).findViewById(R.id.megabyte)).getText().toString());

        // The first one finishes; the other stays queued until its remove button.
        shadowOf(manager.getRequest(one)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A successful download leaves both the adapter and the laid-out rows, and its id leaves
        // the shared list.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(Arrays.asList(two), MainActivity.downloadid);
        // Its row, bound again, polls the other download once.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.toString(t.getStackTrace()).contains("queueAdapter")).count() == 1);

        list.getChildAt(0).findViewById(R.id.remover).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(), MainActivity.downloadid);
        // A null request shows that removing the row also removed the download from
        // DownloadManager.
        assertEquals(null, manager.getRequest(two));
    }
}
