/*
 * A MemoryAccessor over sun.misc.Unsafe. Bytes and booleans go through MemoryOps helpers chosen by
 * MemoryOps.BIG_ENDIAN, and floats and doubles are stored as raw int and long bit patterns through
 * Unsafe. Every method runs the same code for mode 0 as for any other mode, so mode does not
 * change what any method does.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends MemoryAccessor {
    public final byte mode;

    public UnsafeMemoryAccessor(Unsafe unsafe, byte mode) {
        super(unsafe);
        this.mode = mode;
    }

    @Override
    public final void putByte(Object target, long offset, byte value) {
        switch (mode) {
            case 0:
                // The MemoryOps.BIG_ENDIAN flag picks the big-endian or little-endian byte writer.
                if (MemoryOps.BIG_ENDIAN) {
                    MemoryOps.putByteBigEndian(target, offset, value);
                } else {
                    MemoryOps.putByteLittleEndian(target, offset, value);
                }
                return;
            default:
                if (MemoryOps.BIG_ENDIAN) {
                    MemoryOps.putByteBigEndian(target, offset, value);
                } else {
                    MemoryOps.putByteLittleEndian(target, offset, value);
                }
                return;
        }
    }

    @Override
    public final boolean getBoolean(long limit, Object target) {
        switch (mode) {
            case 0:
                if (MemoryOps.BIG_ENDIAN) {
                    return MemoryOps.getBooleanBigEndian(limit, target);
                } else {
                    return MemoryOps.getBooleanLittleEndian(limit, target);
                }
            default:
                if (MemoryOps.BIG_ENDIAN) {
                    return MemoryOps.getBooleanBigEndian(limit, target);
                } else {
                    return MemoryOps.getBooleanLittleEndian(limit, target);
                }
        }
    }

    @Override
    public final void putBoolean(Object target, long offset, boolean value) {
        switch (mode) {
            case 0:
                // true is stored as byte 1 and false as byte 0, through the same byte writers
                // putByte uses.
                byte boolVal;
                if (value) {
                    boolVal = 1;
                } else {
                    boolVal = 0;
                }
                if (MemoryOps.BIG_ENDIAN) {
                    MemoryOps.putByteBigEndian(target, offset, boolVal);
                } else {
                    MemoryOps.putByteLittleEndian(target, offset, boolVal);
                }
                return;
            default:
                if (value) {
                    boolVal = 1;
                } else {
                    boolVal = 0;
                }
                if (MemoryOps.BIG_ENDIAN) {
                    MemoryOps.putByteBigEndian(target, offset, boolVal);
                } else {
                    MemoryOps.putByteLittleEndian(target, offset, boolVal);
                }
                return;
        }
    }

    @Override
    public final float getFloat(long offset, Object object) {
        byte mode = this.mode;
        Unsafe unsafe = this.unsafe;
        switch (mode) {
            case 0:
                // The int at offset is reinterpreted bit for bit, with no numeric conversion: the
                // bits of 1065353216 read back as 1.0f.
                return Float.intBitsToFloat(unsafe.getInt(object, offset));
            default:
                return Float.intBitsToFloat(unsafe.getInt(object, offset));
        }
    }

    @Override
    public final void putFloat(Object object, long offset, float value) {
        byte mode = this.mode;
        Unsafe unsafe = this.unsafe;
        switch (mode) {
            case 0:
                // floatToIntBits turns every NaN into the single canonical NaN, so NaN payloads
                // are not kept.
                unsafe.putInt(object, offset, Float.floatToIntBits(value));
                return;
            default:
                unsafe.putInt(object, offset, Float.floatToIntBits(value));
                return;
        }
    }

    @Override
    public final double getDouble(long offset, Object object) {
        byte mode = this.mode;
        Unsafe unsafe = this.unsafe;
        switch (mode) {
            case 0:
                // A double is read as a long at offset and reinterpreted bit for bit.
                return Double.longBitsToDouble(unsafe.getLong(object, offset));
            default:
                return Double.longBitsToDouble(unsafe.getLong(object, offset));
        }
    }

    @Override
    public final void putDouble(Object object, long offset, double value) {
        switch (mode) {
            case 0:
                // doubleToLongBits also turns every NaN into the canonical NaN before the long is
                // stored.
                unsafe.putLong(object, offset, Double.doubleToLongBits(value));
                return;
            default:
                unsafe.putLong(object, offset, Double.doubleToLongBits(value));
                return;
        }
    }
}
