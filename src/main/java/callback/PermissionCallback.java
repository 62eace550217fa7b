package callback;

import java.util.List;

/**
 * Result of a permission request made through PermissionHelper: all granted, or the denied ones.
 */
public interface PermissionCallback {
    void onGranted(List<String> grantedList);

    void onDenied(List<String> deniedList);
}
