package app.vr.events;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.e_2;

public class VrClickForwarder implements MDVRLibrary.m_2 {

    private final MDVRLibrary.n_2 listener;

    public VrClickForwarder(MDVRLibrary.n_2 listener) {
        this.listener = listener;
    }

    /**
     * Passes the result's b() and d() on. With a null listener, clicks are dropped.
     */
    @Override
    public void a(e_2 result) {
        if (listener != null) {
            listener.a(result.b(), result.d());
        }
    }
}
