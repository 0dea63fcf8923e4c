package unnamed;

import android.os.IInterface;

/**
 * The bound Play billing service.
 */
public interface BillingServiceBinder extends IInterface {
}
