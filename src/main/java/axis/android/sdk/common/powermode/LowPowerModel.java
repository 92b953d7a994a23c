package axis.android.sdk.common.powermode;

import android.content.Context;
import android.os.PowerManager;

import com.jakewharton.rxrelay2.PublishRelay;

/**
 * The device's battery saver mode as the app sees it: read when the model is made, then kept up to
 * date by PowerSaveModelReceiver, which also tells the observers of observeState(). ENABLE while
 * battery saver is off (downloads are offered only then), DISABLE while it is on.
 */
public class LowPowerModel {

    public enum PowerModeState {
        ENABLE,
        DISABLE
    }

    private final PublishRelay<PowerModeState> stateRelay = PublishRelay.create();
    private PowerModeState state;

    public LowPowerModel(Context context) {
        state = toState((PowerManager) context.getSystemService(Context.POWER_SERVICE));
    }

    static PowerModeState toState(PowerManager powerManager) {
        return powerManager != null && powerManager.isPowerSaveMode() ? PowerModeState.DISABLE : PowerModeState.ENABLE;
    }

    public PowerModeState getState() {
        return state;
    }

    public PublishRelay<PowerModeState> observeState() {
        return stateRelay;
    }

    void setState(PowerModeState state) {
        if (this.state != state) {
            this.state = state;
            stateRelay.accept(state);
        }
    }
}
