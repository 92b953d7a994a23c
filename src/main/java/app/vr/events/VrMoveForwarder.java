/*
 * Passes each l_2.s_2 result to an l_2.t_2 listener as result.b() and result.c(), and drops it
 * when the listener is null.
 */
package app.vr.events;

import com.asha.vrlib.l_2;
import com.asha.vrlib.model.e_2;

public class VrMoveForwarder implements l_2.s_2 {

    private final l_2.t_2 listener;

    public VrMoveForwarder(l_2.t_2 listener) {
        this.listener = listener;
    }

    @Override
    public void a(e_2 result) {
        if (listener != null) {
            listener.a(result.b(), result.c());
        }
    }
}
