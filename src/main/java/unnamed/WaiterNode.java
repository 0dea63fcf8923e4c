/*
 * Linked node for a waiting thread. The no-argument constructor stores the calling thread through
 * TaskRegistry's atomic helper, while SENTINEL, built with the int constructor, keeps no thread
 * and ignores its argument.
 */
package unnamed;

public final class WaiterNode
{
    public static final WaiterNode SENTINEL = new WaiterNode(0);
    public volatile Thread thread;
    public volatile WaiterNode next;

    public WaiterNode()
    {
        Thread thread = Thread.currentThread();
        TaskRegistry.atomicHelper.putThread(this, thread);
    }

    public WaiterNode(int i)
    {
    }
}
