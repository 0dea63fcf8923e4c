/*
 * Plays three separate roles keyed by a kind byte: shared per-kind constants, Android log gating
 * under a fixed tag, and a component factory that wraps an injected Executor. The static
 * parseField reads one protobuf-wire field whose tag the reader already holds and appends it to an
 * UnknownFieldSet2, recursing into groups. mutableUnknownFields supplies such a set for a message.
 * The reader's tag must be current before each parseField call, as the group loop ensures with
 * readTag().
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Executor;

public final class FieldType3 implements Registrar, ComponentFactory {
    /**
     * One shared instance per kind; there is no kind 9, and current is not set in this class.
     */
    public static final FieldType3 kind1 = new FieldType3((byte) 1);
    public static final FieldType3 kind2 = new FieldType3((byte) 2);
    public static final FieldType3 kind3 = new FieldType3((byte) 3);
    public static final FieldType3 kind4 = new FieldType3((byte) 4);
    public static final FieldType3 kind5 = new FieldType3((byte) 5);
    public static final FieldType3 kind6 = new FieldType3((byte) 6);
    public static final FieldType3 kind7 = new FieldType3((byte) 7);
    public static final FieldType3 kind8 = new FieldType3((byte) 8);
    public static final FieldType3 kind10 = new FieldType3((byte) 10);
    public static final FieldType3 kind11 = new FieldType3((byte) 11);
    public static final FieldType3 kind12 = new FieldType3((byte) 12);
    public static final FieldType3 kind13 = new FieldType3((byte) 13);
    public static final FieldType3 kind14 = new FieldType3((byte) 14);
    public static final FieldType3 kind15 = new FieldType3((byte) 15);
    public static final FieldType3 kind16 = new FieldType3((byte) 16);
    public static final FieldType3 kind17 = new FieldType3((byte) 17);
    public static final FieldType3 kind18 = new FieldType3((byte) 18);
    public static final FieldType3 kind19 = new FieldType3((byte) 19);
    public static final FieldType3 kind20 = new FieldType3((byte) 20);
    public static final FieldType3 kind21 = new FieldType3((byte) 21);
    public static final FieldType3 kind22 = new FieldType3((byte) 22);
    public static final FieldType3 kind23 = new FieldType3((byte) 23);
    public static final FieldType3 kind24 = new FieldType3((byte) 24);
    public static final FieldType3 kind25 = new FieldType3((byte) 25);
    public static final FieldType3 kind26 = new FieldType3((byte) 26);
    public static final FieldType3 kind27 = new FieldType3((byte) 27);
    public static final FieldType3 kind28 = new FieldType3((byte) 28);
    public static final FieldType3 kind29 = new FieldType3((byte) 29);
    public static FieldType3 current;

    public final byte kind;

    public FieldType3(byte kind) {
        this.kind = kind;
    }

    /**
     * EMPTY is a shared sentinel, so it is replaced by a fresh set that is stored on the message
     * before returning, and callers can add fields without touching the shared instance.
     */
    public static UnknownFieldSet2 mutableUnknownFields(Object obj) {
        LiteMessage liteMessage = (LiteMessage) obj;
        UnknownFieldSet2 unknownFieldSet2 = liteMessage.unknownFields;
        if (unknownFieldSet2 != UnknownFieldSet2.EMPTY) {
            return unknownFieldSet2;
        }
        UnknownFieldSet2 newInstance = UnknownFieldSet2.newInstance();
        liteMessage.unknownFields = newInstance;
        return newInstance;
    }

    /**
     * The low three tag bits are the wire type and the rest is the field number: tag 26 is field 3
     * with type 2 (length-delimited). Each case stores the tag rebuilt from the field number and
     * type. Returns true when a field was stored, and false at an end-group tag or after an error.
     */
    public static boolean parseField(int depth, ProtoReader protoReader, Object obj) throws IOException {
        ProtoInput protoInput = (ProtoInput) protoReader.input;
        int tag = protoReader.tag;
        int fieldNumber = tag >>> 3;
        switch (tag & 7) {
            case 0:
                protoReader.expectWireType(0);
                long readVarint64 = protoInput.readVarint64();
                ((UnknownFieldSet2) obj).addField(0 | (fieldNumber << 3), Long.valueOf(readVarint64));
                return true;
            case 1:
                protoReader.expectWireType(1);
                long readFixed64 = protoInput.readFixed64();
                ((UnknownFieldSet2) obj).addField(1 | (fieldNumber << 3), Long.valueOf(readFixed64));
                return true;
            case 2:
                ByteString readByteString = protoReader.readByteString();
                ((UnknownFieldSet2) obj).addField(2 | (fieldNumber << 3), readByteString);
                return true;
            case 3:
                UnknownFieldSet2 newInstance = UnknownFieldSet2.newInstance();
                int groupTag = fieldNumber << 3;
                int nextDepth = depth + 1;
                // Groups nest at most 100 levels deep. Inner fields are read until readTag() gives
                // Integer.MAX_VALUE or a nested call returns false at an end tag. That end tag
                // must be the start tag with type 4, e.g. 43 and then 44 for field 5.
                if (nextDepth < 100) {
                    while (protoReader.readTag() != Integer.MAX_VALUE && parseField(nextDepth, protoReader, newInstance)) {
                    }
                    if ((groupTag | 4) == protoReader.tag) {
                        // The nested set is made immutable before it is stored in the parent.
                        if (newInstance.mutable) {
                            newInstance.mutable = false;
                        }
                        ((UnknownFieldSet2) obj).addField(groupTag | 3, newInstance);
                        return true;
                    }
                    ProtocolErrors.reportError("Protocol message end-group tag did not match expected tag.");
                    return false;
                }
                ProtocolErrors.reportError("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
                return false;
            case 4:
                // An end-group tag inside a group returns false to end the caller's loop; at depth
                // 0 it has no matching start and is reported.
                if (depth != 0) {
                    return false;
                }
                ProtocolErrors.reportError("Protocol message end-group tag did not match expected tag.");
                return false;
            case 5:
                protoReader.expectWireType(5);
                int readFixed32 = protoInput.readFixed32();
                ((UnknownFieldSet2) obj).addField(5 | (fieldNumber << 3), Integer.valueOf(readFixed32));
                return true;
            default:
                ProtocolErrors.reportUnknown();
                return false;
        }
    }

    /**
     * Android levels INFO (4) and above are always logged; VERBOSE and DEBUG depend on
     * Log.isLoggable for the tag.
     */
    public boolean isLoggable(int i) {
        return 4 <= i || Log.isLoggable("FirebaseCrashlytics", i);
    }

    public void logDebug(String str) {
        if (isLoggable(3)) {
            Log.d("FirebaseCrashlytics", str, null);
        }
    }

    public void logVerbose(String str) {
        if (isLoggable(2)) {
            Log.v("FirebaseCrashlytics", str, null);
        }
    }

    public void logWarning(String str, Exception exc) {
        if (isLoggable(5)) {
            Log.w("FirebaseCrashlytics", str, exc);
        }
    }

    @Override
    public Object create(ClientSettings clientSettings) {
        // Kind 2 wraps the Executor qualified with BackgroundExecutor, and every other kind wraps
        // the one qualified with LiteExecutor. getClass() throws NullPointerException if the
        // dependency resolves to null.
        switch (this.kind) {
            case 2:
                Object obj = clientSettings.get(new Dependency(BackgroundExecutor.class, Executor.class));
                obj.getClass();
                return new ExecutorBridge((Executor) obj);
            default:
                Object obj2 = clientSettings.get(new Dependency(LiteExecutor.class, Executor.class));
                obj2.getClass();
                return new ExecutorBridge((Executor) obj2);
        }
    }
}
