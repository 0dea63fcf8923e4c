/*
 * Records the exceptions gathered while a job finishes: one root cause, plus a holder that goes
 * from null to a single Throwable, then to an ArrayList, and finally to JobConstants.SEALED. Field
 * reads and writes outside the constructor go through UnsafeAccess.unsafe with offsets resolved
 * once in the static block, and they use volatile semantics. addException grows the holder, while
 * sealExceptions returns the collected list and stores SEALED. The state counts as cancelling, and
 * no longer active, once a root cause exists.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class FinishingState implements JobState 
{
	/**
	 * Accessed by offset everywhere except in the constructor, so renaming these fields breaks the
	 * lookups in the static block.
	 */
	private volatile int _isCompleting$volatile;
	private volatile Object _rootCause$volatile;
	private volatile Object _exceptionsHolder$volatile;
	public final ExceptionList list;
	public static final long exceptionsOffset;
	public static final long rootCauseOffset;
	public static final long isCompletingOffset;
	
	@Override
	public final boolean isActive() {
		return getRootCause() == null;
	}

    public final Throwable getRootCause()
    {
        return (Throwable)UnsafeAccess.unsafe.getObjectVolatile(this, rootCauseOffset);
    }
    
    @Override
    public final ExceptionList getList() 
    {
        return list;
    }

    public final boolean isCancelling() 
    {
        return getRootCause() != null;
    }

    public final boolean isCompleting() 
    {
        return UnsafeAccess.unsafe.
        		getIntVolatile(this, isCompletingOffset) !=0;
    }

    /**
     * The first exception becomes the root cause, and a repeat of the root cause (compared by
     * identity) is ignored. The next distinct exception is held alone, and a further one switches
     * the holder to a list of both. After that, each add is appended without a duplicate check.
     */
    public final void addException(Throwable exception) 
    {
        Throwable rootCause = getRootCause();
        if (rootCause == null) 
        {
        	UnsafeAccess.unsafe.
        	putObjectVolatile(this, rootCauseOffset, exception);
            return;
        }
        if (exception == rootCause) return; // nothing to do
        Object exceptionsHolder = 
        		UnsafeAccess.unsafe.
        		getObjectVolatile(this, exceptionsOffset);

        if (exceptionsHolder == null) 
        {
            UnsafeAccess.unsafe.
            	putObjectVolatile(this, exceptionsOffset, exception);
            return;
        }
        if (exceptionsHolder instanceof Throwable) 
        {
            if (exception == exceptionsHolder) return; // nothing to update
            // Second distinct exception: switch to a list
            ArrayList eh = new ArrayList(4);
            eh.add(exceptionsHolder);
            eh.add(exception);
            UnsafeAccess.unsafe.
        	putObjectVolatile(this, exceptionsOffset, eh);
            return;
        }
        if (exceptionsHolder instanceof ArrayList) 
        {
            ((ArrayList)exceptionsHolder).add(exception);
            return;
        }
        Checks.fail(exceptionsHolder, "State is ");
    }

    // returns an exceptions list to build an aggregate exception, or null if no exceptions to aggregate
    public final ArrayList sealExceptions(Throwable proposedException) 
    {
    	// Builds the list in this order: root cause, held exceptions, then proposedException
    	// unless it equals the root cause. With root R, holder E1 and proposal P the result is [R,
    	// E1, P]. A held ArrayList is modified in place, not copied. With nothing held, no root
    	// cause and a null proposal, the list comes back empty.
    	final Object exceptionsHolder = 
	    		UnsafeAccess.unsafe.
	    		getObjectVolatile(this, exceptionsOffset);
    	final ArrayList eh;
    	if (exceptionsHolder == null) 
        {
            eh = new ArrayList(4);
        } 
        else if (exceptionsHolder instanceof Throwable) 
        {
            eh = new ArrayList(4);
            eh.add(exceptionsHolder);
        } 
        else if (exceptionsHolder instanceof ArrayList) 
        {
            eh = (ArrayList)exceptionsHolder;
        } 
        else 
        {
        	Checks.fail(exceptionsHolder, "State is ");
        	return null;
        }
        // add previous root cause first
        Throwable rootCause = getRootCause();
        if (rootCause != null) eh.add(0, rootCause);
        // add proposed exception if it is outside of regular list
        if (proposedException != null && !proposedException.equals(rootCause)) 
            eh.add(proposedException);
        
        UnsafeAccess.unsafe.
    	putObjectVolatile(this, exceptionsOffset, JobConstants.SEALED);
        return eh;
    }

    public final String toString() 
    {
        return "Finishing[cancelling=" + isCancelling() +
               ", completing=" + isCompleting() +
               ", rootCause=" + getRootCause() +
               ", exceptions=" + 
        		   UnsafeAccess.unsafe.
        		   getObjectVolatile(this, exceptionsOffset) +
               ", list=" + list + "]";
    }
	static
	{
	    Field f;
	    // Resolves the three field offsets once; a failed lookup is rethrown unchanged, so the
	    // class fails to initialise.
	    try
		{
	       f = FinishingState.class.
	    		   getDeclaredField("_isCompleting$volatile");
	       isCompletingOffset = 
	    		   UnsafeAccess.unsafe.objectFieldOffset(f);
	       f = FinishingState.class.
        		   getDeclaredField("_rootCause$volatile");
	       rootCauseOffset = 
        		   UnsafeAccess.unsafe.objectFieldOffset(f);
	       f = FinishingState.class.
        		   getDeclaredField("_exceptionsHolder$volatile");
	       exceptionsOffset = 
        		   UnsafeAccess.unsafe.objectFieldOffset(f);
		}
		catch (final Throwable thx)
		{
			throw rethrow(thx);
		}
	}
	public FinishingState(ExceptionList list,
			final Throwable proposedException)
	{
		this.list = list;
        this._isCompleting$volatile = 0;
        // A non-null proposedException makes the state cancelling from the start.
        _rootCause$volatile = proposedException;
	}

	// Rethrows any throwable without having to declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The unchecked cast to a type variable is erased, so checked throwables pass the
		// compiler; the RuntimeException return type lets the static block write throw
		// rethrow(...).
		throw (T) thrown;
	}
}
