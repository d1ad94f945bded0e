package Utils;

import android.net.Uri;

public class webtools {

    /** The last path segment of a URL or a path, which is the file's name. */
    public static String getFileNameFromUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
