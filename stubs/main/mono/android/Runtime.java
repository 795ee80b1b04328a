// Stands in for the Xamarin.Android (Mono) runtime type mono.android.Runtime, which cannot be had here.
package mono.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the peer classes registered under their managed type names. The managed side (the
 * native methods) is not part of this project.
 */
public class Runtime {

    private static final Map<String, Class<?>> sRegistered = new HashMap<>();

    public static synchronized void register(String managedType, Class<?> peerClass, String methods) {
        sRegistered.put(managedType, peerClass);
    }

    public static synchronized Class<?> getRegisteredClass(String managedType) {
        return sRegistered.get(managedType);
    }
}
