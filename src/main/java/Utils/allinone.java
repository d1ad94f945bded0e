package Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dordenor.twitterDownloader.gifanimate;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: text matching, file types, file moves, the media store and the
 * intents that open or share a file.
 */
public class allinone {

    /** Returns the first group of the first match, or "" when nothing matches. */
    public static String getRegexBack(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** Text of the megabytes done at this percent of the total, and of the total. */
    public static String getBytesDownloaded(int percent, long totalBytes) {
        double total = totalBytes / 1048576.0;
        return String.format(Locale.US, "%.2f MB / %.2f MB", total * percent / 100, total);
    }

    /** The MIME type of a file by its extension, or "" when it has none or it is unknown. */
    static String getType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US));
        return type == null ? "" : type;
    }

    public static boolean isVideo(String path) {
        return getType(path).startsWith("video/");
    }

    public static boolean isAudio(String path) {
        return getType(path).startsWith("audio/");
    }

    public static boolean isImage(String path) {
        return getType(path).startsWith("image/");
    }

    public static boolean isPDF(String path) {
        return getType(path).equals("application/pdf");
    }

    /** Moves the file into the folder under its own name. */
    public static void moveFile(File file, File folder) throws IOException {
        if (!file.renameTo(new File(folder, file.getName()))) {
            throw new IOException("can't move " + file + " to " + folder);
        }
    }

    public static void addTogallery(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** A scan of a path whose file is gone drops it from the media store. */
    public static void removeFromGallery(File file, Context context) {
        addTogallery(file, context);
    }

    public static void textShare(String text, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /** Opens a .gif in gifanimate, any other file in a viewer app. */
    public static void mPlayer(String path, Activity activity) {
        if (path.toLowerCase(Locale.US).endsWith(".gif")) {
            activity.startActivity(new Intent(activity, gifanimate.class).putExtra("gif", path));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(getUri(path, activity), getType(path))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app can open this file.", Toast.LENGTH_LONG).show();
        }
    }

    public static void mediaShare(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(getType(path))
                .putExtra(Intent.EXTRA_STREAM, getUri(path, activity)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /** The file's content URI from the app's FileProvider. */
    static Uri getUri(String path, Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    /** A new file name, without extension, on each call. */
    public static String getRandomName() {
        return UUID.randomUUID().toString();
    }
}
