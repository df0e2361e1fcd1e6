/*
 * Starts activities for a result through a headless ResultFragment, so a listener gets the result
 * instead of the activity's onActivityResult. The constructor finds the fragment by a fixed tag or
 * adds one, so several handlers on one activity share one fragment and its listener map.
 */
package activityresult;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

public class ActivityResultHandler {


    public ResultFragment fragment;

    public ActivityResultHandler(Activity activity) {
        fragment = getOrCreateFragment(activity);
    }

    public final ResultFragment findFragment(FragmentManager  fragmentManager){
        return (ResultFragment) fragmentManager.findFragmentByTag("on_act_result_event_dispatcher");
    }

    // Adds a headless fragment to the activity once and reuses it afterwards
    public final ResultFragment getOrCreateFragment(Activity activity){
        FragmentManager fragmentManager = activity.getFragmentManager();
        ResultFragment result = findFragment(fragmentManager);
        if(result== null){
            result = new ResultFragment();
            fragmentManager.beginTransaction()
                    .add(result, "on_act_result_event_dispatcher")
                    .commitAllowingStateLoss();
            // Runs the add right away so a handler created next finds this fragment by tag instead
            // of adding a second one.
            fragmentManager.executePendingTransactions();
        }
        return result;
    }

    public void forwardForResult(Intent intent, ActivityResultListener listener){
        fragment.startForResult(intent, listener);
    }

}
