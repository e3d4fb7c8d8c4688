/*
 * An immutable load result pairing a status with optional data; message is set only through error,
 * and the three static factories are the only way to build one.
 */
package yo.host.ui.landscape.repository;

/** Data being loaded, loaded, or failed to load (then with its error message). */
public class Resource<T> {
    public enum Status { LOADING, SUCCESS, ERROR }

    public final Status status;
    private final T data;
    public final String message;

    private Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * Message comes first, then data; ShowcaseRepository passes null data along with the failure
     * text.
     */
    public static <T> Resource<T> error(String message, T data) {
        return new Resource<>(Status.ERROR, data, message);
    }

    public boolean isLoading() {
        return status == Status.LOADING;
    }

    public boolean hasError() {
        return status == Status.ERROR;
    }

    public T getData() {
        return data;
    }
}
