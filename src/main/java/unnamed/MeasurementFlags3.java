/*
 * Declares one flag when the class loads, reading the shared FlagSource and defaulting to 203600.
 */
package unnamed;

public final class MeasurementFlags3 {
   public static final Flag STORAGE_CONSENT_SUPPORT_VERSION;

   static {
      FlagSource source = (FlagSource) FlagSourceHolder.instance.source;
      STORAGE_CONSENT_SUPPORT_VERSION = new Flag("measurement.service.storage_consent_support_version", source, 203600L);
   }
}
