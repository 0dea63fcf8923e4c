/*
 * Builds reflection-based atomic updaters, once at class load, for reference fields of ThreadNode
 * and LinkNode, each named by a field string and a declared type. newUpdater fails class
 * initialisation if a named field is missing, is not volatile or has another type, so those fields
 * must keep these names and types.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class Updaters extends EmptyMarker
{
	public final static AtomicReferenceFieldUpdater threadUpdater;
	public final static AtomicReferenceFieldUpdater nextUpdater;
	public final static AtomicReferenceFieldUpdater prevUpdater;
	public final static AtomicReferenceFieldUpdater headUpdater;
	public final static AtomicReferenceFieldUpdater stateUpdater;
	static
	{
		threadUpdater = AtomicReferenceFieldUpdater.newUpdater(
                ThreadNode.class, Thread.class, "a");
		nextUpdater = AtomicReferenceFieldUpdater.newUpdater(
                ThreadNode.class, ThreadNode.class, "b");
		prevUpdater = AtomicReferenceFieldUpdater.newUpdater(
                LinkNode.class, ThreadNode.class, "m");
		headUpdater = AtomicReferenceFieldUpdater.newUpdater(
                LinkNode.class, StateRecord.class, "l");
		stateUpdater = AtomicReferenceFieldUpdater.newUpdater(
                LinkNode.class, Object.class, "k");
	}

	public Updaters(byte b) 
	{
		super(b);
	}
}
