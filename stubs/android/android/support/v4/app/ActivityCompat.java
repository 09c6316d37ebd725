// Stand-in for the support library's ActivityCompat: runtime permission requests through the platform Activity.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Always the platform call; the support library answers itself below API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
