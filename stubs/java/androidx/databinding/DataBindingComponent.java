/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served here):
 * replaces its DataBindingComponent, the holder of binding-adapter instances passed to bindings.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
