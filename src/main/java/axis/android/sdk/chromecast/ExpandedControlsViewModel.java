package axis.android.sdk.chromecast;

import android.app.Application;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

import io.reactivex.Observable;

/**
 * What the expanded cast controls show of the session: the device's name and the cast button, and
 * INVALIDATE once no device is connected any more.
 */
public class ExpandedControlsViewModel {

    public enum Event {
        INVALIDATE
    }

    private final Application application;

    public ExpandedControlsViewModel(Application application) {
        this.application = application;
    }

    public void setUpCastButton(MediaRouteButton castButton) {
        CastButtonFactory.setUpMediaRouteButton(application, castButton);
    }

    /**
     * Listens to the cast state while subscribed.
     */
    public Observable<Event> getEvents() {
        return Observable.create(emitter -> {
            CastContext castContext = CastContext.getSharedInstance(application);
            CastStateListener listener = state -> {
                if (state == CastState.NOT_CONNECTED || state == CastState.NO_DEVICES_AVAILABLE) {
                    emitter.onNext(Event.INVALIDATE);
                }
            };
            castContext.addCastStateListener(listener);
            emitter.setCancellable(() -> castContext.removeCastStateListener(listener));
        });
    }

    /**
     * The friendly name of the connected device, or null without a session.
     */
    public String getDeviceName() {
        CastSession session = CastContext.getSharedInstance(application).getSessionManager().getCurrentCastSession();
        CastDevice device = session != null ? session.getCastDevice() : null;
        return device != null ? device.getFriendlyName() : null;
    }
}
