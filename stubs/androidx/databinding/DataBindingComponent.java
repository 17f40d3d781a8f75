// Stand-in for the androidx data binding runtime (not served on Maven Central): only the members this app calls.
package androidx.databinding;

/** Marker for the binding-adapter component passed to bindings; this app uses none. */
public interface DataBindingComponent {
}
