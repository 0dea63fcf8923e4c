/*
 * Three discriminator policies, with no logic of their own.
 */
package unnamed;

/**
 * When the writer adds a class discriminator: never, to every object, or to polymorphic values.
 */
public enum JsonDiscriminatorMode {
    NONE,
    ALL_JSON_OBJECTS,
    POLYMORPHIC
}
