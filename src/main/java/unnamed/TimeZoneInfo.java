/*
 * Writes the local time, the zone offset and a daylight flag into the payload buffer held by
 * CameraErrorCodes. The buffer is sized in the constructor and filled by fillPayload. Each text is
 * written as a PTP string: a count byte that includes the terminating null, then two bytes per
 * character.
 */
package unnamed;

/**
 * Data of the date/time operation -28087: the local time and the zone offset as PTP strings, then
 * a daylight-saving byte.
 */
public final class TimeZoneInfo extends CameraErrorCodes {
    public final String localTime;
    public final String offset;
    public final boolean daylight;

    public TimeZoneInfo(String localTime, String offset, boolean daylight) {
        // Each string takes 1 count byte, plus 2 bytes per character, plus 2 for the null; the
        // flag takes 1 byte. Strings of 15 and 5 characters give 33 + 13 + 1 = 47, which is 2*20 +
        // 7.
        super(2 * (localTime.length() + offset.length()) + 7);
        this.localTime = localTime;
        this.offset = offset;
        this.daylight = daylight;
    }

    @Override
    public void fillPayload() {
        int pos = putPtpString(0, localTime);
        pos = putPtpString(pos, offset);
        putByte(pos, (byte) (daylight ? 1 : 0));
    }

    private int putPtpString(int pos, String value) {
        putByte(pos, (byte) (value.length() + 1));
        putString(pos + 1, value);
        // The next field starts after the count byte and after the characters plus the null, at
        // two bytes each.
        return pos + 1 + 2 * (value.length() + 1);
    }
}
