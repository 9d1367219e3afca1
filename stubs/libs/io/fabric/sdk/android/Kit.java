// Stand-in for Fabric's kit base type (Fabric is not served by any registry).
package io.fabric.sdk.android;

/**
 * A component started by {@link Fabric#with}: crash reporting and the Twitter kits.
 */
public abstract class Kit {
}
