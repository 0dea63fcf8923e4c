/*
 * Returns the shared SerializationSaverImpl.INSTANCE as a SerializationSaver on each call.
 */
package unnamed;

public final class SerializerHolder
{
	public final SerializationSaver serializer()
	{
		return SerializationSaverImpl.INSTANCE;
	}
}
