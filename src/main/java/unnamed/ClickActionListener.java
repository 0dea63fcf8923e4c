/*
 * Sends a view click to one of five behaviors chosen by actionType, casting target and argument to
 * what that branch needs, so a mismatched pair throws ClassCastException. Type 0 toggles live view
 * on a LiveViewActivity and saves the choice. Types 1 and 3 keep a single selected button among
 * several. Type 2 sends an option value to the camera. Any other type forwards the click to a
 * wrapped listener, then dismisses a bottom bar.
 */
package unnamed;

import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovik.cameraconnectcast.LiveViewActivity;

import java.util.ArrayList;

public final class ClickActionListener implements View.OnClickListener {
	public final Object target;
	public final Object argument;
	public final byte actionType;

	public ClickActionListener(Object target, Object argument, byte actionType) {
		this.actionType = actionType;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void onClick(final View v) {
		byte actionType = this.actionType;
		Object argument = this.argument;
		Object target = this.target;
		switch (actionType) {
		case 0:
			LiveViewActivity activity = (LiveViewActivity) target;
			ImageButton btnChangeLV = (ImageButton) argument;
			ArrayList sharedList = LiveViewActivity.staticItems;
			// The toggle is ignored unless a connection exists and reports connected, a camera is
			// present and liveViewLocked is false; only then is the flag flipped and saved under
			// isLiveOn.
			if (activity.connection != null && activity.connection.connected && activity.camera != null
					&& !activity.liveViewLocked) {
				activity.liveViewEnabled = !activity.liveViewEnabled;
				activity.log("btnChangeLV", "" + activity.liveViewEnabled);
				activity.preferences.edit().putBoolean("isLiveOn", activity.liveViewEnabled).apply();
				// When switching off while the camera is recording, the exposure lock is released
				// before the live view is torn down.
				if (!activity.liveViewEnabled) {
					boolean recording = activity.camera.isRecording();
					if (recording) {
						activity.camera.unlockExposure();
					}
				}

				for (int i = 0; i < 3; ++i) {
					activity.resetFrame();
				}

				// Turning on clears both frame flags before refreshLiveView is called; -16777216
				// is 0xFF000000, opaque black.
				if (activity.liveViewEnabled) {
					activity.frameReceived = false;
					activity.frameRendered = false;
					btnChangeLV.setAlpha(1.0F);
					activity.liveControls.setVisibility(View.VISIBLE);
					activity.liveImageView.setBackgroundColor(-16777216);
					activity.camera.refreshLiveView();
					activity.refreshLiveState();
				} else {
					activity.audioLevelView.resetLevels();
					btnChangeLV.setAlpha(0.5F);
					activity.liveControls.setVisibility(View.INVISIBLE);
					activity.liveImageView.setBackgroundColor(-16777216);
					activity.liveImageView.setImageBitmap(null);
					activity.stopLiveView();
					activity.overlayActive = false;
					activity.livePanel.setVisibility(View.GONE);
					activity.liveInfoPanel.setVisibility(View.GONE);
					activity.needsRefresh = true;
					activity.onLiveViewStopped();
				}

				activity.liveViewControl.setActivated(activity.liveViewEnabled);
				activity.refreshUi();
			}
			break;
		case 1:
			DrawableListHolder drawableHolder = (DrawableListHolder) target;
			BindableViewHolder holder = (DrawableViewHolder) argument;
			ImageButton button = (ImageButton) v;
			// Single selection: the clicked button is disabled to mark it chosen and the previous
			// one is re-enabled; on the first click selectedButton is null, so nothing is
			// re-enabled.
			button.setEnabled(false);
			if (drawableHolder.selectedButton != null) {
				drawableHolder.selectedButton.setEnabled(true);
			}

			drawableHolder.selectedButton = button;
			int pos = -1;

			// position of the holder within its own adapter, or -1 if it is not bound there
			pos = holder.getBindingAdapterPosition();

			drawableHolder.selectedPosition = pos;
			LiveViewActivity liveViewActivity = drawableHolder.activity;
			// Saved before the selectors are read, so the branch below can tell that filter 4 was
			// just left and its layer must go.
			final int previousFilter = liveViewActivity.currentFilter;
			liveViewActivity.currentInfoScreen = liveViewActivity.infoScreenSelector.selectedPosition;
			liveViewActivity.currentOverlay = liveViewActivity.overlaySelector.selectedPosition;
			liveViewActivity.currentFilter = liveViewActivity.filterSelector.selectedPosition;
			liveViewActivity.preferences.edit().putInt("currentFilter", liveViewActivity.currentFilter)
					.putInt("currentOverlay", liveViewActivity.currentOverlay)
					.putInt("currentInfoScreen", liveViewActivity.currentInfoScreen).apply();
			liveViewActivity.log("updateLayout", liveViewActivity.currentInfoScreen + " "
					+ liveViewActivity.currentOverlay + " " + liveViewActivity.currentFilter);
			liveViewActivity.patternOverlay.setPattern(liveViewActivity.overlayPatterns[liveViewActivity.currentOverlay]);
			liveViewActivity.refreshUi();

			// filter 4 tints the whole window red through a hardware layer
			if (liveViewActivity.currentFilter == 4) {
				Paint paint = new Paint();
				// LightingColorFilter multiplies each channel by the mul color; 0xFFFF0000 keeps
				// red and zeroes green and blue, so a pixel (200,150,100) becomes (200,0,0).
				paint.setColorFilter(new LightingColorFilter(-65536, 0));
				liveViewActivity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
			} else if (previousFilter == 4) {
				liveViewActivity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_NONE, (Paint) null);
			}
			break;
		// OptionListAdapter onClick
		case 2:
			OptionListAdapter optionAdapter = (OptionListAdapter) target;
			Integer value = (Integer) argument;
			short id = optionAdapter.propertyCode;
			LiveViewActivity liveViewActivity2 = optionAdapter.activity;
			if (liveViewActivity2.camera != null && liveViewActivity2.connection != null) {
				// The first change after awaitingFirstChange is set starts idleTimer once and
				// clears the flag, so later changes skip this.
				if (liveViewActivity2.awaitingFirstChange) {
					liveViewActivity2.idleTimer.start();
					liveViewActivity2.awaitingFirstChange = false;
					liveViewActivity2.refreshLiveState();
				}

				// Formatted once, then used both in the log and in the CallbackRouter handed to
				// setCameraValue.
				String description = liveViewActivity2.camera.formatValue(value, id);
				liveViewActivity2.log("set ".concat(optionAdapter.propertyName), description);
				liveViewActivity2.camera.setCameraValue(id, value, new CallbackRouter(optionAdapter, description, (byte) 5));
			}
			break;
		
		// ButtonListAdapter onClick
		case 3:
			ButtonListAdapter buttonListAdapter = (ButtonListAdapter) target;
			Integer value2 = (Integer) argument;
			ImageButton button2 = (ImageButton) v;
			// Same single-selection scheme as type 1, but the chosen Integer is stored and the
			// source is notified.
			button2.setEnabled(false);
			if (buttonListAdapter.selectedButton != null) {
				buttonListAdapter.selectedButton.setEnabled(true);
			}

			buttonListAdapter.selectedButton = button2;
			buttonListAdapter.selectedValue = value2;
			buttonListAdapter.source.notifySelectionChanged();
			break;
			
		// AccessibleBottomBar onClick
		default:
			AccessibleBottomBar bottomBar = (AccessibleBottomBar) target;
			((PendingIntentClickListener) argument).onClick(v);
			bottomBar.dismiss();
		}
	}
}
