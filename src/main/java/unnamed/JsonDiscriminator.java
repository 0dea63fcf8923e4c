/*
 * Runtime retention lets a reader look up a class's discriminator key by reflection.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the discriminator key for a class, overriding the configured one.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonDiscriminator {
    String discriminator();
}
