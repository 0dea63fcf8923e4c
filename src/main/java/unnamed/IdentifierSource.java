/*
 * Supplies an identifier string for one installation.
 */
package unnamed;

/**
 * Gives an installation's identifier.
 */
public interface IdentifierSource {
    String getIdentifier();
}
