/*
 * Immutable record of one session's ids, index, timestamp, data-collection status, installation id
 * and authentication token, with equals, hashCode and toString covering all seven fields.
 */
package unnamed;

public final class SessionInfo {
    public final String sessionId;
    public final String firstSessionId;
    public final int sessionIndex;
    public final long eventTimestampUs;
    public final DataCollectionStatus dataCollectionStatus;
    public final String firebaseInstallationId;
    public final String firebaseAuthenticationToken;

    public SessionInfo(String sessionId, String firstSessionId, int sessionIndex, long eventTimestampUs, DataCollectionStatus dataCollectionStatus, String firebaseInstallationId, String firebaseAuthenticationToken) {
        this.sessionId = sessionId;
        this.firstSessionId = firstSessionId;
        this.sessionIndex = sessionIndex;
        this.eventTimestampUs = eventTimestampUs;
        this.dataCollectionStatus = dataCollectionStatus;
        this.firebaseInstallationId = firebaseInstallationId;
        this.firebaseAuthenticationToken = firebaseAuthenticationToken;
    }

    /**
     * On this side, dataCollectionStatus and firebaseInstallationId are compared with their own
     * equals methods, so both must be non-null here or a NullPointerException is thrown. The other
     * three object fields go through ObjectUtils.equal instead.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SessionInfo)) return false;
        SessionInfo that = (SessionInfo) o;
        return ObjectUtils.equal(this.sessionId, that.sessionId)
                && ObjectUtils.equal(this.firstSessionId, that.firstSessionId)
                && this.sessionIndex == that.sessionIndex
                && this.eventTimestampUs == that.eventTimestampUs
                && this.dataCollectionStatus.equals(that.dataCollectionStatus)
                && this.firebaseInstallationId.equals(that.firebaseInstallationId)
                && ObjectUtils.equal(this.firebaseAuthenticationToken, that.firebaseAuthenticationToken);
    }

    public int hashCode() {
        // Fields are folded with a multiplier of 31, starting from sessionId and ending with the
        // token. With every other hash at 0 and a sessionId hash of 1, the result is 31^6 =
        // 887503681; larger values wrap silently in int arithmetic. Every field's hashCode is
        // called directly, so none may be null.
        return this.firebaseAuthenticationToken.hashCode() + 31 * (
                this.firebaseInstallationId.hashCode() + 31 * (
                        this.dataCollectionStatus.hashCode() + 31 * (
                                Long.hashCode(this.eventTimestampUs) + 31 * (
                                        Integer.hashCode(this.sessionIndex) + 31 * (
                                                this.firstSessionId.hashCode() + 31 * this.sessionId.hashCode()
                                        )
                                )
                        )
                )
        );
    }

    public String toString() {
        // Prints all seven fields in declaration order, including the authentication token as it
        // stands.
        return "SessionInfo(sessionId=" + this.sessionId + ", firstSessionId="
                + this.firstSessionId + ", sessionIndex=" + this.sessionIndex
                + ", eventTimestampUs=" + this.eventTimestampUs
                + ", dataCollectionStatus=" + this.dataCollectionStatus
                + ", firebaseInstallationId=" + this.firebaseInstallationId
                + ", firebaseAuthenticationToken=" + this.firebaseAuthenticationToken + ")";
    }
}
