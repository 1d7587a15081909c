// Stand-in for PermissionsDispatcher's PermissionRequest, with proceed() only as the app's implementations have it.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();
}
