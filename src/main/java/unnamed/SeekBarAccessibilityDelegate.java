/*
 * Makes a CastSeekBar appear to accessibility services as a platform SeekBar. Events and node info
 * carry the SeekBar class name, events report progress as the current item index, and scroll
 * forward and backward actions are offered only while the view is enabled.
 * performAccessibilityAction lets the base delegate handle an action first.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

public final class SeekBarAccessibilityDelegate extends View.AccessibilityDelegate {
	public final CastSeekBar seekBar;

	public SeekBarAccessibilityDelegate(CastSeekBar seekBar) {
		this.seekBar = seekBar;
	}

	@Override
	public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(view, event);
		event.setClassName(SeekBar.class.getName());
		CastSeekBar bar = seekBar;
		bar.k.getClass();
		// The item count is fixed at 1 while the index carries the progress, so progress 42 gives
		// index 42.
		event.setItemCount(1);
		event.setCurrentItemIndex(bar.getProgress());
	}

	@Override
	public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(view, info);
		info.setClassName(SeekBar.class.getName());
		if (view.isEnabled()) {
			info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
			info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
		}

	}

	@Override
	public final boolean performAccessibilityAction(View view, int action, Bundle arguments) {
		// A disabled view handles no action, matching the node info, which adds scroll actions
		// only when enabled.
		if (view.isEnabled()) {
			if (super.performAccessibilityAction(view, action, arguments)) {
				return true;
			}

			if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD || action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
				CastSeekBar bar = seekBar;
				SeekBarProgressInfo progressInfo = bar.k;
				progressInfo.getClass();
				bar.getProgress();
				progressInfo.getClass();
				return false;
			}
		}

		return false;
	}
}
