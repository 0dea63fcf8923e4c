/*
 * A lambda body whose state byte picks one of three jobs, run by invokeSuspend with its single
 * argument. State 1 checks dq0.d against the string argument and a File receiver's name; on a
 * match it offers unit to a JobCompletionHandler, and passes a JsonConsumer to ns0.G when the
 * offer returns a FailedResult. State 0 moves either the Throwable passed in or a finished
 * DeferredJob's outcome into a FutureCompleter. Any other state calls a completion callback,
 * closes an actor's channel and drains it, failing each queued update's ack.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.CancellationException;

import sun.misc.Unsafe;

public final class SuspendContinuation2 extends ArityFunction implements DataMigrationHandler
{
    public final byte      state;
    public final Object    receiver;
    public final Object    data;

    public SuspendContinuation2(final Object receiver, final Object data, final byte state) {
        super(1);
        this.state = state;
        this.receiver = receiver;
        this.data = data;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        try {
            final e32 unit = e32.a;
            switch (state) {
            case 1: {
                if (dq0.d((String)o, ((File)receiver).getName())) {
                    final JobCompletionHandler handler;
                    handler = (JobCompletionHandler) this.data;
                    final Object offered = handler.offer(unit);
                    // The offer's result only picks the branch; a FailedResult sends the work
                    // through a JsonConsumer built on the same handler instead.
                    if (!(offered instanceof FailedResult)) {
                        final e32 accepted = (e32)offered;
                    }
                    else {
                        final Object value = ((ResultHolder)ns0.G(new JsonConsumer(handler, null, (byte)2))).value;
                    }
                }
                return unit;
            }
            case 0: {
                final Throwable error = (Throwable)o;
                final FutureCompleter completer = (FutureCompleter) this.receiver;
                // A non-null argument means failure: a CancellationException cancels the future,
                // and any other error completes it exceptionally.
                if (error != null) {
                    if (error instanceof CancellationException) {
                        // attempted is set first, while tag and both future fields are cleared
                        // only when the delegate accepts the outcome, so a future that is already
                        // done keeps its references.
                        completer.attempted = true;
                        final CompleterFuture future = completer.future;
                        if (future != null && future.delegate.cancel(true)) {
                            completer.tag = null;
                            completer.future = null;
                            completer.cancellationFuture = null;
                        }
                    }
                    else {
                        completer.attempted = true;
                        final CompleterFuture future = completer.future;
                        if (future != null && future.delegate.setException(error)) {
                            completer.tag = null;
                            completer.future = null;
                            completer.cancellationFuture = null;
                        }
                    }
                    return unit;
                }
                // With no error, the job's state decides the outcome. An incomplete job is
                // reported through Errors.fail, and a FinishedState throws its cause, which leaves
                // through the outer catch. Any other state is unboxed and set as the future's
                // value.
                final Object state = ((DeferredJob) this.data).getState();
                if (state instanceof IncompleteState) {
                    Errors.fail("This job has not completed yet");
                    return null;
                }
                if (state instanceof FinishedState) {
                    throw ((FinishedState)state).cause;
                }
                final Object value = JobStates.unboxState(state);
                completer.attempted = true;
                final CompleterFuture future = completer.future;
                if (future != null && future.delegate.set(value)) {
                    completer.tag = null;
                    completer.future = null;
                    completer.cancellationFuture = null;
                }
                return unit;
            }
            default: {
                final Throwable t = (Throwable)o;
                ((CompletionCallback)receiver).onComplete(t);
                final MessageChannel channel = (MessageChannel)((MessageActor)data).queue;
                channel.close(t, false);
                // fail every message still queued after the scope has ended
                e32 delivered;
                // Each pass removes at most one element; the loop stops once a poll yields null or
                // a FailedResult.
                do {
                    final Unsafe unsafe = UnsafeAccess.UNSAFE;
                    // Volatile reads of the receive counter and of the sender count packed with
                    // status bits, taken at fixed field offsets.
                    final long receivers = unsafe.getLongVolatile(channel, MessageChannel.receiversOffset);
                    final long sendersAndStatus = unsafe.getLongVolatile(channel, MessageChannel.sendersAndStatusOffset);
                    Object result;
                    poll: {
                        if (channel.isClosed(true, sendersAndStatus)) {
                            final Throwable cause = channel.getCloseCause();
                            result = new ClosedResult(cause);
                        }
                        else {
                            final FailedResult failed = ResultHolder.failed;
                            // the low 60 bits hold the number of sent elements
                            if (receivers < (sendersAndStatus & 0xfffffffffffffffL)) {
                                final MarkerSymbol waiter = ChannelConstants.receiveMarker;
                                CellSegment segment = (CellSegment)unsafe.getObjectVolatile(channel, MessageChannel.receiveSegmentOffset);
                                while (true) {
                                    if (channel.isReceiveClosed()) {
                                        final Throwable cause = channel.getCloseCause();
                                        result = new ClosedResult(cause);
                                        break poll;
                                    }
                                    // Each attempt claims the next receive index atomically. The
                                    // index selects a segment and a cell within it; for example,
                                    // with a segment size of 32, index 70 is segment 2, cell 6.
                                    final long index = MessageChannel.receiversUpdater.getAndIncrement(channel);
                                    final long segmentSize = ChannelConstants.segmentSize;
                                    final long segmentId = index / segmentSize;
                                    final int cell = (int)(index % segmentSize);
                                    CellSegment current;
                                    if (segment.id != segmentId) {
                                        current = channel.findSegment(segmentId, segment);
                                        // When findSegment returns null, the attempt is dropped
                                        // and another index is claimed.
                                        if (current == null) {
                                            continue;
                                        }
                                    }
                                    else {
                                        current = segment;
                                    }
                                    result = channel.updateCell(current, cell, index, waiter);
                                    segment = current;
                                    // If the cell is not filled yet, the channel waits for
                                    // expansion and the cell is cleaned. Breaking out then leads
                                    // to the FailedResult assignment below, which ends the drain.
                                    if (result == ChannelConstants.SUSPEND) {
                                        final SuspensionWaiter suspension;
                                        if ((Object)waiter instanceof SuspensionWaiter) {
                                            suspension = (SuspensionWaiter)(Object)waiter;
                                        }
                                        else {
                                            suspension = null;
                                        }
                                        if (suspension != null) {
                                            suspension.prepareSuspension(segment, cell);
                                        }
                                        channel.awaitExpansion(index);
                                        segment.onCellCleaned();
                                        break;
                                    }
                                    // When the cell is skipped, earlier segments are cleaned only
                                    // while the index is still below the send count, and then the
                                    // next index is tried.
                                    if (result == ChannelConstants.FAILED) {
                                        if (index < channel.getSendersCount()) {
                                            segment.cleanPrevious();
                                        }
                                        continue;
                                    }
                                    // Any other result is the element itself, and the poll returns
                                    // it.
                                    if (result != ChannelConstants.SUSPEND_NO_WAITER) {
                                        segment.cleanPrevious();
                                        break poll;
                                    }
                                    Errors.fail("unexpected");
                                    result = null;
                                    break poll;
                                }
                            }
                            result = failed;
                        }
                    }
                    if (result instanceof FailedResult) {
                        result = null;
                    }
                    if (result != null) {
                        final CompletableResult ack = ((UpdateMessage)result).ack;
                        // Each drained update's ack is failed with the completion throwable, or
                        // with a CancellationException when the scope ended without one.
                        final Throwable cause = t == null
                                ? new CancellationException("DataStore scope was cancelled before updateData could complete")
                                : t;
                        ack.completeWith(new FinishedState(cause, false));
                        delivered = unit;
                    }
                    else {
                        delivered = null;
                    }
                } while (delivered != null);
                return unit;
            }
            }
        }
        catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to a type parameter lets any Throwable, checked or not, leave
     * invokeSuspend without being wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
}
