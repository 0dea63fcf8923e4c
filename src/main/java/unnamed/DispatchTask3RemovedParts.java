/*
 * Runs one of three small jobs picked by kind, with target and argument cast to the types that
 * kind expects. Kind 6 applies a MaterialButton's waiting layout params after running a runnable,
 * kind 14 makes a HIGHEST-priority upload and always releases a latch, and kind 15 applies a
 * typeface. Any kind without a case leaves the switch and returns without effect.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import java.util.concurrent.CountDownLatch;

// Parts moved verbatim out of DispatchTask3: kinds 6, 14 and 15 (copied MaterialButton width-animation, datatransport upload and
// text-appearance typeface internals, on private library fields and classes the tree does not hold); nothing in the app creates
// DispatchTask3 with these kinds. Left out of the build.
final class DispatchTask3RemovedParts {
    static final class DispatchTask3 implements Runnable {
   public final byte kind;
   public final Object target;
   public final Object argument;

   @Override
   public final void run() {
      byte kind = this.kind;
      Object argument = this.argument;
      Object target = this.target;
      // Kinds 0 to 15 are listed. Any other value falls to the last branch, which casts target to
      // SonyDevice and argument to BleConnection.
      switch (kind) {
         case 6:
            // target must be the button and argument the runnable; a wrong type throws
            // ClassCastException before anything runs.
            MaterialButton btn2 = (MaterialButton)target;
            Runnable run2 = (Runnable)argument;
            int[] stateSet = MaterialButton.b0;
            // The runnable runs before any pending layout params are applied. The button always
            // requests layout, even when nothing was pending.
            run2.run();
            LinearLayout.LayoutParams layoutParams = btn2.N;
            // A null N means no layout params are waiting, and then only requestLayout follows.
            if (layoutParams != null) {
               btn2.setLayoutParams(layoutParams);
               // Cleared so the saved params are applied only once.
               btn2.N = null;
               btn2.K = -2.1474836E09F;
            }

            btn2.requestLayout();
            return;
         case 14:
            TaskHolder holder14 = (TaskHolder)target;
            CountDownLatch latch = (CountDownLatch)argument;
            // Failures are ignored; the latch is released in every case.
            try {
               SendChannel channel = holder14.channel;
               SendPriority priority = SendPriority.HIGHEST;
               // The upload receives the channel's context with its priority set to HIGHEST,
               // together with the value 1.
               SendContext context = ((SendContext)channel.context).withPriority(priority);
               SendRuntime.getInstance().uploader.upload(context, 1);
            } catch (Exception e) {
            }

            // Reached after the try, so a thread waiting on the latch is released even when the
            // upload throws an Exception.
            latch.countDown();
            return;
         case 15:
            ((TextEscaper)target).setTypeface((Typeface)argument);
            return;
      }
   }
}
}
