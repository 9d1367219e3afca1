// Stand-in for the PermissionsDispatcher library's request type (not served by any registry).
package permissions.dispatcher;

/**
 * A call held back until the user answers a permission request: grant runs it, proceed asks
 * again, cancel gives up.
 */
public interface GrantableRequest {

    void proceed();

    void cancel();

    void grant();
}
