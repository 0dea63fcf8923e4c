/*
 * Function object whose mode selects one of four conversions. Mode 0 maps a context to a cached
 * version token. Mode 1 maps a context to an empty string. Mode 2 maps a flag configuration to a
 * Request message built from its flags and metadata. Mode 3 turns an error with one specific code
 * into a FetchResponse stamped with the current time and rethrows any other error. The four static
 * instances cover one mode each.
 */
package unnamed;

import android.content.Context;

public final class MeasurementMapper implements MappingFunction {
   public static final MeasurementMapper ANALYTICS_ORIGIN = new MeasurementMapper((byte)0);
   public static final MeasurementMapper CONFIG_ORIGIN = new MeasurementMapper((byte)3);
   public static final MeasurementMapper EMPTY_ORIGIN = new MeasurementMapper((byte)1);
   public static final MeasurementMapper FLAGS_ORIGIN = new MeasurementMapper((byte)2);
   public final byte mode;

   public MeasurementMapper(byte mode) {
      this.mode = mode;
   }

   @Override
   public final Object apply(Object value) {
      switch (this.mode) {
         case 0: {
            Context context = (Context)value;
            // The cache is re-read under the class lock, so a token stored by another thread while
            // this one waited is reused instead of looked up again. The lookup repeats only while
            // the cache holds null.
            String token = PhenotypeFlags.cachedToken;
            if (token == null) {
               synchronized (PhenotypeFlags.class) {
                  token = PhenotypeFlags.cachedToken;
                  if (token == null) {
                     token = PackageVersions.lookup(context, "com.google.android.gms.measurement");
                     PhenotypeFlags.cachedToken = token;
                  }
               }
            }

            return token;
         }
         case 1: {
            Context context = (Context)value;
            ConfigHolder holder = ConfigManager.holder;
            return "";
         }
         case 2: {
            FlagConfig config = (FlagConfig)value;
            LoggerBase builder = Request.newBuilder();
            Request request;
            // A null configuration yields a request with nothing set.
            if (config == null) {
               request = (Request)builder.build();
            } else {
               for (LogWriter flag : (Iterable<LogWriter>)config.getFlags()) {
                  LoggerBase flagBuilder = FlagEntry.newBuilder();
                  String flagName = flag.getName();
                  // Every write to a builder's message in this method is preceded by ensureMutable
                  // on that builder.
                  flagBuilder.ensureMutable();
                  ((FlagEntry)flagBuilder.message).setName(flagName);
                  int type = flag.getValueType();
                  // Value types are 1-based: 1 long, 2 boolean, 3 double, 4 string, 5 bytes; for
                  // example, type 3 reaches case 2 and sets a double. Any other type logs an error
                  // and returns null for the whole request, dropping the entries already added.
                  switch (type - 1) {
                     case 0:
                        long longValue = flag.getLongValue();
                        flagBuilder.ensureMutable();
                        ((FlagEntry)flagBuilder.message).setLongValue(longValue);
                        break;
                     case 1:
                        boolean boolValue = flag.getBoolValue();
                        flagBuilder.ensureMutable();
                        ((FlagEntry)flagBuilder.message).setBoolValue(boolValue);
                        break;
                     case 2:
                        double doubleValue = flag.getDoubleValue();
                        flagBuilder.ensureMutable();
                        ((FlagEntry)flagBuilder.message).setDoubleValue(doubleValue);
                        break;
                     case 3:
                        String stringValue = flag.getStringValue();
                        flagBuilder.ensureMutable();
                        ((FlagEntry)flagBuilder.message).setStringValue(stringValue);
                        break;
                     case 4:
                        ByteString bytesValue = flag.getBytesValue();
                        flagBuilder.ensureMutable();
                        ((FlagEntry)flagBuilder.message).setBytesValue(bytesValue);
                        break;
                     default:
                        Errors.logError("No known flag type");
                        return null;
                  }

                  FlagEntry entry = (FlagEntry)flagBuilder.build();
                  builder.ensureMutable();
                  ((Request)builder.message).addFlag(entry);
               }

               String name = config.getName();
               builder.ensureMutable();
               ((Request)builder.message).setName(name);
               String token = config.getToken();
               builder.ensureMutable();
               ((Request)builder.message).setToken(token);
               long timestamp = config.getTimestamp();
               builder.ensureMutable();
               ((Request)builder.message).setTimestamp(timestamp);
               // The experiment token is copied only when the configuration reports one.
               if (config.hasExperimentToken()) {
                  ByteString experimentToken = config.getExperimentToken();
                  builder.ensureMutable();
                  ((Request)builder.message).setExperimentToken(experimentToken);
               }

               request = (Request)builder.build();
            }

            return request;
         }
         default: {
            ResponseCode error = (ResponseCode)value;
            // Only code 29514 is turned into a response whose status carries the current time in
            // milliseconds; any other code rethrows the same ResponseCode.
            if (error.code == 29514) {
               LoggerBase responseBuilder = FetchResponse.newBuilder();
               LoggerBase statusBuilder = FetchStatus.newBuilder();
               long now = System.currentTimeMillis();
               statusBuilder.ensureMutable();
               ((FetchStatus)statusBuilder.message).setTimestamp(now);
               responseBuilder.ensureMutable();
               ((FetchResponse)responseBuilder.message).setStatus((FetchStatus)statusBuilder.build());
               return (FetchResponse)responseBuilder.build();
            } else {
               throw error;
            }
         }
      }
   }
}
