// Stand-in for the PermissionsDispatcher library's annotation (not served by any registry).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity or fragment whose permission checks go through a *PermissionsDispatcher
 * class. It is a marker only: the dispatchers are ordinary classes in the app.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
