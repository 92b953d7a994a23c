/*
 * Passes each l_2.m_2 result to an l_2.n_2 listener as result.b() and result.d(), and drops it
 * when the listener is null.
 */
package app.vr.events;

import com.asha.vrlib.l_2;
import com.asha.vrlib.model.e_2;

public class VrClickForwarder implements l_2.m_2 {

    private final l_2.n_2 listener;

    public VrClickForwarder(l_2.n_2 listener) {
        this.listener = listener;
    }

    @Override
    public void a(e_2 result) {
        if (listener != null) {
            listener.a(result.b(), result.d());
        }
    }
}
