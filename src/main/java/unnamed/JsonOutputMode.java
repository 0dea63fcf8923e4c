/*
 * Each mode carries its opening and closing bracket characters; POLY_OBJ uses list brackets
 * because it is written as a two-element array.
 */
package unnamed;

/**
 * How a structure is written: as an object, a list, a map, or a polymorphic [type, value] pair.
 */
public enum JsonOutputMode {
    OBJ('{', '}'),
    LIST('[', ']'),
    MAP('{', '}'),
    POLY_OBJ('[', ']');

    public final char symbol;
    public final char closeSymbol;

    JsonOutputMode(char symbol, char closeSymbol) {
        this.symbol = symbol;
        this.closeSymbol = closeSymbol;
    }
}
