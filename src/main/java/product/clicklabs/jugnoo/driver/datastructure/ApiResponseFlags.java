/*
 * Maps the server's numeric flag to a named outcome: a caller compares getOrdinal() with the
 * number received, e.g. 221 means AUTH_LOGIN_FAILURE.
 */
package product.clicklabs.jugnoo.driver.datastructure;

/**
 * The "flag" codes of the app server's answers. getOrdinal() is the code the server sends; the
 * enum's own ordinal() is only the declaration index.
 */
public enum ApiResponseFlags {
    ACTION_COMPLETE(200),
    ACTION_FAILED(201),
    INVALID_ACCESS_TOKEN(210),
    AUTH_LOGIN_SUCCESSFUL(220),
    AUTH_LOGIN_FAILURE(221),
    AUTH_NOT_REGISTERED(222),
    UPLOAD_DOCCUMENT(223);

    /**
     * Fixed per constant; two constants never share a code.
     */
    private final int ordinal;

    ApiResponseFlags(int ordinal) {
        this.ordinal = ordinal;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
