/*
 * Layout-change listener for a CarouselLayoutManager that posts a DeferredTask to the item view
 * whenever the view's width or height differs from its previous layout.
 */
package unnamed;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {
    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutListener(CarouselLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onLayoutChange(View itemView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // only react when the size changed
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            // Posting puts the task on the view's message queue, so it runs after this layout
            // callback returns instead of inside the layout pass.
            itemView.post(new DeferredTask(layoutManager, (byte)9));
        }
    }
}
