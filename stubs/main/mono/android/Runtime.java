// Stands in for the Xamarin.Android (Mono) runtime type mono.android.Runtime, which cannot be had here.
package mono.android;

/**
 * Registers a Java peer class with the managed side. The managed side (the native methods) is not
 * part of this project, so there is nothing to register with.
 */
public class Runtime {

    public static void register(String managedType, Class<?> peerClass, String methods) {
    }
}
