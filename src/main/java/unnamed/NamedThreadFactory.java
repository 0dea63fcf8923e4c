/*
 * Thread factory with two behaviours fixed by the constructor used. The no-argument form names raw
 * threads "arch_disk_io_" plus an internal counter starting at 0. The AtomicLong form wraps each
 * task in a TaskRunnable, creates the thread through the JDK default factory, and appends the
 * caller's counter to a fixed continuation-executor name.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
   public final byte kind;
   /**
    * The concrete type depends on kind: AtomicInteger for kind 0 and AtomicLong for kind 1,
    * matching the casts in newThread.
    */
   public final Number counter;

   public NamedThreadFactory(AtomicLong counter) {
      this.kind = 1;
      this.counter = counter;
   }

   public NamedThreadFactory() {
      this.kind = 0;
      this.counter = new AtomicInteger(0);
   }

   @Override
   public final Thread newThread(Runnable runnable) {
      byte kind = this.kind;
      Number counter = this.counter;
      switch(kind) {
         case 0:
            Thread diskThread = new Thread(runnable);
            StringBuilder diskName = new StringBuilder();
            diskName.append("arch_disk_io_");
            // getAndIncrement is atomic, so concurrent calls get distinct numbers: arch_disk_io_0,
            // then arch_disk_io_1, and so on.
            diskName.append(((AtomicInteger)counter).getAndIncrement());
            String diskThreadName = diskName.toString();
            diskThread.setName(diskThreadName);
            return diskThread;
         default:
            runnable = new TaskRunnable(runnable, (byte)0);
            ThreadFactory defaultFactory = Executors.defaultThreadFactory();
            Thread continuationThread = defaultFactory.newThread(runnable);
            StringBuilder continuationName = new StringBuilder();
            continuationName.append("awaitEvenIfOnMainThread task continuation executor");
            // The number follows the text with no separator, for example "...executor0".
            continuationName.append(((AtomicLong)counter).getAndIncrement());
            String continuationThreadName = continuationName.toString();
            continuationThread.setName(continuationThreadName);
            return continuationThread;
      }
   }
}
