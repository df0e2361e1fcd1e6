/*
 * Receives the result code and data of an activity started through ResultFragment.
 */
package activityresult;

import android.content.Intent;

public interface ActivityResultListener {

    void onResult(int resultCode, Intent data);
}
