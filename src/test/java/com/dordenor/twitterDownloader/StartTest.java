/*
 * Starts the main screen with native graphics and draws its decor view into an ARGB bitmap. It
 * writes that bitmap as a PNG to target/main-screen.png, relative to the working directory. The
 * test then checks that the file is not empty and that the empty-downloads message is visible.
 */
package com.dordenor.twitterDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the main screen, saved as target/main-screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends App {
    @Test
    public void showsTheMainScreen() throws Exception {
        MainActivity activity = start();
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the window must already be laid out
        // when start() returns.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.isEmptyDownloadList).getVisibility());
    }
}
