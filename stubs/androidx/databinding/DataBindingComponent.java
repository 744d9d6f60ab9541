/*
 * Stand-in for the androidx data-binding runtime (androidx.databinding:databinding-runtime, not
 * served by a registry): 
 * DataBindingComponent, the holder of binding adapters that data binding generates for an app.
 * The app declares no binding adapters, so it has no members.
 */
package androidx.databinding;

/**
 * Hands binding adapters to the bindings; none are declared.
 */
public interface DataBindingComponent {
}
