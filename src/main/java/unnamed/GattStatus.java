/*
 * Maps raw GATT status integers to named constants by linear search.
 */
package unnamed;

/**
 * Status codes that Android's GATT callbacks report; fromCode maps a raw code to its constant.
 */
public enum GattStatus {
    SUCCESS(0x00),
    INVALID_HANDLE(0x01),
    READ_NOT_PERMITTED(0x02),
    WRITE_NOT_PERMITTED(0x03),
    INVALID_PDU(0x04),
    INSUFFICIENT_AUTHENTICATION(0x05),
    REQUEST_NOT_SUPPORTED(0x06),
    INVALID_OFFSET(0x07),
    AUTHORIZATION_FAILED(0x08),
    PREPARE_QUEUE_FULL(0x09),
    ATTRIBUTE_NOT_FOUND(0x0A),
    ATTRIBUTE_NOT_LONG(0x0B),
    INSUFFICIENT_ENCRYPTION_KEY_SIZE(0x0C),
    INVALID_ATTRIBUTE_VALUE_LENGTH(0x0D),
    UNLIKELY_ERROR(0x0E),
    INSUFFICIENT_ENCRYPTION(0x0F),
    UNSUPPORTED_GROUP_TYPE(0x10),
    INSUFFICIENT_RESOURCES(0x11),
    NO_RESOURCES(0x80),
    INTERNAL_ERROR(0x81),
    WRONG_STATE(0x82),
    DB_FULL(0x83),
    BUSY(0x84),
    ERROR(0x85),
    CMD_STARTED(0x86),
    ILLEGAL_PARAMETER(0x87),
    PENDING(0x88),
    AUTH_FAIL(0x89),
    MORE(0x8A),
    INVALID_CFG(0x8B),
    SERVICE_STARTED(0x8C),
    ENCRYPTED_NO_MITM(0x8D),
    NOT_ENCRYPTED(0x8E),
    CONNECTION_CONGESTED(0x8F),
    CCCD_CFG_ERROR(0xFD),
    PROCEDURE_IN_PROGRESS(0xFE),
    VALUE_OUT_OF_RANGE(0xFF),
    FAILURE(0x101),
    /**
     * The fallback for codes outside the table; its own value 0xFFFF also maps here.
     */
    UNKNOWN_STATUS_CODE(0xFFFF);

    public final int code;

    GattStatus(int code) {
        this.code = code;
    }

    /**
     * Scans values() in declaration order, and since the codes are unique the first match is the
     * only one. Any other code, such as 0x12 or a negative value, yields UNKNOWN_STATUS_CODE
     * rather than null, so callers need no null check.
     */
    public static GattStatus fromCode(int code) {
        for (GattStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return UNKNOWN_STATUS_CODE;
    }
}
