/*
 * Converts preference maps to and from a PreferencesProto message, and also answers type and
 * executor lookups through the other interfaces it implements. readFrom parses a stream into the
 * proto, turns each typed PreferenceValue into a Java value under a PreferenceKey, and returns a
 * PreferencesMap over an insertion-ordered copy. writeTo does the reverse: it builds one
 * PreferenceValue per entry into a single proto builder, then streams the built message through an
 * OutputBuffer. The class has no instance fields, so all the INSTANCE_n constants behave
 * identically.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class PreferencesSerializer implements ComponentFactory, Serializer, ServiceLookup, ClassChecker {

    /**
     * Twenty-nine separate instances of a class with no instance state; any of them gives the same
     * results for every method.
     */
    public static final PreferencesSerializer INSTANCE_1 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_2 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_3 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_4 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_5 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_6 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_7 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_8 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_9 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_10 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_11 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_12 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_13 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_14 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_15 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_16 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_17 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_18 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_19 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_20 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_21 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_22 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_23 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_24 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_25 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_26 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_27 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_28 = new PreferencesSerializer();
    public static final PreferencesSerializer INSTANCE_29 = new PreferencesSerializer();

    @Override
    public Object create() {
        return new PreferencesMap(true);
    }

    @Override
    public MessageInfo messageInfoFor(Class type) {
        if (MessageLite.class.isAssignableFrom(type)) {
            try {
                return (MessageInfo) MessageLite.infoFor(type.asSubclass(MessageLite.class)).buildInfo(3);
            } catch (Exception e) {
                ErrorLogger.log("Unable to get message info for " + type.getName(), e);
                return null;
            }
        }
        Errors.warn("Unsupported message type: " + type.getName());
        return null;
    }

    @Override
    public RawMessageInfo provideFor(Class type) {
        if (GeneratedMessage.class.isAssignableFrom(type)) {
            try {
                return (RawMessageInfo) GeneratedMessage.infoFor(type.asSubclass(GeneratedMessage.class)).buildInfo(3);
            } catch (Exception e) {
                ErrorLogger.log("Unable to get message info for " + type.getName(), e);
                return null;
            }
        }
        Errors.warn("Unsupported message type: " + type.getName());
        return null;
    }

    @Override
    public Object readFrom(FileInputStream input) {
        try {
            PreferencesProto proto;
            try {
                proto = PreferencesProto.parseFrom(input);
            } catch (ProtoParseException e) {
                throw new CorruptionException("Unable to parse preferences proto.", e);
            }

            PreferenceExtension[] extensions = new PreferenceExtension[0];
            PreferencesMap prefs = new PreferencesMap(false);
            PreferenceExtension[] copied = Arrays.copyOf(extensions, 0);
            prefs.freeze();
            if (copied.length > 0) {
                PreferenceExtension first = copied[0];
                throw null;
            }

            Set<Map.Entry<String, PreferenceValue>> entries = proto.getPreferencesMap().entrySet();

            Iterator<Map.Entry<String, PreferenceValue>> it = entries.iterator();
            String key;
            PreferenceValue value;
            while (it.hasNext()) {
                Map.Entry<String, PreferenceValue> entry = it.next();
                key = entry.getKey();
                value = entry.getValue();

                // Value case 0 maps straight to -1 without consulting the lookup table, so an
                // entry with no value fails with the "Value case is null." error. Any other case
                // goes through ValueCaseSwitch.map, and each branch from 1 to 8 reads the matching
                // getter. Mapped results outside -1 to 9 fall to the default and throw
                // MessageException2.
                int valueCase = value.getValueCase();
                switch (valueCase == 0 ? -1 : ValueCaseSwitch.map[EnumOrdinals.ordinal(valueCase)]) {
                    case -1:
                        throw new CorruptionException("Value case is null.", null);
                    case 1:
                        prefs.put(new PreferenceKey(key), value.getBoolean());
                        break;
                    case 2:
                        prefs.put(new PreferenceKey(key), value.getFloat());
                        break;
                    case 3:
                        prefs.put(new PreferenceKey(key), value.getDouble());
                        break;
                    case 4:
                        prefs.put(new PreferenceKey(key), value.getInt());
                        break;
                    case 5:
                        prefs.put(new PreferenceKey(key), value.getLong());
                        break;
                    case 6:
                        prefs.put(new PreferenceKey(key), value.getString());
                        break;
                    case 7:
                        // String sets are stored as encoded bytes and are decoded back into a set
                        // by StringSetCodec.
                        prefs.put(new PreferenceKey(key), StringSetCodec.decode(value.getStringSet().getBytes()));
                        break;
                    case 8: {
                        ByteString2 bytes = value.getBytes();
                        int size = bytes.size();
                        byte[] data;
                        // An empty payload reuses the shared ByteArrays.EMPTY array instead of
                        // allocating. Otherwise all size bytes are copied into a new array; a
                        // 5-byte value gives a fresh byte[5].
                        if (size == 0) {
                            data = ByteArrays.EMPTY;
                        } else {
                            data = new byte[size];
                            bytes.copyTo(size, data);
                        }
                        prefs.put(new PreferenceKey(key), data);
                        break;
                    }
                    case 9:
                        throw new CorruptionException("Value not set.", null);
                    default:
                        throw new MessageException2((byte) 4);
                }
            }

            // The result wraps an insertion-ordered LinkedHashMap copy, so later changes to prefs
            // do not reach it, and iteration follows the order the entries were added.
            Map<PreferenceKey, Object> map = prefs.asMap();
            LinkedHashMap<PreferenceKey, Object> copy = new LinkedHashMap<>(map);
            return new PreferencesMap(copy, true);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public void writeTo(Object source, OutputSink output) throws IOException {
        PreferencesMap prefs = (PreferencesMap) source;
        Map<PreferenceKey, Object> map = prefs.asMap();

        MessageBuilder builder = PreferencesProto.newBuilder();
        Set<Map.Entry<PreferenceKey, Object>> entries = map.entrySet();
        Iterator<Map.Entry<PreferenceKey, Object>> it = entries.iterator();

        while (it.hasNext()) {
            Map.Entry<PreferenceKey, Object> entry = it.next();
            PreferenceKey key = entry.getKey();
            Object value = entry.getValue();

            String name = key.name;
            PreferenceValue pv;

            // Every branch repeats one pattern: a fresh value builder, prepareBuilder, one typed
            // field set on vb.instance, then build, so each PreferenceValue carries a single case.
            // Numbers are read through Number with the matching primitive, so a Float stays float
            // and a Long stays long.
            if (value instanceof Boolean) {
                MessageBuilder vb = PreferenceValue.newBuilder();
                boolean bValue = (Boolean) value;
                vb.prepareBuilder();
                PreferenceValue v = (PreferenceValue) vb.instance;
                v.setBoolean(bValue);
                pv = (PreferenceValue) vb.build();
            } else if (value instanceof Float) {
                MessageBuilder vb = PreferenceValue.newBuilder();
                float fValue = ((Number) value).floatValue();
                vb.prepareBuilder();
                PreferenceValue v = (PreferenceValue) vb.instance;
                v.setFloat(fValue);
                pv = (PreferenceValue) vb.build();
            } else if (value instanceof Double) {
                MessageBuilder vb = PreferenceValue.newBuilder();
                double dValue = ((Number) value).doubleValue();
                vb.prepareBuilder();
                PreferenceValue v = (PreferenceValue) vb.instance;
                v.setDouble(dValue);
                pv = (PreferenceValue) vb.build();
            } else if (value instanceof Integer) {
                MessageBuilder vb = PreferenceValue.newBuilder();
                int iValue = ((Number) value).intValue();
                vb.prepareBuilder();
                PreferenceValue v = (PreferenceValue) vb.instance;
                v.setInt(iValue);
                pv = (PreferenceValue) vb.build();
            } else if (value instanceof Long) {
                MessageBuilder vb = PreferenceValue.newBuilder();
                long lValue = ((Number) value).longValue();
                vb.prepareBuilder();
                PreferenceValue v = (PreferenceValue) vb.instance;
                v.setLong(lValue);
                pv = (PreferenceValue) vb.build();
            } else if (value instanceof String) {
                MessageBuilder vb = PreferenceValue.newBuilder();
                String sValue = (String) value;
                vb.prepareBuilder();
                PreferenceValue v = (PreferenceValue) vb.instance;
                v.setString(sValue);
                pv = (PreferenceValue) vb.build();
            } else if (value instanceof Set) {
                MessageBuilder vb = PreferenceValue.newBuilder();
                MessageBuilder setBuilder = StringSet.newBuilder();
                Set<String> strings = (Set<String>) value;
                setBuilder.prepareBuilder();
                StringSet ss = (StringSet) setBuilder.instance;
                ss.addAllStrings(strings);
                vb.prepareBuilder();
                PreferenceValue v = (PreferenceValue) vb.instance;
                v.setStringSet((StringSet) setBuilder.build());
                pv = (PreferenceValue) vb.build();
            } else if (value instanceof byte[]) {
                MessageBuilder vb = PreferenceValue.newBuilder();
                byte[] bytesValue = (byte[]) value;
                // The whole array, from offset 0 through its length, becomes the bytes field.
                ByteString2 bs = ByteString2.copyFrom(bytesValue, 0, bytesValue.length);
                vb.prepareBuilder();
                PreferenceValue v = (PreferenceValue) vb.instance;
                v.setBytes(bs);
                pv = (PreferenceValue) vb.build();
            } else {
                // An unsupported type is reported and the method returns, so the remaining entries
                // are skipped and no output is produced.
                Errors.report("PreferencesSerializer does not support type: " + value.getClass().getName());
                return;
            }

            // Entries accumulate in the builder's mutable map keyed by name, so two keys with the
            // same name leave only the last value.
            builder.prepareBuilder();
            PreferencesProto proto = (PreferencesProto) builder.instance;
            Map<String, PreferenceValue> preferencesMap = proto.getMutablePreferencesMap();
            preferencesMap.put(name, pv);
        }

        SerializableMessage msg = (PreferencesProto) builder.build();

        int size = msg.size(null);
        Logger logger = OutputBuffer.LOGGER;
        // The buffer is the message size capped at 4096: a 10,000-byte message gets a 4096-byte
        // buffer, and a 300-byte message gets a 300-byte one.
        int bufferSize = size > 4096 ? 4096 : size;
        OutputBuffer buffer = new OutputBuffer(output, bufferSize);

        msg.writeTo(buffer);
        // Bytes still held in the buffer are flushed so the whole message reaches output; an empty
        // buffer needs no flush.
        if (buffer.position > 0) {
            buffer.flush();
        }
    }

    @Override
    public Object get(ClientSettings settings) {
        TypeKey key = new TypeKey(ExecutorQualifier.class, Executor.class);
        Object executor = settings.get(key);
        return new ExecutorBridge((Executor) executor);
    }

    @Override
    public boolean supports(Class type) {
        return GeneratedMessage.class.isAssignableFrom(type);
    }

    @Override
    public boolean isMessageType(Class type) {
        return MessageLite.class.isAssignableFrom(type);
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
