package axis.android.sdk.chromecast;

/**
 * Sets the view model that ExpandedControlsActivity reads from its package-private field.
 */
public final class ExpandedControlsActivityMembersInjector {

    private ExpandedControlsActivityMembersInjector() {
    }

    public static void injectViewModel(ExpandedControlsActivity instance, ExpandedControlsViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
