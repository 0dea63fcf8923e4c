/*
 * Gives lock-free access to fields of TaskRegistry and WaiterQueue through sun.misc.Unsafe. The
 * static initializer obtains the Unsafe instance and resolves the field offsets once, and each
 * method then reads, writes or compare-and-swaps at those offsets. readFirst and readLast detach a
 * list by swapping its head for a NULL sentinel, so each list reaches only one caller.
 */
package unnamed;

import java.security.AccessController;
import java.security.PrivilegedActionException;

import sun.misc.Unsafe;

public final class UnsafeStrategy extends ExceptionReporter {
    public static final Unsafe UNSAFE;
    public static final long firstOffset;
    public static final long lastOffset;
    public static final long stateOffset;
    public static final long threadOffset;
    public static final long nextOffset;

    static {
        // getUnsafe() throws SecurityException for callers outside the boot class path, so a
        // privileged action is tried next. If that also fails, the instance stays null and class
        // initialization fails at the offset lookups below.
        Unsafe instance = null;
        try {
            instance = Unsafe.getUnsafe();
        } catch (SecurityException e) {
            try {
                instance = (Unsafe) AccessController.doPrivileged(UnsafeProvider.action);
            } catch (PrivilegedActionException actionException) {
                ErrorLogger.error("Could not initialize intrinsics", actionException.getCause());
            }
        }
        try {
            // Offsets are resolved once here, and a missing field aborts class initialization.
            firstOffset = instance.objectFieldOffset(TaskRegistry.class.getDeclaredField(""));
            lastOffset = instance.objectFieldOffset(TaskRegistry.class.getDeclaredField(""));
            stateOffset = instance.objectFieldOffset(TaskRegistry.class.getDeclaredField(""));
            threadOffset = instance.objectFieldOffset(WaiterQueue.class.getDeclaredField(""));
            nextOffset = instance.objectFieldOffset(WaiterQueue.class.getDeclaredField(""));
            UNSAFE = instance;
        } catch (NoSuchFieldException e) {
            ControlMessage.reportError(e);
            throw null;
        }
    }

    @Override // unnamed.ExceptionReporter
    public final void putNext(WaiterQueue waiterQueue, WaiterQueue next) {
        // A plain store, without the ordering guarantees of the compare-and-swap methods below.
        UNSAFE.putObject(waiterQueue, nextOffset, next);
    }

    @Override // unnamed.ExceptionReporter
    public final void putThread(WaiterQueue waiterQueue, Thread newValue) {
        UNSAFE.putObject(waiterQueue, threadOffset, newValue);
    }

    @Override // unnamed.ExceptionReporter
    public final boolean compareAndSetState(TaskRegistry taskRegistry, Object obj, Object newValue) {
        Unsafe unsafe = UNSAFE;
        long offset = stateOffset;
        while (true) {
            if (unsafe.compareAndSwapObject(taskRegistry, offset, obj, newValue)) {
                return true;
            }
            if (unsafe.getObject(taskRegistry, offset) != obj) {
                return false;
            }
            newValue = newValue;
            obj = obj;
            offset = offset;
            unsafe = unsafe;
            taskRegistry = taskRegistry;
        }
    }

    @Override // unnamed.ExceptionReporter
    public final boolean compareAndSetFirst(TaskRegistry taskRegistry, WaiterQueue waiterQueue, WaiterQueue waiterQueue2) {
        Unsafe unsafe = UNSAFE;
        long offset = firstOffset;
        while (true) {
            if (unsafe.compareAndSwapObject(taskRegistry, offset, waiterQueue, waiterQueue2)) {
                return true;
            }
            if (unsafe.getObject(taskRegistry, offset) != waiterQueue) {
                return false;
            }
            waiterQueue2 = waiterQueue2;
            waiterQueue = waiterQueue;
            offset = offset;
            unsafe = unsafe;
            taskRegistry = taskRegistry;
        }
    }

    @Override // unnamed.ExceptionReporter
    public final boolean compareAndSetLast(TaskRegistry taskRegistry, LastNode lastNode, LastNode lastNode2) {
        Unsafe unsafe = UNSAFE;
        long offset = lastOffset;
        while (true) {
            if (unsafe.compareAndSwapObject(taskRegistry, offset, lastNode, lastNode2)) {
                return true;
            }
            if (unsafe.getObject(taskRegistry, offset) != lastNode) {
                return false;
            }
            lastNode2 = lastNode2;
            lastNode = lastNode;
            offset = offset;
            unsafe = unsafe;
            taskRegistry = taskRegistry;
        }
    }

    @Override // unnamed.ExceptionReporter
    public final WaiterQueue readFirst(TaskRegistry taskRegistry) {
        WaiterQueue waiterQueue;
        do {
            waiterQueue = taskRegistry.first;
        } while (WaiterQueue.NULL != waiterQueue && !compareAndSetFirst(taskRegistry, waiterQueue, WaiterQueue.NULL));
        return waiterQueue;
    }

    @Override // unnamed.ExceptionReporter
    public final LastNode readLast(TaskRegistry taskRegistry) {
        LastNode lastNode;
        do {
            lastNode = taskRegistry.last;
        } while (LastNode.NULL != lastNode && !compareAndSetLast(taskRegistry, lastNode, LastNode.NULL));
        return lastNode;
    }
}
