// Stands in for the Xamarin.Android (Mono) runtime type mono.android.TypeManager, which cannot be had here.
package mono.android;

/**
 * Activates the managed object of a Java peer. There is no managed side here, so nothing is created.
 */
public class TypeManager {

    public static void Activate(String managedType, String signature, Object peer, Object[] args) {
    }
}
