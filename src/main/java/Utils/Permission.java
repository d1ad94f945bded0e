package Utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Runs onGranted once all the permissions are held; otherwise asks for them with the request
 * code, and the asker hands the answer to grantedPermission or notgrantedPermission.
 */
public class Permission {
    private final String[] permissions;
    private final Runnable onGranted;
    private final int requestCode;

    public Permission(String[] permissions, Runnable onGranted, int requestCode) {
        this.permissions = permissions;
        this.onGranted = onGranted;
        this.requestCode = requestCode;
    }

    public void check(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        onGranted.run();
    }

    public void grantedPermission(Activity activity) {
        onGranted.run();
    }

    public void notgrantedPermission(Activity activity) {
        Toast.makeText(activity, "The app can't work without this permission.", Toast.LENGTH_LONG).show();
    }
}
