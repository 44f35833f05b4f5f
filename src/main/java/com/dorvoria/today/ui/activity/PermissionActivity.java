/*
 * Runs a runtime permission request for a caller and reports the outcome through the static
 * permissionCallback, which must be assigned before this activity starts. onCreate reads the
 * permission names from the "permission" string-array extra and requests them with code 1000.
 * onRequestPermissionsResult turns the grant results into onGranted or onDenied and then finishes.
 * onActivityResult does the same from the current permission state when a result with code 999
 * arrives.
 */
package com.dorvoria.today.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ui.PermissionCallback;

public class PermissionActivity extends FragmentActivity {
    private String[] permissions;
    /**
     * Static, so one callback is shared by every instance; both result paths read it and nothing
     * here clears it.
     */
    public static PermissionCallback permissionCallback;

    /**
     * Finishes without an exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-checks the live permission state, where one granted permission is enough for
        // onGranted; for example, one of two granted still gives onGranted.
        if (requestCode == 999) {
            boolean isNpCheck = false;
            int checkPermResult = 0;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    checkPermResult = checkPermResult + 1;
                } else {
                    isNpCheck = true;
                }
            }
            if (checkPermResult > 0) {
                permissionCallback.onGranted();
            } else {
                permissionCallback.onDenied(isNpCheck);
            }
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // Portrait is locked on every API level except 26; an IllegalStateException from the
            // call is reported to Crashlytics and creation continues.
            if (Build.VERSION.SDK_INT != 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        permissions = getIntent().getStringArrayExtra("permission");
        if (permissions != null) {
            ActivityCompat.requestPermissions(this, permissions, 1000);
        }

    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isNpCheck = false;
        boolean inquiryCheck = true;
        int checkPermResult = 0;
        if (1000 == requestCode) {
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                if (granted) {
                    checkPermResult = checkPermResult + 1;
                } else {
                    // A denial whose rationale can still be shown blocks onGranted even when
                    // others were granted; a denial without one sets isNpCheck, which is passed to
                    // onDenied.
                    if (shouldShowRequestPermissionRationale(permissions[i])) {
                        inquiryCheck = false;
                    } else {
                        isNpCheck = true;
                    }
                }
            }

        }

        // Example: A granted and B denied with rationale gives a count of 1 and inquiryCheck
        // false, so onDenied(false) is called. With no callback set the activity does not finish
        // here, and any other request code leaves the count at zero and reports onDenied(false).
        if (permissionCallback != null) {
            if (checkPermResult > 0) {
                if (inquiryCheck) {
                    permissionCallback.onGranted();
                } else {
                    permissionCallback.onDenied(isNpCheck);
                }
            } else {
                permissionCallback.onDenied(isNpCheck);
            }
            finish();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
