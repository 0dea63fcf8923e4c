/*
 * Runnable that reports one fixed response code to a CameraEventListener, chosen by the event type
 * given at construction.
 */
package unnamed;

public final class ActionRunnable implements Runnable
{
  public final CameraEventListener listener;
  public final byte eventType;

  public ActionRunnable(CameraEventListener listener, byte eventType)
  {
    this.eventType = eventType;
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    // Every event type answers 8193 except type 4, which answers 8217, and type 8, which answers
    // 8194; any type above 8 falls to the default and also answers 8193.
    switch (this.eventType)
    {
      // Types 0, 3, 4, 5 and 6 skip the call when no listener is set, while the other types call
      // the listener directly.
      case 0:
        if (this.listener != null)
        {
          this.listener.onResponse((short) 8193);
        }

        return;

      case 1:
        this.listener.onResponse((short) 8193);
        return;

      case 2:
        this.listener.onResponse((short) 8193);
        return;

      case 3:
        if (this.listener != null)
        {
          this.listener.onResponse((short) 8193);
        }

        return;

      case 4:
        if (this.listener != null)
        {
          this.listener.onResponse((short) 8217);
        }

        return;

      case 5:
        if (this.listener != null)
        {
          this.listener.onResponse((short) 8193);
        }

        return;

      case 6:
        if (this.listener != null)
        {
          this.listener.onResponse((short) 8193);
        }

        return;

      case 7:
        this.listener.onResponse((short) 8193);
        return;

      case 8:
        this.listener.onResponse((short) 8194);
        return;

      default:
        this.listener.onResponse((short) 8193);
    }
  }
}
