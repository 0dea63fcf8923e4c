/*
 * Callback interface for scroll position updates and for scrolls that reach a limit.
 */
package unnamed;

public interface ScrollObserver 
{
	 void onScrollProgress(int scrollX, int scrollY, int clampedX,
		     int clampedY);
	 void onScrollLimit(int deltaX, int deltaY,
		      int scrollY, boolean clampedY);
}
