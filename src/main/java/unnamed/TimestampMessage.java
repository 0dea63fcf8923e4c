/*
 * Message class whose static initializer builds one shared default instance and registers it
 * against the class through ti3.g. The constructor sets zzf to the shared value jk3.o rather than
 * null. i answers requests selected by n.
 */
package unnamed;

public final class TimestampMessage extends ti3
{
    private static final TimestampMessage DEFAULT_INSTANCE;
    private int zzb;
    private long zzd;
    private long zze;
    private bj3 zzf;
    
    public TimestampMessage() {
        this.zzf = jk3.o;
    }
    
    static {
        DEFAULT_INSTANCE = new TimestampMessage();
        ti3.g(TimestampMessage.class, TimestampMessage.DEFAULT_INSTANCE);
    }
    
    @Override
    public final Object i(final int n, final ti3 message) {
        // An n of 1 returns byte 1, 3 returns a kk3 built from the default instance and an array
        // ending in TimestampEntry.class, 4 a new instance, 5 a DefaultInstanceBuilder and 6 the
        // default itself. Any other n throws NullPointerException through throw null.
        switch (n - 1) {
            default: {
                throw null;
            }
            case 4: {
                return new DefaultInstanceBuilder(TimestampMessage.DEFAULT_INSTANCE);
            }
            case 3: {
                return new TimestampMessage();
            }
            case 2: {
                return new kk3(TimestampMessage.DEFAULT_INSTANCE, "", new Object[] { "", "", "", "", TimestampEntry.class });
            }
            case 5: {
                return TimestampMessage.DEFAULT_INSTANCE;
            }
            case 0: {
                return (byte)1;
            }
        }
    }
}
