/*
 * Holds a one-element array with a single attribute resource identifier.
 */
package unnamed;

public abstract class AttrIds
{
  public final static int[] ATTRIBUTE_IDS = new int[] {2130969117};
}
