/*
 * Maps the numeric failure codes a scan callback delivers to named constants; fromCode walks
 * values() in declaration order and falls back to UNKNOWN_ERROR.
 */
package unnamed;

/**
 * The error codes ScanCallback.onScanFailed reports.
 */
public enum ScanError {
    SCAN_FAILED_ALREADY_STARTED(1),
    SCAN_FAILED_APPLICATION_REGISTRATION_FAILED(2),
    SCAN_FAILED_INTERNAL_ERROR(3),
    SCAN_FAILED_FEATURE_UNSUPPORTED(4),
    SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES(5),
    SCAN_FAILED_SCANNING_TOO_FREQUENTLY(6),
    UNKNOWN_ERROR(-1);

    public final int code;

    ScanError(int code) {
        this.code = code;
    }

    public static ScanError fromCode(int code) {
        for (ScanError error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        // Any unlisted code lands here: fromCode(6) gives SCAN_FAILED_SCANNING_TOO_FREQUENTLY, but
        // fromCode(7) or fromCode(0) gives UNKNOWN_ERROR.
        return UNKNOWN_ERROR;
    }
}
