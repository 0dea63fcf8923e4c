/*
 * Sends one billing request over the connection's current binder and always answers with a Bundle,
 * never an exception. The binder is read under the connection's lock. If no binder is set, the
 * result is an error bundle with code 107. Otherwise the request is forwarded with this app's
 * package name. Failures become error bundles with code 5, plus log details when any are
 * available.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.DeadObjectException;

import com.android.billingclient.api.BillingResult;

import java.util.concurrent.Callable;

public final class BillingServiceCall implements Callable {
    public final int apiVersion;
    public final Bundle extras;
    public final String packageType;
    public final BillingConnection service;
    public final String sku;

    public BillingServiceCall(BillingConnection service, int apiVersion, String packageType, String sku, QrDetector consumer, Bundle extras) {
        this.service = service;
        this.apiVersion = apiVersion;
        this.packageType = packageType;
        this.sku = sku;
        this.extras = extras;
    }

    @Override
    public final Object call() {
        BillingConnection service = this.service;
        int apiVersion = this.apiVersion;
        String packageType = this.packageType;
        String sku = this.sku;
        Bundle extras = this.extras;
        BaseBundle bundle;
        try {
            BillingServiceBinder binder;
            // The binder is copied out under the lock so that one consistent reference is used for
            // the whole call.
            synchronized (service.lock) {
                binder = service.binder;
            }
            // With no bound service there is nothing to call, so this case is reported as
            // disconnected rather than failing.
            if (binder == null) {
                return ResponseBundles.errorBundle(107, BillingResults.SERVICE_DISCONNECTED);
            }
            String packageName = service.context.getPackageName();
            return ((BillingServiceProxy) binder).requestWithExtras(apiVersion, packageName, packageType, sku, extras);
        } catch (DeadObjectException e) {
            BillingResult result = BillingResults.SERVICE_DISCONNECTED;
            String details = BillingLogger.getLogDetails(e);
            bundle = ResponseBundles.errorBundle(5, result);
            // The details key is added only when the logger produced text, so callers must treat
            // it as optional.
            if (details != null) {
                bundle.putString("ADDITIONAL_LOG_DETAILS", details);
            }
        } catch (Exception e) {
            BillingResult result = BillingResults.INTERNAL_ERROR;
            String details = BillingLogger.getLogDetails(e);
            bundle = ResponseBundles.errorBundle(5, result);
            if (details != null) {
                bundle.putString("ADDITIONAL_LOG_DETAILS", details);
            }
        }
        return bundle;
    }
}
