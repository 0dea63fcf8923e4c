/*
 * Names four corners in order: top-start, top-end, bottom-start, bottom-end.
 */
package unnamed;

public enum CornerPosition
{
  TOP_START,  TOP_END,  BOTTOM_START,  BOTTOM_END;
  
  private CornerPosition() {}
}
