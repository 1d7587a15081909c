/*
 * A single callback with no arguments and no result, invoked through run().
 */
package app.callback;

public interface PermissionCallback {
    void run();
}
