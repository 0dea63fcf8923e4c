/*
 * Watches touches on a view and hands the gesture over to a popup's list view once the finger
 * leaves the view's bounds. While not forwarding, ACTION_DOWN posts two delayed
 * PendingPressRunnable objects. ACTION_MOVE outside the bounds, widened by touch slop, cancels
 * both runnables and calls onForwardingStarted. After that, each event is moved from the view's
 * coordinates into the list view's and passed to forwardMotion. This continues until the list
 * stops taking events or an up or cancel arrives, and then the popup is dismissed. The forwarding
 * flag and activePointerId are shared between onTouch and the detach callback.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {

   public final View view;
   public final float touchSlop;
   public final int tapTimeout;
   public final int longPressTimeout;
   /**
    * Both pending runnables are created on the first ACTION_DOWN and reused by later presses, so
    * they can be null before any touch.
    */
   public PendingPressRunnable pendingTapRunnable;
   public PendingPressRunnable pendingLongPressRunnable;
   /**
    * Scratch buffer reused for both getLocationOnScreen calls, so forwarding does not allocate an
    * array per event.
    */
   public final int[] tmpLocation = new int[2];
   /**
    * Set at the end of every onTouch call and cleared on detach; it chooses which branch the next
    * event takes.
    */
   public boolean forwarding;
   /**
    * Pointer id taken on ACTION_DOWN; it finds the pointer index on move and is passed to
    * forwardMotion.
    */
   public int activePointerId;

   public abstract PopupWindowWrapper getPopup();

   /**
    * Called when a drag is initiated.
    *
    * @return true if forwarding the touch event was successful, false otherwise.
    */
   public abstract boolean onForwardingStarted();

   /**
    * Null checks are needed because the runnables only exist after the first ACTION_DOWN.
    */
   public final void cancelPendingRunnables() {
      if (pendingLongPressRunnable != null)
         view.removeCallbacks(pendingLongPressRunnable);
      if (pendingTapRunnable != null)
         view.removeCallbacks(pendingTapRunnable);
   }

   /**
    * Always returns true, so in onTouch the expression !dismissPopup() is false and forwarding
    * ends whenever an event is not forwarded.
    */
   public boolean dismissPopup()
   {
      final PopupWindowWrapper popup = getPopup();
      if (popup != null && popup.isShowing()) {
         popup.dismiss();
      }
      return true;
   }

   /**
    * Forwards touch events to an associated PopupWindow.
    */
   public ForwardingTouchListener(View view) {
      this.view = view;
      view.setLongClickable(true);
      view.addOnAttachStateChangeListener(this);
      ViewConfiguration viewconfiguration = ViewConfiguration.get(view.getContext ());
      touchSlop = viewconfiguration.getScaledTouchSlop();
      tapTimeout = ViewConfiguration.getTapTimeout();
      // Midpoint of the tap and long-press timeouts, e.g. a tap timeout of 100 and a long-press
      // timeout of 500 give 300.
      longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
   }

   @Override
   public final void onViewAttachedToWindow(View view) {

   }

   @Override
   public final void onViewDetachedFromWindow(View view) {
      // Resets the gesture state so a reattached view starts out not forwarding.
      forwarding = false;
      activePointerId = MotionEvent.INVALID_POINTER_ID;
      if (this.pendingTapRunnable != null)
         this.view.removeCallbacks(this.pendingTapRunnable);
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      // Kept so the event that ends forwarding still returns true from onTouch.
      final boolean wasForwarding = forwarding;
      final boolean actionHousekeepingCompletedOk;
      View view = this.view;
      if (wasForwarding) {
         boolean forwarded = false;
         final PopupWindowWrapper popup = getPopup();
         if (popup != null && popup.isShowing()) {
            final PopupListView listview = popup.getListView();
            if (listview != null && listview.isShown()) {
               // Forwards a copy without history so the caller's event is not shifted; the copy is
               // recycled after use.
               final MotionEvent copy = MotionEvent.obtainNoHistory(event);

               // Convert the event to the list view's local coordinates and forward it.
               final int[] loccoords = tmpLocation;
               view.getLocationOnScreen(loccoords);
               // Adds the view's screen origin and then subtracts the list's, e.g. view at
               // (10,200) and list at (10,50) turn a touch at (5,5) into (5,155).
               copy.offsetLocation(loccoords[0], loccoords[1]);

               listview.getLocationOnScreen(loccoords);
               copy.offsetLocation(-loccoords[0], -loccoords[1]);

               final boolean handled = listview.forwardMotion(copy, activePointerId);
               copy.recycle();
               final int action = event.getActionMasked();
               // Forwarding continues only if the list handled the event and it was not UP or
               // CANCEL; otherwise the next line dismisses the popup.
               forwarded = handled && (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
            }
         }
         // Keep forwarding while the list view takes the events, otherwise dismiss the popup
         actionHousekeepingCompletedOk = forwarded || !dismissPopup();
      }
      else {
         boolean forwardKeyDownStarted = false;

         if (view.isEnabled()) {
            final int action = event.getActionMasked();
            switch (action) {

               case MotionEvent.ACTION_DOWN:
                  activePointerId = event.getPointerId(0);
                  PendingPressRunnable pending = pendingTapRunnable;
                  if (pending == null) {
                     pending = new PendingPressRunnable(this, (byte) 0);
                     pendingTapRunnable = pending;
                  }
                  // Reposting the same runnable object means a new press reuses it rather than
                  // building another.
                  view.postDelayed(pending, tapTimeout);
                  pending = pendingLongPressRunnable;

                  if (pending == null) {
                     pending = new PendingPressRunnable(this, (byte) 1);
                     pendingLongPressRunnable = pending;
                  }
                  view.postDelayed(pending, longPressTimeout);

                  break;

               case MotionEvent.ACTION_MOVE:

                  final int activepointer = activePointerId;

                  int eventIndex = event.findPointerIndex(activepointer);

                  if (eventIndex >= 0) {
                     float x = event.getX (eventIndex);
                     float y = event.getY (eventIndex);
                     float touchSlop = this.touchSlop;
                     float ignoreAxeX = -touchSlop;
                     final int rightside = view.getRight();
                     final int leftside = view.getLeft();

                     // Local bounds widened by touchSlop on every side: with width 100 and slop 8,
                     // x from -8 up to but not including 108 stays inside, and anything outside
                     // starts forwarding.
                     if (!(x >= ignoreAxeX && y >= ignoreAxeX && x < (rightside - leftside) + touchSlop && y < (view.getBottom() - view.getTop()) + touchSlop)) {

                        cancelPendingRunnables();
                        // Stops ancestors from intercepting the rest of the drag once forwarding
                        // begins.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        final boolean fwkd = onForwardingStarted();
                        if (fwkd) {
                           forwardKeyDownStarted = true;
                        }
                     }
                  }
                  break;

               case MotionEvent.ACTION_CANCEL:

               case MotionEvent.ACTION_UP:
                  // A press that ends or is cancelled inside the bounds only cancels the pending
                  // runnables; nothing is forwarded.
                  cancelPendingRunnables();
                  break;

               default:
                  break;
            }

         }
         actionHousekeepingCompletedOk = forwardKeyDownStarted;
         // When forwarding starts, a synthetic ACTION_CANCEL at (0,0) is sent to the view itself
         // so it drops its own press handling.
         if (actionHousekeepingCompletedOk) {
            final long time = SystemClock.uptimeMillis();
            MotionEvent e = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
            view.onTouchEvent(e);
            e.recycle();
         }
      }
      forwarding = actionHousekeepingCompletedOk;
      // Returns true while forwarding and also for the event that ended it.
      return actionHousekeepingCompletedOk || wasForwarding;
   }
}
