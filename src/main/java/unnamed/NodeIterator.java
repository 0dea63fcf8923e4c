/*
 * Iterates ListNodes from nextNode through end inclusive, stepping to prev when direction is 0 and
 * to next otherwise. onNodeRemoved moves end one step back toward the start and skips a removed
 * nextNode, so iteration carries on past removed nodes.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends AbstractIterator
implements Iterator
{
	public final byte direction;
	public ListNode end;
	public ListNode nextNode;

	public NodeIterator(ListNode next, ListNode end, byte dir)
	{
		this.direction = dir;
		this.end = end;
		nextNode = next;
	}
	@Override
	public final void onNodeRemoved(final ListNode node)
	{
		if(end == node && node == nextNode)
			nextNode = (end = null);
		if(end == node) end = (ListNode) (direction == 0 ? end.next : end.prev);
		if(nextNode == node)
			nextNode = (nextNode == end || end == null ? null : stepNode(nextNode));
	}
	public final ListNode stepNode(final ListNode node)
	{
		return (direction == 0 ? node.prev : node.next);
	}
	
	@Override
	public final boolean hasNext() 
	{
		return nextNode != null;
	}

	@Override
	public final Object next() 
	{
		// Once the iterator is exhausted this returns null rather than throwing.
		final ListNode node = nextNode;
		nextNode = (nextNode != end && end != null ? 
				stepNode(nextNode) : null);
		return node;
	}
}
