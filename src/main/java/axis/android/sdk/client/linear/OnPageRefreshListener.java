package axis.android.sdk.client.linear;

/**
 * Told when the page it is registered with refreshes.
 */
public interface OnPageRefreshListener {
    void onRefreshUI();
}
