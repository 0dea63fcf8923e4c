package unnamed;

public abstract class Constants {
  /**
   * Fixed at 0 in the static block and never reassigned.
   */
  public static final int defaultValue;

  static {
    defaultValue = 0;
    // Reading the field makes sure ListenerOwnerHolder is initialized.
    ListenerOwner owner = ListenerOwnerHolder.instance;
  }
}
