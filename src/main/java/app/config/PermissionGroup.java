/*
 * Groups runtime permissions by purpose; getPermissions returns the permission names for a group
 * on the running Android version. A group can yield an empty array, meaning there is nothing to
 * request on that version.
 */
package app.config;

import android.Manifest;
import android.os.Build;

public enum PermissionGroup {
    Intro,
    Notification,
    Camera,
    Location;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }

    public final String[] getPermissions() {
        switch (this) {
            case Intro:
                // From Android 10 (Q) on, Intro yields nothing; below that it yields
                // external-storage write and phone-state read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return new String[]{};
                }
                return new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                };
            case Notification:
                // POST_NOTIFICATIONS exists only from Android 13 (TIRAMISU) on, so older versions
                // get an empty array.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return new String[]{Manifest.permission.POST_NOTIFICATIONS};
                }
                return new String[]{};
            case Camera:
                return new String[]{Manifest.permission.CAMERA};
            case Location:
                // Location always yields coarse and fine location together, on every version.
                return new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
