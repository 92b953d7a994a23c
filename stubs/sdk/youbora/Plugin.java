/*
 * Stand-in for the Youbora (NPAW) analytics SDK's plugin (not served by any registry): it holds
 * the options and the player and ad adapters of one view and reports each event the adapters
 * fire, with the options' fields, as one log line (the collector service can't be reached here).
 */
package youbora;

import android.content.Context;

import java.util.Map;

public class Plugin {
    private final Options options;
    private final Context context;
    private PlayerAdapter<?> adapter;
    private AdsAdapter adsAdapter;

    public Plugin(Options options, Context context) {
        this.options = options;
        this.context = context;
    }

    public Options getOptions() {
        return options;
    }

    public PlayerAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(PlayerAdapter<?> adapter) {
        removeAdapter();
        this.adapter = adapter;
        adapter.setPlugin(this);
    }

    public void removeAdapter() {
        if (adapter != null) {
            adapter.fireStop();
            adapter.setPlugin(null);
            adapter = null;
        }
    }

    public AdsAdapter getAdsAdapter() {
        return adsAdapter;
    }

    public void setAdsAdapter(AdsAdapter adsAdapter) {
        this.adsAdapter = adsAdapter;
        adsAdapter.setPlugin(this);
    }

    public void removeAdsAdapter() {
        if (adsAdapter != null) {
            adsAdapter.setPlugin(null);
            adsAdapter = null;
        }
    }

    /** A view is active from its start until its stop. */
    public boolean isSessionActive() {
        return adapter != null && adapter.isStarted();
    }

    /** Reports one event of the view with the options' fields and the adapter's extras. */
    void send(String event, Map<String, String> extras) {
        Map<String, String> params = options.toParams();
        params.putAll(extras);
        YouboraLog.log(event.equals("error") ? YouboraLog.Level.ERROR : YouboraLog.Level.NOTICE,
                "/" + event + " " + params);
    }
}
