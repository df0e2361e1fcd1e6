/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which is not served. requestEach asks
 * the platform, through a headless fragment, for the permissions not yet granted when subscribed,
 * and emits one Permission per name, in the order given, as the answers come back on the main
 * thread.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            PermissionsFragment fragment = getFragment();
            List<Observable<Permission>> answers = new ArrayList<>();
            List<String> asked = new ArrayList<>();
            for (String name : permissions) {
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), name)
                        == PackageManager.PERMISSION_GRANTED) {
                    answers.add(Observable.just(new Permission(name, true, false)));
                    continue;
                }
                AsyncSubject<Permission> subject = fragment.pending.get(name);
                if (subject == null) {
                    subject = AsyncSubject.create();
                    fragment.pending.put(name, subject);
                    asked.add(name);
                }
                answers.add(subject);
            }
            if (!asked.isEmpty()) {
                fragment.requestPermissions(asked.toArray(new String[0]), REQUEST_CODE);
            }
            return Observable.concat(answers);
        });
    }

    private PermissionsFragment getFragment() {
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class PermissionsFragment extends Fragment {
        final Map<String, AsyncSubject<Permission>> pending = new HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // empty arrays mean the request was cancelled: every pending permission is not granted
            String[] names = permissions.length == 0 ? pending.keySet().toArray(new String[0]) : permissions;
            for (int i = 0; i < names.length; i++) {
                AsyncSubject<Permission> subject = pending.remove(names[i]);
                if (subject == null) {
                    continue;
                }
                subject.onNext(new Permission(names[i],
                        permissions.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(names[i])));
                subject.onComplete();
            }
        }
    }
}
