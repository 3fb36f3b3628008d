package product.clicklabs.jugnoo.driver.ui.api;

/**
 * Result callback of {@link ApiCommonKt}. Declared in Java because its Kotlin subclasses declare
 * the parameters with differing nullability. The body type is read from the subclass's type
 * argument, so subclass it with a concrete type.
 */
public abstract class APICommonCallbackKotlin<T> {

    /** The server answered ACTION_COMPLETE; body is the parsed answer. */
    public abstract void onSuccess(T t, String message, int flag);

    /**
     * Any other answer, or a network failure (null body, ACTION_FAILED). Return true when the error
     * was handled here; false lets ApiCommonKt show the message in an alert.
     */
    public abstract boolean onError(T t, String message, int flag);
}
