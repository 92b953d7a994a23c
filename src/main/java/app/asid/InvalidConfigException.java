package app.asid;

/**
 * The anti-piracy overlay's settings or public key can't be used; the controller is not started.
 */
public class InvalidConfigException extends Exception {

    public InvalidConfigException(String message) {
        super(message);
    }
}
