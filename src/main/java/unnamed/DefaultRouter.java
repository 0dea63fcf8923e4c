/*
 * Concrete BaseRouter with no members of its own, using inherited behavior unchanged.
 */
package unnamed;

public final class DefaultRouter extends BaseRouter {}
