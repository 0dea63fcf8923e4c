/*
 * Immutable pair of an int id and a float value.
 */
package unnamed;

public final class IdValuePair {
    public final int id;
    public final float value;
    
    public IdValuePair(int id, float value) {
        this.id = id;
        this.value = value;
    }
}
