/*
 * Carries a numeric failure code alongside a checked exception.
 */
package unnamed;

/**
 * The link to the device could not be set up. code: 1 connect failed, 2 unknown host, 3 init
 * request not sent, 4 USB device or interface missing, 5 no answer, 6 refused or wrong answer.
 */
public final class AuthException extends Exception {
    public final int code;

    public AuthException(int code) {
        // The message holds the code, e.g. "auth error 5".
        super("auth error " + code);
        this.code = code;
    }
}
