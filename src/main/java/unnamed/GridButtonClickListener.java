/*
 * Click handler for one grid image button that calls one of four GridActivity toggle methods,
 * passing along the preferences, the button and its group index.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;

import com.ralrovik.cameraconnectcast.GridActivity;

public final class GridButtonClickListener implements View.OnClickListener
{
  public final GridActivity activity;
  public final int groupIndex;
  public final byte filterType;
  public final ImageButton button;
  public final SharedPreferences preferences;

  public GridButtonClickListener(GridActivity activity, SharedPreferences preferences, ImageButton button, int groupIndex, byte filterType)
  {
    this.filterType = filterType;
    this.activity = activity;
    this.preferences = preferences;
    this.button = button;
    this.groupIndex = groupIndex;
  }

  @Override
  public final void onClick(View view)
  {
    // filterType 0 selects the JPG toggle, 1 the RAW toggle and 2 the video toggle; every other
    // value falls to the lock toggle, so an unexpected type behaves as the lock filter.
    switch (this.filterType)
    {
      case 0:
        this.activity.toggleJpgFilter(this.preferences, this.button, this.groupIndex);
        return;

      case 1:
        this.activity.toggleRawFilter(this.preferences, this.button, this.groupIndex);
        return;

      case 2:
        this.activity.toggleVidFilter(this.preferences, this.button, this.groupIndex);
        return;

      default:
        this.activity.toggleLockFilter(this.preferences, this.button, this.groupIndex);
    }
  }
}
