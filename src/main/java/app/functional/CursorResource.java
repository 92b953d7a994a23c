package app.functional;

/**
 * A value that may be absent: a cached page, a looked-up route, a search suggestions cursor.
 */
public class CursorResource<T> {
    private final T data;

    public CursorResource(T data) {
        this.data = data;
    }

    public static <T> CursorResource<T> ofNullable(T data) {
        return new CursorResource<>(data);
    }

    public boolean isEmpty() {
        return data == null;
    }

    public T get() {
        return data;
    }

    public T getData() {
        return data;
    }
}
