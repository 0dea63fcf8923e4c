/*
 * Wraps a TextView in a y80 and forwards text-view hooks to it; while m80.k is null,
 * transformation and filter calls hand back their argument and A does nothing.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

public final class z80 extends xq {
   public final y80 k;

   public z80(TextView view) {
      this.k = new y80(view);
   }

   // each call is only delegated once the shared instance exists
   @Override
   public final void A(boolean allCaps) {
      if(m80.k != null) {
         this.k.A(allCaps);
      }

   }

   @Override
   public final void B(boolean enabled) {
      if(m80.k != null) {
         this.k.B(enabled);
      } else {
         // With no shared instance the flag is still stored on the delegate's field m, which r
         // reports either way.
         this.k.m = enabled;
      }

   }

   @Override
   public final TransformationMethod H(TransformationMethod method) {
      TransformationMethod result = method;
      if(m80.k != null) {
         result = this.k.H(method);
      }

      return result;
   }

   @Override
   public final InputFilter[] k(InputFilter[] filters) {
      InputFilter[] result = filters;
      if(m80.k != null) {
         result = this.k.k(filters);
      }

      return result;
   }

   @Override
   public final boolean r() {
      return this.k.m;
   }
}
