package unnamed;

/**
 * Base of DefaultRouter; it declares nothing.
 */
public class BaseRouter {
}
