/*
 * Maps request codes to listeners, starts activities for a result and gives each returned result
 * once to its listener. Retaining the instance keeps the fragment and its map across configuration
 * changes.
 */
package activityresult;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

public class ResultFragment extends Fragment {

    public SparseArray<ActivityResultListener> listeners = new SparseArray<>();

    // The listener's hash code serves as the request code
    public void startForResult(Intent intent, ActivityResultListener listener){
        listeners.put(listener.hashCode(), listener);
        startActivityForResult(intent, listener.hashCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultListener listener = listeners.get(requestCode);
        // Removal means a listener fires once per key; starting twice with one listener uses one
        // key, so the first result removes it and the second is dropped.
        listeners.remove(requestCode);
        // Results whose code has no listener, for example one already removed, are ignored.
        if( listener != null){
            listener.onResult(resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
