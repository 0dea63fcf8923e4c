/*
 * Abstract source that supplies one ConfigBuilder through getItem.
 */
package unnamed;

public abstract class ItemProvider {
  public abstract ConfigBuilder getItem();
}
