/*
 * On API 23 and later, checks whether external storage read and write are granted and requests
 * only the missing ones under request code 124. The answer arrives later in the activity's
 * permission-result callback, so a false return means "requested, not yet known" rather than
 * "denied". Below API 23 the permissions are granted at install, so true is returned.
 */
package com.ixteren.pdfeditorpro.Permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static int REQUEST_CODE_PERMISSION = 124;

    public static String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean checkMultiplePermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();

            // The index order fixes which array entry is read and which is write.
            boolean readPermission = addPermission(activity, permissionsNeeded, permissions[0]);
            boolean writePermission = addPermission(activity, permissionsNeeded, permissions[1]);

            // If anything is missing, false is returned whatever the rationale flags were.
            if (permissionsNeeded.size() > 0) {

                activity.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        REQUEST_CODE_PERMISSION);

                return false;
            }

            // This is reached only with an empty list, where both calls returned true, so the
            // result is true.
            return readPermission && writePermission;
        }

        return true;
    }

    /**
     * Adds the permission to the list if it is not granted yet
     */
    public static boolean addPermission(Activity activity, List<String> permissionList,
                                         String permission) {
        // check permission is already allow or not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);

                // Check for Rationale Option
                return activity.shouldShowRequestPermissionRationale(permission);
            }
        // Granted permissions, and all permissions below API 23, report true and leave the list
        // unchanged.
        return true;
    }


}
