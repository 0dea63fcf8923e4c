/*
 * Holds a Status and a wearable zzea value in final fields and returns the status through
 * getStatus.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzea;

public final class WearableResult implements StatusResult2
{
	public final Status status;
	public final zzea wearableData;
	public WearableResult(Status status, 
			zzea wearableData)
	{
		 this.status = status;
		 this.wearableData = wearableData;
	}

	@Override
	public Status getStatus()
	{
		return status;
	}
}
