package app.util;

/**
 * Null checks that throw NullPointerException. checkNotNull uses the given message, and a null
 * message makes requireNonNull throw with its own fixed message instead.
 */
public final class Preconditions {

    public static <T> T checkNotNull(T obj, String errorMessage) {
        if (obj == null) {
            throw new NullPointerException(requireNonNull(errorMessage));
        }
        return obj;
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException("Assertion for a nonnull object failed.");
        return obj;
    }
}
