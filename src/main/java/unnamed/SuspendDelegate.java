/*
 * Continuation that stores the resumed result, sets the sign bit of label, and calls owner.process
 * again with itself.
 */
package unnamed;

public final class SuspendDelegate extends CleanableReference
{
	public Object result;
	public int label;
	public final WifiSwitchOwner owner;
	public SuspendDelegate(final WifiSwitchOwner owner,
			final CleanableReference cc)
	{
		super(cc);
		this.owner = owner;
	}
	@Override
	public final Object invokeSuspend(Object result)
	{
		this.result = result;
		label |= Integer.MIN_VALUE;
		return owner.process(null, this);
	}
}
