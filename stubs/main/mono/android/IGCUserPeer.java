// Stands in for the Xamarin.Android (Mono) runtime type mono.android.IGCUserPeer, which cannot be had here.
package mono.android;

/**
 * A Java peer of a managed object; the runtime's garbage collector keeps its references.
 */
public interface IGCUserPeer {

    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
