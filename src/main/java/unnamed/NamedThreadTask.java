/*
 * createThread branches on kind. Kinds 0 and 1 return, as a boxed boolean, whether the current
 * thread's name starts with the background or the blocking thread prefix. Any other kind calls e()
 * on the receiver, cast to OnBackPressedDispatcher, and returns the unit value.
 */
package unnamed;

public final class NamedThreadTask extends FunctionRef implements CancellableHandle {

  public final byte kind;

  public NamedThreadTask(
      int arity, Object receiver, Class owner, String name, String signature, int flags, byte kind) {
    super(arity, receiver, owner, name, signature, flags);
    this.kind = kind;
  }

  @Override
  public final Object createThread() {
    byte b = kind;
    UnitValue unit = UnitValue.instance;
    Object receiver = this.receiver;
    switch (b) {
      case 0:
        {
          ExecutorComponents components = (ExecutorComponents) receiver;
          // The getClass calls act as null checks, throwing NullPointerException for a null
          // receiver before the name is tested.
          components.getClass();
          String name = Thread.currentThread().getName();
          name.getClass();
          return StringUtils.startsWith(name, "Firebase Background Thread #");
        }
      case 1:
        {
          ExecutorComponents components = (ExecutorComponents) receiver;
          components.getClass();
          String name2 = Thread.currentThread().getName();
          name2.getClass();
          return StringUtils.startsWith(name2, "Firebase Blocking Thread #");
        }
      case 2:
        {
          ((androidx.activity.OnBackPressedDispatcher) receiver).e();
          return unit;
        }
      default:
        {
          ((androidx.activity.OnBackPressedDispatcher) receiver).e();
          return unit;
        }
    }
  }
}
