/*
 * Each constant's character is fixed in its declaration and exposed through the final field code.
 */
package unnamed;

/**
 * Where a consent setting came from, with its one-character code in the consent string.
 */
public enum ConsentSource {
    UNSET('0'),
    MANIFEST('3'),
    INITIALIZATION('4'),
    API('5'),
    TCF('7');

    public final char code;

    ConsentSource(char code) {
        this.code = code;
    }
}
