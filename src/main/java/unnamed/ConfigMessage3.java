/*
 * Declares a message type whose default instance is registered through if2.m at class load; q
 * returns, per request number, what the base class asks for.
 */
package unnamed;

public final class ConfigMessage3 extends if2 {
  private static volatile rg2 PARSER;
  private static final ConfigMessage3 DEFAULT_INSTANCE = new ConfigMessage3();
  private int bitField0;
  private ne2 payload = ne2.l;
  private ConfigPolicy policy;
  private rf2 flags = jf2.o;
  private String name = "";
  private wf2 itemsA = ug2.o;
  private wf2 itemsB = itemsA;
  private boolean locked;
  private boolean enabled;
  private boolean verified;
  private ConfigOptions config;

  static {
    // Static initializers run in textual order, so DEFAULT_INSTANCE already exists here.
    if2.m(ConfigMessage3.class, DEFAULT_INSTANCE);
  }

  public static ConfigMessage3 getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object q(int method) {
    // Numbers shift down by one: 1 gives the byte 1, 3 to 7 reach the cases below, and 2 or any
    // other number reaches throw null, which raises a NullPointerException.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2: {
        Object[] objects = new Object[] {"", "", "", "", "", "", "", ae2.b, "", "", "", ""};
        return new vg2(DEFAULT_INSTANCE,
            "",
            objects);
      }
      case 3:
        return new ConfigMessage3();
      case 4:
        return new ConfigBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      case 6: {
        // Double-checked locking on the volatile PARSER keeps racing threads from each creating an
        // hf2.
        rg2 parser = PARSER;
        if (parser == null) {
          synchronized (ConfigMessage3.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new hf2(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      default:
        throw null;
    }
  }
}
