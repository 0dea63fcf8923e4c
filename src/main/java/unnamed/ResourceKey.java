/*
 * Holds one string key; with no equals override, instances compare by identity.
 */
package unnamed;

public final class ResourceKey {

  public final String key;

  public ResourceKey(String key) {
    this.key = key;
  }
}
