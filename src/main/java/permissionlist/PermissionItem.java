package permissionlist;

/**
 * One row of the permission list: the permission's label, the system's description, what the app
 * uses it for, and whether it is granted (as shown).
 */
public class PermissionItem {
    public final String label;
    public final String description;
    public final String usage;
    public final String status;

    public PermissionItem(String label, String description, String usage, String status) {
        this.label = label;
        this.description = description;
        this.usage = usage;
        this.status = status;
    }
}
