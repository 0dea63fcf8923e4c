/*
 * Stores a growable sequence of bits as a chain of nodes, each holding 64 bits in `bits` and
 * passing higher indices to the child in `next` after subtracting 64. Insert and remove shift bits
 * across node boundaries by carrying one bit between neighbouring nodes, so indices stay
 * contiguous. An object built with type 2 is used differently: `next` holds a synchronized list of
 * request runnables and `bits` counts the threads started for them.
 */
package unnamed;



import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Shared by several roles; 'type' selects which fields and methods are in use.
public final class ChainedBitSet {

    public final byte type;
    public long bits;
    public Object next;

    /**
     * Type 2 needs the list in `next` before startRequestThread runs; every other type starts with
     * an empty word and no child.
     */
    public ChainedBitSet(byte type) {
        this.type = type;
        switch (type) {
            case 2:
                this.next = Collections.synchronizedList(new ArrayList<>());
                return;
            default:
                bits = 0;
                return;
        }
    }

    public void clear(int index) {
        // With no child, the bits past this node are already zero, so there is nothing to clear.
        if (index >= 64) {
            ChainedBitSet child = (ChainedBitSet) this.next;
            if (child == null) {
                return;
            }
            child.clear(index - 64);
        } else {
            bits &= ~(1L << index);
        }
    }

    /**
     * Counts set bits at positions below index across the chain. For example, with bits 0b1011 and
     * index 3, the mask (1<<3)-1 = 0b111 keeps 0b011, giving 2. From index 64 upward, this node's
     * full count is added to the child's count.
     */
    public int countBitsBelow(int index) {
        ChainedBitSet child = (ChainedBitSet) this.next;
        if (child == null) {
            long mask = this.bits;
            if (index >= 64) {
                return Long.bitCount(mask);
            }
            return Long.bitCount(((1L << index) - 1) & mask);
        } else if (index < 64) {
            return Long.bitCount(((1L << index) - 1) & this.bits);
        } else {
            return child.countBitsBelow(index - 64) + Long.bitCount(this.bits);
        }
    }


    public void ensureChild() {
        if ((ChainedBitSet) this.next == null) {
            this.next = new ChainedBitSet((byte) 1);
        }
    }

    /**
     * Increments the counter before building the name, so the first thread is named #1. The thread
     * is a daemon, so it does not keep the JVM alive.
     */
    public void startRequestThread(ListenerRunnable request) {
        List<ListenerRunnable> threads = (List) next;
        bits += 1;
        Thread handler = new Thread(request);
        handler.setDaemon(true);
        StringBuilder name = new StringBuilder();
        name.append("NanoHttpd Request Processor (#");
        name.append(bits);
        name.append(")");
        handler.setName(name.toString());
        threads.add(request);
        handler.start();
    }

    public boolean get(int index) {
        // Reading a high index creates any missing child nodes as a side effect.
        if (index >= 64) {
            ensureChild();
            return ((ChainedBitSet) this.next).get(index - 64);
        } else {
            return (bits & (1L << index)) != 0;
        }
    }

    public void insert(int index, boolean value) {
        if (index >= 64) {
            ensureChild();
            ((ChainedBitSet) this.next).insert((index - 64), value);
            return;
        }
        // Bits below index stay in place and bits at or above it move up one. For example, with
        // index 2 and bits 0b1101, the low part 0b01 plus the high part 0b1100<<1 gives 0b11001,
        // and then bit 2 is written.
        long mask = this.bits;
        // the top bit is shifted out and carried into the next set
        boolean carry = (0x8000000000000000L & mask) != 0;
        long shiftedMask = (1L << index) - 1;
        this.bits = (mask & (~shiftedMask)) << 1 | (mask & shiftedMask);
        if (value) {
            set(index);
        } else {
            clear(index);
        }
        // The child must be shifted even when no bit was carried out, because its own bits still
        // move up one place; a zero is pushed in that case.
        if (carry || (ChainedBitSet) this.next != null) {
            ensureChild();
            ((ChainedBitSet) this.next).insert(0, carry);
        }
    }

    public boolean remove(int index) {
        if (index >= 64) {
            ensureChild();
            return ((ChainedBitSet) this.next).remove(index - 64);
        } else {
            final long mask;
            boolean wasSet;
            mask = 1L << index;
            wasSet = (bits & mask) != 0;
            bits &= (~mask);
            // After the removed bit is cleared, bit 0 of the upper part is zero, so rotateRight
            // acts as a one-place shift and leaves bit 63 empty. The child's bit 0 then fills that
            // slot.
            final long shiftedMask = mask - 1;
            bits = bits & shiftedMask | Long.rotateRight(bits & (~shiftedMask), 1);
            ChainedBitSet child = (ChainedBitSet) this.next;
            if (child != null) {
                if (child.get(0)) {
                    set(63);
                }
                ((ChainedBitSet) this.next).remove(0);
            }
            return wasSet;
        }
    }

    public void clearAll() {
        bits = 0;
        ChainedBitSet child = (ChainedBitSet) this.next;
        if (child != null) {
            child.clearAll();
        }
    }

    public void set(int index) {
        if (index >= 64) {
            ensureChild();
            ((ChainedBitSet) this.next).set(index - 64);
            return;
        }
        bits |= 1L << index;
    }

    @Override
    public String toString() {
        // Type-1 chains print the highest node first, joined by "xx". Leading zeros of each word
        // are dropped by toBinaryString.
        switch (type) {
            case 1:
                ChainedBitSet child = (ChainedBitSet) this.next;
                if (child == null) {
                    return Long.toBinaryString(bits);
                }
                return child.toString() + "xx" + Long.toBinaryString(bits);
            default:
                return super.toString();
        }
    }

}
