/*
 * Task that tracks outstanding work in an atomic counter, lowered by one each time onTaskDone
 * runs, beside shared static operation and handler instances.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class PendingCounter extends PendingTask {
  public static final VariantOperation operation = new VariantOperation((byte) 3);
  public static final VariantHandler handler = new VariantHandler((byte) 6);
  public final AtomicInteger pendingCount = new AtomicInteger();

  @Override
  public final void onTaskDone() {
    this.pendingCount.decrementAndGet();
  }
}
