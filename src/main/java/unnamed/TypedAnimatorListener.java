/*
 * Dispatches animator callbacks by the byte type fixed at construction: each type casts target to
 * one class and resets or advances that object's animation state. A callback with no case for the
 * type falls back to the adapter's default. The two-argument constructor accepts any type, while
 * the AnimationHost constructor always uses type 10, which forwards start, end and cancel to the
 * host.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.focus.FocusRingDrawable;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.transformation.ExpandableTransformationBehavior;

import java.lang.ref.Reference;
import java.util.ArrayList;

public final class TypedAnimatorListener extends AnimatorListenerAdapter {

    public final Object target;
    public final byte type;

    /**
     * The view argument is not stored.
     */
    public TypedAnimatorListener(AnimationHost host, View view) {
        this.type = 10;
        this.target = host;
    }

    public TypedAnimatorListener(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (type) {
            case 0 -> {
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) target;
                // Type 0 clears the same two fields on cancel and on end.
                actionBarOverlayLayout.J = null;
                actionBarOverlayLayout.t = false;
            }
            case 6 -> {
                super.onAnimationCancel(animator);
                FocusRingDrawable focusRingDrawable = (FocusRingDrawable) target;
                // Type 6 acts only on cancel: it sets the field to 1.0f and invalidates so the
                // drawable redraws.
                focusRingDrawable.u = 1.0f;
                focusRingDrawable.invalidateSelf();
            }
            case 10 -> {
                ((AnimationHost) target).onAnimationCanceled();
            }
            default -> super.onAnimationCancel(animator);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (type) {
            case 0 -> {
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) target;
                actionBarOverlayLayout.J = null;
                actionBarOverlayLayout.t = false;
            }
            case 1 -> {
                TintableDrawable tintableDrawable = (TintableDrawable) target;
                // Iterating over a copy keeps the loop unaffected if setTintList changes the
                // holder list; on end each holder's full ColorStateList is applied, while start
                // applies a single colour.
                for (Object holder : new ArrayList(tintableDrawable.tintHolders)) {
                    ColorStateList colorStateList = ((TintHolder) holder).checkBox.y;
                    if (colorStateList != null) {
                        tintableDrawable.setTintList(colorStateList);
                    }
                }
            }
            case 2 -> {
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) target;
                bottomSheetBehavior.J(5);
                Reference reference = bottomSheetBehavior.i0;
                // The view is held by reference and may be gone, so it is laid out again only
                // while still reachable; type 8 does the same for the side sheet.
                if (reference != null && reference.get() != null) {
                    ((View) bottomSheetBehavior.i0.get()).requestLayout();
                }
            }
            case 3 -> {
                DropdownController dropdownController = (DropdownController) target;
                dropdownController.prepareAnimation();
                // Type 3 chains animations: the controller is prepared before followUpAnimator
                // starts.
                dropdownController.followUpAnimator.start();
            }
            case 4 -> ((ExpandableTransformationBehavior) target).l = null;
            case 5 -> {
                SheetController sheetController = (SheetController) target;
                // Type 5 keeps currentAnimator set only while running: start stores it with
                // animState 2 and end resets it to 0; a cancel falls to the default, but Animator
                // still calls onAnimationEnd after it.
                sheetController.animState = 0;
                sheetController.currentAnimator = null;
            }
            case 7 -> {
                SlideController slideController = (SlideController) target;
                // Type 7 returns the view's translation and its offset to 0 when the slide ends.
                slideController.view.setTranslationY(0.0f);
                slideController.applyOffset(0.0f);
            }
            case 8 -> {
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                sideSheetBehavior.w(5);
                Reference reference = sideSheetBehavior.z;
                if (reference != null && reference.get() != null) {
                    ((View) sideSheetBehavior.z.get()).requestLayout();
                }
            }
            case 9 -> {
                ((AnimationCompletion) target).onComplete();
                // Removing itself keeps a reused animator from calling onComplete again.
                animator.removeListener(this);
            }
            case 10 -> {
                ((AnimationHost) target).onAnimationEnded();
            }
            default -> super.onAnimationEnd(animator);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (type) {
            case 1 -> {
                TintableDrawable tintableDrawable = (TintableDrawable) target;
                for (Object holder : new ArrayList(tintableDrawable.tintHolders)) {
                    com.google.android.material.checkbox.b checkBox = ((TintHolder) holder).checkBox;
                    ColorStateList colorStateList = checkBox.y;
                    if (colorStateList != null) {
                        // On start, the colour for the check box's state C is applied, falling
                        // back to the list's default colour.
                        tintableDrawable.setTint(colorStateList.getColorForState(checkBox.C, colorStateList.getDefaultColor()));
                    }
                }
            }
            case 5 -> {
                SheetController sheetController = (SheetController) target;
                // Calls applyVisibility(0, false) on the host before recording the running
                // animator.
                sheetController.host.applyVisibility(0, false);
                sheetController.animState = 2;
                sheetController.currentAnimator = animator;
            }
            case 10 -> {
                ((AnimationHost) target).onAnimationStarted();
            }
            default -> super.onAnimationStart(animator);
        }
    }
}
