/*
 * Holds a response code, a sub-code and a debug message, and prints the code through the
 * ResponseCode table. createDefault returns a ResultBuilder preset with code 0 and an empty
 * message, not a ScanResponse.
 */
package unnamed;

public final class ScanResponse
{
    public int responseCode;
    public int subCode;
    public String debugMessage;
    
    public static ResultBuilder createDefault() {
        final ResultBuilder builder = new ResultBuilder(0);
        builder.code = 0;
        builder.message = "";
        return builder;
    }
    
    @Override
    public final String toString() {
        final int responseCode = this.responseCode;
        final int init = ResponseCodeTable.INIT;
        final LookupMap byValue = ResponseCode.BY_VALUE;
        final Integer key = responseCode;
        // A code missing from BY_VALUE prints as RESPONSE_CODE_UNSPECIFIED instead of failing. The
        // debug message is appended as it is, so a null message prints as "null".
        return "Response Code: "
                + (!byValue.containsKey(key) ? ResponseCode.RESPONSE_CODE_UNSPECIFIED : (ResponseCode) byValue.get(key)).toString()
                + ", Debug Message: " + this.debugMessage;
    }
}
