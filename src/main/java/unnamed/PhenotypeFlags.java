/*
 * Builds flag state once at class load: a FlagBuilder configured with version, clock and options,
 * and a string setting named __phenotype_server_token with an empty default, which getServerToken
 * reads.
 */
package unnamed;

public abstract class PhenotypeFlags
{
  public static final Logger2 flagsHolder;
  public static final StringSetting tokenFlag;
  public static volatile String cachedToken;
  
  static
  {
    Version version = Version.VERSION_BYTES;
    int defaultValue = FlagConstants.DEFAULT_VALUE;
    Clock2 clock = Clock2.INSTANCE;
    FlagOptions flagOptions = new FlagOptions(version, true, clock);
    FlagBuilder flagBuilder = new FlagBuilder();
    flagBuilder.options = flagOptions;
    flagsHolder = new Logger2(flagBuilder, (byte)7);
    tokenFlag = new StringSetting("__phenotype_server_token", flagBuilder, "");
    cachedToken = null;
  }
  
  public static String getServerToken()
  {
    return (String)tokenFlag.get();
  }
}
