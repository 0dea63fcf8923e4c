/*
 * Message class that builds one shared default instance in its static initializer and registers it
 * against the class through ti3.g. The constructor sets zzf and zzh to the shared values ui3.o and
 * jk3.o rather than leaving them null. i answers requests selected by n.
 */
package unnamed;

public final class ConfigMessage extends ti3
{
    private static final ConfigMessage DEFAULT_INSTANCE;
    private int zzb;
    private int zzd;
    private int zze;
    private int zzg;
    private long zzi;
    private yi3 zzf;
    private bj3 zzh;
    
    public ConfigMessage() {
        this.zzf = ui3.o;
        this.zzh = jk3.o;
    }
    
    static {
        DEFAULT_INSTANCE = new ConfigMessage();
        ti3.g(ConfigMessage.class, ConfigMessage.DEFAULT_INSTANCE);
    }
    
    @Override
    public final Object i(final int n, final ti3 message) {
        // Dispatch on n - 1. An n of 1 returns byte 1, 3 returns a kk3 built from the default
        // instance and an Object array of strings, the verifiers and ConfigEntry.class, 4 a new
        // instance, 5 a builder over the default instance and 6 the default itself. Any other n
        // throws NullPointerException through throw null.
        switch (n - 1) {
            default: {
                throw null;
            }
            case 4: {
                return new ConfigMessageBuilder(ConfigMessage.DEFAULT_INSTANCE);
            }
            case 3: {
                return new ConfigMessage();
            }
            case 2: {
                return new kk3(ConfigMessage.DEFAULT_INSTANCE, "", new Object[] { "", "", LevelVerifier.INSTANCE, "", EnumVerifiers.TYPE, "", StateVerifier.INSTANCE, "", EnumVerifiers.MODE, "", ConfigEntry.class, "" });
            }
            case 5: {
                return ConfigMessage.DEFAULT_INSTANCE;
            }
            case 0: {
                return (byte)1;
            }
        }
    }
}
