/*
 * Encodes a Window by writing its startMs and endMs through the encoder context, each under a
 * field descriptor built once in the static block. The descriptors carry a ValueTag keyed by
 * DurationMarker.class, numbered 1 for start and 2 for end, in an unmodifiable map.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class TimeWindowEncoder implements h91 {
   public static final ob0 START_MS_DESCRIPTOR;
   public static final ob0 END_MS_DESCRIPTOR;
   public static final TimeWindowEncoder INSTANCE;

   static {
      ValueTag startTag = new ValueTag(1);
      INSTANCE = new TimeWindowEncoder();
      HashMap startProperties = new HashMap<>();
      startProperties.put(DurationMarker.class, startTag);
      START_MS_DESCRIPTOR = new ob0("startMs", Collections.unmodifiableMap(new HashMap<>(startProperties)));
      ValueTag endTag = new ValueTag(2);
      HashMap endProperties = new HashMap<>();
      endProperties.put(DurationMarker.class, endTag);
      END_MS_DESCRIPTOR = new ob0("endMs", Collections.unmodifiableMap(new HashMap<>(endProperties)));
   }

   public TimeWindowEncoder() {
   }

   @Override
   public final void a(Object value, Object context) throws IOException {
      // value must be a Window and context an i91, or the casts throw ClassCastException.
      Window window = (Window)value;
      i91 encoderContext = (i91)context;
      encoderContext.g(START_MS_DESCRIPTOR, window.startMs);
      encoderContext.g(END_MS_DESCRIPTOR, window.endMs);
   }
}
