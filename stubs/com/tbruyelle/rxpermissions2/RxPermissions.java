// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2:rxpermissions, not served): asks the Activity for runtime
// permissions and emits true when all of them are granted, false otherwise (RxJava 2 Observable).
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /** Subscribe on the main thread; one value is emitted, then the Observable completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // With no permissions this stub emits true, while RxPermissions throws
                // IllegalArgumentException.
                if (Build.VERSION.SDK_INT < 23 || allGranted(permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                FragmentManager fm = mActivity.getFragmentManager();
                PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
                if (fragment == null) {
                    fragment = new PermissionFragment();
                    fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
                fragment.ask(permissions, emitter);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Headless fragment that receives the permission answer. */
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST = 42;
        private ObservableEmitter<Boolean> mEmitter;

        void ask(String[] permissions, ObservableEmitter<Boolean> emitter) {
            // A second ask before the answer replaces the stored emitter, so the earlier
            // subscriber gets nothing, unlike RxPermissions, which keeps a subject per permission.
            mEmitter = emitter;
            requestPermissions(permissions, REQUEST);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST || mEmitter == null) {
                return;
            }
            boolean granted = grantResults.length == permissions.length && permissions.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            ObservableEmitter<Boolean> emitter = mEmitter;
            mEmitter = null;
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
