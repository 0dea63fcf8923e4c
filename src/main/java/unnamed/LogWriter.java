/*
 * Holds one value of five kinds in a shared value field, with valueCase recording which: 1 long, 2
 * boolean, 3 double, 4 String, 5 bytes, and 0 none. Each setter replaces the previous value and
 * case. Each getter returns its value only when the case matches and otherwise returns a default.
 * A separate name field sets bit 1 of bitField0 when assigned.
 */
package unnamed;

public final class LogWriter extends if2 {

  private static volatile rg2 PARSER;
  private static final LogWriter DEFAULT_INSTANCE = new LogWriter();

  private int valueCase = 0;

  private Object value;
  public final int getValueCaseNumber() {
    // Maps the stored case to a number: 1 to 5 stay the same, 0 (nothing set) gives 6, and any
    // other value gives 0.
    switch (valueCase) {
      case 1: return 1;
      case 2: return 2;
      case 3: return 3;
      case 4: return 4;
      case 5: return 5;
      case 0: return 6;
      default: return 0;
    }
  }


  public final boolean getBooleanValue() {
    // After setLongValue(5), valueCase is 1, so this returns false rather than failing the cast.
    if (valueCase == 2) {
      return (Boolean) value;
    }
    return false;
  }
  public final void setBooleanValue(boolean value) {
    valueCase = 2;
    this.value = value;
  }


  public final long getLongValue() {
    if (valueCase == 1) {
      return (Long) value;
    }
    return 0L;
  }
  public final void setLongValue(long value) {
    valueCase = 1;
    this.value = value;
  }


  public final double getDoubleValue() {
    if (valueCase == 3) {
      return (Double) value;
    }
    return 0D;
  }
  public final void setDoubleValue(double value) {
    valueCase = 3;
    this.value = value;
  }
  public final String getStringValue() {
    if (valueCase == 4) {
      return (String) value;
    }
    return "";
  }
  public final void setStringValue(String value) {
    // getClass() throws NullPointerException on null before any field changes, so a null argument
    // leaves the old value in place.
    value.getClass();
    valueCase = 4;
    this.value = value;
  }




  public final ne2 getBytesValue() {
    if (valueCase == 5) {
      return (ne2) value;
    }
    return ne2.l;
  }
  public final void setBytesValue(me2 value) {
    value.getClass();
    valueCase = 5;
    this.value = value;
  }


  private int bitField0;
  private String name = "";
  public final String getName() {
    return name;
  }
  public final void setName(String value) {
    value.getClass();
    // Bit 1 of bitField0 records that a name was set.
    bitField0 |= 1;
    name = value;
  }

  public static ServiceLogger newBuilder() {
    return (ServiceLogger) DEFAULT_INSTANCE.h();
  }

  public static LogWriter getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  static {
    if2.m(LogWriter.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object q(int method) {
    // Uses the same numbering as ConfigMessage3.q, except that 5 yields a ServiceLogger.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2: {
        Object[] objects = {"", "", "", ""};
        return new vg2(DEFAULT_INSTANCE,
            "",
            objects);
      }
      case 3:
        return new LogWriter();
      case 4:
        return new ServiceLogger(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      case 6: {
        rg2 parser = PARSER;
        if (parser == null) {
          synchronized (LogWriter.class) {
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
