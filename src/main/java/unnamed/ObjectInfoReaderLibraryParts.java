/*
 * Streams a value tree as JSON text. Instances share one JsonWriter, the JsonSettings and a cache
 * array indexed by output-mode ordinal, and differ only in device, their mode. A serializer calls
 * createChild to open a structure, then one element method per field, and beginBlock to close it;
 * each element method runs writeSeparator before the value. Type discriminators travel from
 * writeTypedValue to the next createChild through the objects and handles fields. The compact flag
 * that writeSeparator sets decides how numbers are written.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.List;

// kotlinx.serialization's JSON encoder (StreamingJsonEncoder: its constructor, beginStructure,
// endStructure, element separators, encodeSerializableElement / Value, ...) moved verbatim out
// of ObjectInfoReader; they need the library's internal mode resolver, configuration and
// polymorphic discriminator state, and nothing in the app calls them. Left out of the build.
class ObjectInfoReaderLibraryParts {
    static class ObjectInfoReader {

    /**
     * Returns the instance that writes the new structure's elements and, through beginBlock, its
     * closing symbol.
     */
    public ObjectInfoReader createChild(SerialDescriptor descriptor) {
        // Writes the opening symbol of the new mode and resets first. A pending discriminator left
        // by writeTypedValue is written as the first member.
        ObjectInfoReader[] cache = (ObjectInfoReader[]) this.cache;
        // getClass() throws NullPointerException for a null descriptor before any output is
        // written.
        descriptor.getClass();
        JsonSettings context = (JsonSettings) this.context;
        // The mode is resolved before writing, so the opening symbol and the instance returned
        // below always agree.
        JsonOutputMode mode = JsonModeResolver.resolve(context, descriptor);
        JsonWriter writer = (JsonWriter) this.writer;
        writer.writeChar(mode.symbol);
        writer.first = true;
        String name = (String) this.objects;
        if (name != null) {
            String discriminator = (String) this.handles;
            // Example: after writeTypedValue with discriminator type and serial name Photo, the
            // structure opens with type, ':' and Photo before its first element.
            String value = discriminator != null ? discriminator : descriptor.getName();
            writer.indent();
            writer.writeString(name);
            writer.writeChar(':');
            writeRaw(value);
            // Cleared so only the object directly after writeTypedValue gets the discriminator.
            this.objects = null;
            this.handles = null;
        }
        // The same mode reuses this writer. Otherwise a writer cached for that mode ordinal is
        // reused, or a new one registers itself.
        if (mode == (JsonOutputMode) this.device) {
            return this;
        }
        if (cache != null) {
            ObjectInfoReader cached = cache[mode.ordinal()];
            if (cached != null) {
                return cached;
            }
        }
        return new ObjectInfoReader(writer, context, mode, cache);
    }

    public void writeValueEntry(SerialDescriptor descriptor, int elementIndex, TreeNode serializer, Object value) {
        // These getClass() calls throw NullPointerException early for a null descriptor or
        // serializer.
        descriptor.getClass();
        serializer.getClass();
        descriptor.getClass();
        serializer.getClass();
        // The separator comes first so that, for map keys, compact is set before the value is
        // written.
        writeSeparator(descriptor, elementIndex);
        // Nullable serializers receive null themselves. For the rest, null becomes the literal
        // null.
        if (serializer.getDescriptor().isNullable()) {
            writeTypedValue(serializer, value);
        } else if (value == null) {
            writeNull();
        } else {
            writeTypedValue(serializer, value);
        }
    }

    /**
     * Unlike writeValueEntry, there is no null handling here: a null v goes straight to the
     * serializer.
     */
    public void writeObjectEntry(SerialDescriptor descriptor, int index, TreeNode value, Object v) {
        descriptor.getClass();
        value.getClass();
        writeSeparator(descriptor, index);
        writeTypedValue(value, v);
    }

    public void writeTypedValue(TreeNode serializer, Object value) {
        // Only ordinal 1 can produce a discriminator, and only for descriptors of kind TYPE_ONE or
        // TYPE_TWO. Ordinals above 2 throw.
        String discriminator;
        serializer.getClass();
        // The discriminator mode is read from the shared settings on every call, not kept in this
        // instance.
        JsonCodecState state = ((JsonSettings) this.context).codecState;
        discriminator = null;
        switch (((JsonDiscriminatorMode) state.discriminatorMode).ordinal()) {
            case 0:
                discriminator = null;
                break;
            case 1:
                Object context = serializer.getDescriptor().getContext();
                if (java.util.Objects.equals(context, KnownTypes.TYPE_ONE) || java.util.Objects.equals(context, KnownTypes.TYPE_TWO)) {
                    SerialDescriptor descriptor = serializer.getDescriptor();
                    descriptor.getClass();
                    // An annotated discriminator overrides the configured one
                    discriminator = (String) state.discriminatorName;
                    for (Annotation annotation : (List<? extends Annotation>) descriptor.getAnnotations()) {
                        if (annotation instanceof JsonDiscriminator) {
                            discriminator = ((JsonDiscriminator) annotation).discriminator();
                            break;
                        }
                    }
                } else {
                    discriminator = null;
                }
                break;
            case 2:
                discriminator = null;
                break;
            default:
                // Unknown discriminator mode ordinals fail with SerializationError, so the
                // serializer is never called for that value.
                throw new SerializationError((byte) 4);
        }
        // The name and serial name are parked in objects and handles until the next createChild
        // writes them.
        if (discriminator != null) {
            String serialName = serializer.getDescriptor().getName();
            this.objects = discriminator;
            this.handles = serialName;
        }
        // The serializer writes through this instance, so its first createChild is the call that
        // emits the parked discriminator.
        serializer.write(this, value);
    }

    /**
     * Mode ordinal 1 separates unnamed elements with commas. Ordinal 3 writes only a comma and
     * space before index 1. Other ordinals outside 1 to 3 write the element name and a colon.
     */
    public void writeSeparator(SerialDescriptor descriptor, int index) {
        JsonWriter writer = (JsonWriter) this.writer;
        descriptor.getClass();
        switch (((JsonOutputMode) this.device).ordinal()) {
            case 1:
                if (!writer.first) {
                    writer.writeChar(',');
                }
                writer.indent();
                break;
            case 2:
                // Map entries alternate between keys and values
                if (!writer.first) {
                    // Even indexes are keys and odd ones values. For two entries the output runs
                    // key ':' value ',' key ':' value.
                    if (index % 2 == 0) {
                        writer.writeChar(',');
                        writer.indent();
                        // compact stays true while a key is written, so writeInt and writeLong
                        // send it through writeRaw instead of appending digits directly.
                        compact = true;
                    } else {
                        writer.writeChar(':');
                        writer.space();
                        compact = false;
                    }
                } else {
                    compact = true;
                    writer.indent();
                }
                break;
            case 3:
                // Index 0 is written compact, index 1 after ', ' in plain form, and higher indexes
                // get no separator; e.g. for 5 and 6, the 5 goes through writeRaw and the 6 is
                // appended as bare digits.
                if (index == 0) {
                    compact = true;
                }
                if (index == 1) {
                    writer.writeChar(',');
                    writer.space();
                    compact = false;
                }
                break;
            default:
                if (!writer.first) {
                    writer.writeChar(',');
                }
                writer.indent();
                DescriptorChecks.validate((JsonSettings) this.context, descriptor);
                // Only this default branch writes an element name; ordinals 1 to 3 write none.
                writeRaw(descriptor.getElementName(index));
                writer.writeChar(':');
                writer.space();
                break;
        }
    }

    public void writeInt(int value) {
        // Non-compact output appends digits straight to the sink.
        if (compact) {
            writeRaw(String.valueOf(value));
        } else {
            JsonWriter writer = (JsonWriter) this.writer;
            StringSink sink = (StringSink) writer.sink;
            // Widening to long keeps the digits, e.g. -7 prints as -7 either way.
            sink.append(String.valueOf((long) value));
        }
    }

    /**
     * Same split as writeInt: compact values go through writeRaw, others are appended as digits.
     */
    public void writeLong(long value) {
        if (this.compact) {
            writeRaw(String.valueOf(value));
        } else {
            JsonWriter writer = (JsonWriter) this.writer;
            StringSink sink = (StringSink) writer.sink;
            sink.append(String.valueOf(value));
        }
    }

    public void writeEntry(SerialDescriptor descriptor, int index, long value) {
        descriptor.getClass();
        // writeSeparator must run first, since it sets compact for this index before writeLong
        // reads it.
        writeSeparator(descriptor, index);
        writeLong(value);
    }

    /**
     * The literal goes straight to the sink, never through writeRaw, so compact has no effect on
     * null.
     */
    public void writeNull() {
        JsonWriter writer = (JsonWriter) this.writer;
        writer.getClass();
        StringSink sink = (StringSink) writer.sink;
        sink.append("null");
    }

    /**
     * Element names and compact numbers also end up here, all written through
     * JsonWriter.writeString.
     */
    public void writeRaw(String value) {
        value.getClass();
        JsonWriter writer = (JsonWriter) this.writer;
        writer.writeString(value);
    }

    public void beginBlock(SerialDescriptor descriptor) {
        descriptor.getClass();
        JsonOutputMode mode = (JsonOutputMode) this.device;
        JsonWriter writer = (JsonWriter) this.writer;
        writer.getClass();
        // Clearing first means the next sibling written by the parent gets its comma, since parent
        // and child share one JsonWriter.
        writer.first = false;
        // Writes the closing symbol of this writer's mode.
        writer.writeChar(mode.closeSymbol);
    }

    /**
     * createChild calls this with its own writer, settings and cache, so only the mode differs
     * from the creating instance.
     */
    public ObjectInfoReader(JsonWriter writer, JsonSettings context, JsonOutputMode device, ObjectInfoReader[] cache) {
        writer.getClass();
        this.writer = writer;
        this.context = context;
        this.device = device;
        this.cache = cache;
        int ordinal = device.ordinal();
        // A new instance replaces any writer already in the slot for its mode.
        if (cache != null) {
            ObjectInfoReader cachedWriter = cache[ordinal];
            if (cachedWriter != null || cachedWriter != this) {
                cache[ordinal] = this;
            }
        }
    }
    }
}
