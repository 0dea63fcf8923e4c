/*
 * Runnable that performs one view action chosen by a byte code. The codes cover sliding a view in
 * or out vertically, hiding it, running a fade driven by ImageFadeListener, or showing the soft
 * keyboard. Action 3 schedules action 1 as its end action, so a slide-out finishes by hiding the
 * view and resetting its offset.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.ralrovik.cameraconnectcast.GridActivity;

public final class ViewAnimationTask implements Runnable {
    public final byte action;
    public final View view;

    public ViewAnimationTask(View view, byte action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        byte action = this.action;
        View view = this.view;
        switch (action) {
            case 0:
                GridLogger logger = GridActivity.resultHolder;
                view.setVisibility(View.VISIBLE);
                // Starts the view one full height below its laid-out spot, then animates it up to
                // 0 over 300 ms.
                view.setTranslationY(view.getHeight());
                view.animate()
                        .translationY(0f)
                        .setDuration(300)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                break;
            case 1:
                GridLogger logger2 = GridActivity.resultHolder;
                // Value 8 is View.GONE. Zeroing translationY afterward lets a later action 0 start
                // from a clean offset.
                view.setVisibility(8);
                view.setTranslationY(0f);
                break;
            case 2:
                GridLogger logger3 = GridActivity.resultHolder;
                // Animates a fraction from 0 to 1 over 250 ms and reports each frame to an
                // ImageFadeListener of kind 2.
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0F);
                animator.addUpdateListener(new ImageFadeListener(view, (byte) 2));
                animator.setDuration(250);
                animator.start();
                break;
            case 3:
                GridLogger logger4 = GridActivity.resultHolder;
                view.animate()
                        .translationY(view.getHeight())
                        .setDuration(300)
                        .setInterpolator(new AccelerateInterpolator())
                        .withEndAction(new ViewAnimationTask(view, (byte) 1))
                        .start();
                break;
            case 4:
                // Unlike action 1, this leaves translationY unchanged.
                view.setVisibility(View.GONE);
                break;
            case 5:
                // Looks the manager up by its service name string and requests the keyboard with
                // flags 0.
                InputMethodManager manager2 = (InputMethodManager) view.getContext().getSystemService("input_method");
                manager2.showSoftInput(view, 0);
                break;
            default:
                // Looks the manager up by class and passes flag 1,
                // InputMethodManager.SHOW_IMPLICIT.
                InputMethodManager inputMethodManager = view.getContext().getSystemService(InputMethodManager.class);
                inputMethodManager.showSoftInput(view, 1);
                break;
        }
    }
}
