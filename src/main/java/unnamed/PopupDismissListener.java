/*
 * Forwards a PopupWindow dismissal to its owner's onPopupDismissed.
 */
package unnamed;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
   public final PopupHost owner;

   public PopupDismissListener(PopupHost owner) {
      this.owner = owner;
   }

   @Override
   public final void onDismiss() {
      owner.onPopupDismissed();
   }
}
