package androidx.databinding;

/**
 * The component the data-binding compiler generates for an app, which the generated binding
 * classes take. This app's binding adapters are all static, so the component has no members.
 */
public interface DataBindingComponent {
}
