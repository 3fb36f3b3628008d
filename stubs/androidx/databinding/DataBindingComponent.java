// Stand-in for databinding-runtime, which is not served: only what the project's bindings use.
package androidx.databinding;

/**
 * Supplies binding adapters to bindings. The project's bindings have none, so it has no members.
 */
public interface DataBindingComponent {
}
