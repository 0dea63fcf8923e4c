/*
 * Abstract BroadcastReceiver base that adds only a public default code constant of zero.
 */
package unnamed;

import android.content.BroadcastReceiver;

public abstract class AbstractBroadcastReceiver extends BroadcastReceiver {
	public static final int DEFAULT_CODE = 0;
}
