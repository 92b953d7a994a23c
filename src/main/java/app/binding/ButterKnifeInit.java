package app.binding;

import butterknife.Unbinder;

public final class ButterKnifeInit {

    // Touches Unbinder so it is loaded together with this class
    static {
        Unbinder unbinder = Unbinder.EMPTY;
    }

    // Empty on purpose: calling it runs the static initializer above
    public static void init() {
    }
}
