package permissions;

import com.permissionx.guolindev.request.BaseTask;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.PermissionBuilder;

import java.util.List;

/**
 * Base of this package's request steps: one step of a PermissionX request chain, on the library's
 * own step base (which Kotlin code outside the library may not name). checkPermission runs the
 * step, onPermissionsResult asks again once the user has agreed in the rationale dialog; finish
 * (the library's) hands over to the next step or reports the result.
 */
public abstract class BasePermissionFragment extends BaseTask {

    public final PermissionBuilder permissionBuilder;

    public BasePermissionFragment(PermissionBuilder permissionBuilder) {
        super(permissionBuilder);
        this.permissionBuilder = permissionBuilder;
    }

    public abstract void checkPermission();

    public abstract void onPermissionsResult(List<String> permissions);

    public ExplainScope requestScope() {
        return getExplainScope();
    }

    @Override
    public void request() {
        checkPermission();
    }

    @Override
    public void requestAgain(List<String> permissions) {
        onPermissionsResult(permissions);
    }
}
