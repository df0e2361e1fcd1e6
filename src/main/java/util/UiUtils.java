/*
 * Static UI helpers: a main-thread check, list-to-array conversion, a check that an activity is
 * still usable, and a short toast that skips a null context.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import java.util.List;

import android.util.Log;

public class UiUtils {

    public static final String TAG = "assert";

    public static boolean isOnMainThread() {
        // Compares the main looper thread's id with the current thread's id.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }
    public static Object[] toArray(final List<Object> items) {
        // Passing a zero-length array makes toArray allocate one of the list's exact size.
        return items.toArray(new Object[0]);
    }
    public static boolean isActivityUsable(Activity activity) {
        if (activity == null) return false;
        if (activity.isFinishing()) {
            Log.d(TAG, " activity is finishing :" + activity.getClass().getSimpleName());
            return false;
        }
        // isDestroyed() exists only from API 17, so older releases check just isFinishing().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                Log.d(TAG, " activity is destroyed :" + activity.getClass().getSimpleName());
                return false;
            }
        }
        return true;
    }
    public static void showToast(Context context, String message) {
        // A null context shows nothing, without an error.
        if (context == null) {
            return;
        }
        Toast.makeText(context, message,  Toast.LENGTH_SHORT).show();
    }
}
