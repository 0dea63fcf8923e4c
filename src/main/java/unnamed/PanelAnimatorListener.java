/*
 * Drives a tooltip through show and hide animations. In mode 0, start makes the tooltip visible,
 * and an uncancelled end marks it shown if it still has an anchor. In any other mode, an
 * uncancelled end detaches the tooltip, dismisses it through its anchor's target when an anchor
 * exists, and clears its animator.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

public final class PanelAnimatorListener implements Animator.AnimatorListener {
	
	public final byte mode;
	
	
    private final void onFinishPending(Animator animator) {

	};
	private final void onCancelPending(Animator animator) {

	};
    /**
     * Set on cancel and cleared on start. A cancelled animation still reports its end, so this
     * flag keeps that end from taking effect.
     */
    public boolean cancelled;
    public final Tooltip owner;
	@Override
    public final void onAnimationCancel(Animator animator)
    {
    
    	 switch (mode) {
         case 0: 
         {
        	 cancelled = true;
         }
         break;
         
         
         default: 
        	 cancelled = true;
         
         
    	 }
    }
	@Override
    public final void onAnimationEnd(final Animator animator)
    {
    	 switch (mode) {
         case 0: 
         {
        	 if ((owner.owner != null) && (!cancelled)) {
					owner.shown = true;
				}

         }
         break;
         
         
         default: 
        	 // A cancelled hide returns here, so owner.animator keeps its reference.
        	 if (cancelled) {
        		 return;
        	 }
        	 else
			{
				// read the anchor before detaching, detaching may clear it
				TooltipAnchor anchor = owner.owner;
				if (anchor != null)
				{
					owner.removeFromParent();
					((TooltipManager)anchor.target).dismiss();
				}
			}
        	 owner.animator = null;
    	 }
    	
    }

	@Override
    public final void onAnimationRepeat(final Animator animator)
    {
    
    	   // No mode acts on a repeat.
    	   switch (mode) {
           case 0: 
           {
        	  

           }
           break;
           
           
           default:   
        	   
      	 }
    }

	@Override
    public final void onAnimationStart(Animator animator)
    {
       
    	
    	 switch (mode) {
         case 0: 
         {
        	 owner.setVisibility(View.VISIBLE);
				cancelled = false;

         }
         break;
         
         
         default: 
			{
				
				cancelled = false;
				return;
			}
    	 }
    }

    public PanelAnimatorListener(Tooltip tooltip, byte mode)
    {
        this.mode = mode;
        owner = tooltip;
    }
}
