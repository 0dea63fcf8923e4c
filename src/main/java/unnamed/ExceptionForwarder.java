/*
 * Completion handler that is never transient and passes each error it receives to a
 * DataMigrationHandler.
 */
package unnamed;

public final class ExceptionForwarder extends CompletionHandlerBase
{
	public final DataMigrationHandler handler;
	public ExceptionForwarder(DataMigrationHandler handler)
	{
		this.handler = handler;
	}
	@Override 
	public final boolean isTransient() { return false; }
	@Override
	public final void handleError(Throwable cause)
	{
		handler.handle(cause);
	}
}
