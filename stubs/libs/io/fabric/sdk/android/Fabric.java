// Stand-in for io.fabric.sdk.android.Fabric (not served by any registry).
package io.fabric.sdk.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the app's kits once, at application start, and keeps them so that each kit's
 * getInstance finds the one the app started.
 */
public final class Fabric {

    private static volatile Fabric singleton;

    private final Map<Class<? extends Kit>, Kit> kits = new LinkedHashMap<>();

    private Fabric() {
    }

    /**
     * Registers the kits. Later calls add their kits to the running instance; a kit of a class
     * already registered replaces the older one.
     */
    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = new Fabric();
            }
            for (Kit kit : kits) {
                singleton.kits.put(kit.getClass(), kit);
            }
            return singleton;
        }
    }

    /**
     * The registered kit of that class.
     *
     * @throws IllegalStateException if Fabric.with has not registered one
     */
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        Fabric fabric = singleton;
        Kit kit = fabric == null ? null : fabric.kits.get(kitClass);
        if (kit == null) {
            throw new IllegalStateException("Fabric.with(context, new " + kitClass.getSimpleName() + "(...)) must be called first");
        }
        return kitClass.cast(kit);
    }
}
