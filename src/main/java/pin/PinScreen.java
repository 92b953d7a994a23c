package pin;

/**
 * The PIN screens that the main activity opens (MainActivity.showPinScreen).
 */
public final class PinScreen {

    public enum Mode {
        CREATE_PIN
    }

    private PinScreen() {
    }
}
