package callback;

import java.util.List;

/**
 * Result of a permission request made through app.permission.PermissionHelper: exactly one of the
 * two methods is called.
 */
public interface PermissionCallback {
    /**
     * Every requested permission was granted.
     */
    void onGranted(List<String> grantedList);

    /**
     * At least one permission was denied; the list holds the denied ones only.
     */
    void onDenied(List<String> deniedList);
}
